/*
 * Builds the one-line label for a nearby direct network. The kind label is always present, while
 * band and channel each become null when unknown, and filterNotNull drops them before joining.
 * With everything known the label has three parts, and with short it has two.
 */
package now.getlinked.nearby.ui

import androidx.compose.runtime.Composable
import now.getlinked.nearby.domain.DirectNetwork
import now.getlinked.nearby.domain.DirectWifiKind
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.direct_band
import now.getlinked.ui.resources.direct_channel
import now.getlinked.ui.resources.direct_kind_aware
import now.getlinked.ui.resources.direct_kind_direct
import now.getlinked.ui.resources.direct_kind_hotspot
import org.jetbrains.compose.resources.stringResource

/** Kind, band and channel joined with " · "; band and channel drop out when they're unknown.
 *  [short] leaves out the channel. */
@Composable
fun directNetworkText(network: DirectNetwork, short: Boolean = false): String =
    listOf(
        stringResource(
            when (network.kind) {
                // The when has no else branch, so a new DirectWifiKind value won't compile here
                // until it gets its own string.
                DirectWifiKind.Aware -> Res.string.direct_kind_aware
                DirectWifiKind.Direct -> Res.string.direct_kind_direct
                DirectWifiKind.Hotspot -> Res.string.direct_kind_hotspot
            },
        ),
        network.bandGhz?.let { stringResource(Res.string.direct_band, it) },
        network.channel?.takeUnless { short }?.let { stringResource(Res.string.direct_channel, "$it") },
    ).filterNotNull().joinToString(" · ")
