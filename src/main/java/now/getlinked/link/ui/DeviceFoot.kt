/*
 * The foot of a device's card and page: how the device is connected and the button that ends it,
 * the stage of a connect under way and the button that cancels it, or the button that connects it
 * with the other ways the device can be reached beside it. Every press leaves through a callback.
 */
package now.getlinked.link.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import now.getlinked.connection.ui.chipResource
import now.getlinked.connection.ui.text
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.link.domain.ConnectStage
import now.getlinked.link.domain.ConnectionLabel
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.action_cancel
import now.getlinked.ui.resources.device_disconnect
import now.getlinked.ui.resources.label_usb
import now.getlinked.ui.resources.reach_action_connect
import now.getlinked.ui.resources.reach_connecting
import now.getlinked.ui.resources.relay_turn_on
import now.getlinked.ui.resources.sharing_guest_ring
import org.jetbrains.compose.resources.stringResource

/** A way a device can be reached, as the foot offers it: connecting, ringing it, the relay, or the cable. */
enum class ConnectWay { Connect, Ring, UseRelay, Usb }

/**
 * The foot for a device of [kind] named [name]. Connected, it names the [connection] and offers
 * to disconnect; while [busy] or [reconnecting], it shows the [stage] and offers to cancel;
 * otherwise it offers to connect and the other [ways], those in [relaysOffering] stressed. A
 * signed-out device offers only [onRemove].
 */
@Composable
fun DeviceFoot(
    kind: ConnectKind,
    name: String,
    connected: Boolean,
    onConnect: () -> Unit,
    onDisconnect: () -> Unit,
    modifier: Modifier = Modifier,
    connection: ConnectionLabel? = null,
    busy: Boolean = false,
    unreached: Boolean = false,
    onCancel: () -> Unit = {},
    stage: ConnectStage? = null,
    reconnecting: Boolean = false,
    authorized: Boolean = true,
    mending: Boolean = false,
    signedOut: Boolean = false,
    onRemove: (() -> Unit)? = null,
    ways: List<ConnectWay> = listOf(ConnectWay.Connect),
    onWay: (ConnectWay) -> Unit = {},
    relaysOffering: Set<ConnectWay> = emptySet(),
    connectTag: String = "e2e:device.connect",
    disconnectTag: String = "e2e:device.disconnect",
) {
    val spacing = LinkTheme.spacing
    FlowRow(
        modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(spacing.s2),
        verticalArrangement = Arrangement.spacedBy(spacing.s2),
        itemVerticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(painterResource(kind.icon), contentDescription = null, modifier = Modifier.size(spacing.s5))
        when {
            signedOut -> onRemove?.let { PillButton(name, it, style = PillStyle.Quiet) }
            connected && !mending -> {
                Text(connection?.text() ?: name, style = MaterialTheme.typography.labelLarge, modifier = Modifier.weight(1f))
                PillButton(stringResource(Res.string.device_disconnect), onDisconnect, Modifier.testTag(disconnectTag), style = PillStyle.Quiet)
            }
            busy || reconnecting || mending -> {
                Text(stringResource(stage?.chipResource() ?: Res.string.reach_connecting), style = MaterialTheme.typography.labelLarge, modifier = Modifier.weight(1f))
                PillButton(stringResource(Res.string.action_cancel), onCancel, style = PillStyle.Quiet)
            }
            else -> {
                // A device the last tries did not reach is offered again all the same.
                PillButton(
                    stringResource(Res.string.reach_action_connect),
                    onConnect,
                    Modifier.testTag(connectTag),
                    style = if (unreached) PillStyle.Tonal else PillStyle.Primary,
                    enabled = authorized,
                )
                ways.filter { it != ConnectWay.Connect }.forEach { way ->
                    PillButton(way.label(), { onWay(way) }, style = if (way in relaysOffering) PillStyle.Tonal else PillStyle.Quiet)
                }
            }
        }
    }
}

/** The button label of a way other than plain connecting. */
@Composable
private fun ConnectWay.label(): String = stringResource(
    when (this) {
        ConnectWay.Connect -> Res.string.reach_action_connect
        ConnectWay.Ring -> Res.string.sharing_guest_ring
        ConnectWay.UseRelay -> Res.string.relay_turn_on
        ConnectWay.Usb -> Res.string.label_usb
    },
)
