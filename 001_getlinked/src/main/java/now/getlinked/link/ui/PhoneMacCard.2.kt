/*
 * Decides how the Mac side of a phone link is shown for a given PhoneLinkStatus. macPresence and
 * macStatus choose between a presence value and an empty status slot, depending on whether the
 * away chip applies. MacFoot reads the store opener from localOpenStore, adds an upgrade pill only
 * when a search is blocked by plan, and then passes the status fields on to DeviceFoot.
 */
package now.getlinked.link.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.presence.domain.DevicePresence
import now.getlinked.store.domain.Capability
import now.getlinked.store.ui.StoreRequest
import now.getlinked.store.ui.capabilityName
import now.getlinked.store.ui.gated
import now.getlinked.store.ui.includedLead
import now.getlinked.store.ui.lacks
import now.getlinked.store.ui.localOpenStore
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.store_upgrade
import org.jetbrains.compose.resources.stringResource

@Composable
public fun macPresence(link: PhoneLinkStatus): DevicePresence? =
    link.presence()?.takeIf { link != PhoneLinkStatus.NotLinked && !link.awayChip() }

@Composable
public fun macStatus(link: PhoneLinkStatus): (@Composable () -> Unit)? =
    if (link.awayChip()) ({}) else null

@Composable
public fun MacFoot(
    link: PhoneLinkStatus,
    onConnect: () -> Unit,
    onCancel: () -> Unit,
    onDisconnect: () -> Unit,
    disconnectTag: String? = "e2e:home.heroDisconnect",
) {
    // Not linked renders nothing at all, not even the row.
    if (link == PhoneLinkStatus.NotLinked) return
    // Each safe cast is null for the other states, so the defaults below fall back to false, null
    // or noLive.
    val searching = link as? PhoneLinkStatus.Searching
    val connected = link as? PhoneLinkStatus.Connected
    val away = link.awayChip()
    val open = localOpenStore.current
    // Only offer the store when the current plan blocks the search.
    val upgrade = open?.takeIf { searching?.blockedByPlan() == true }
    Row(
        Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s2),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // upgrade is null when no store opener is provided or the search is not plan-blocked.
        if (upgrade != null) {
            val lead = includedLead(capabilityName(Capability.Away))
            PillButton(
                stringResource(Res.string.store_upgrade),
                { upgrade(StoreRequest(lead, Capability.Away)) },
                style = PillStyle.Tonal,
                density = LinkTheme.density.heroPill,
            )
        }
        // Only in the away state does connecting pass through gated and lacksAway report a real
        // lack. showLive hides live info whenever Away is lacking, away or not.
        DeviceFoot(
            kind = ConnectKind.Mac,
            pairingLabel = link.title(),
            connected = connected != null,
            onConnect = if (away) gated(Capability.Away, includedLead(capabilityName(Capability.Away)), onConnect) else onConnect,
            onDisconnect = onDisconnect,
            modifier = Modifier.weight(1f),
            label = connected?.connection,
            route = connected?.direct,
            live = connected?.live ?: noLive,
            dialing = searching?.connecting ?: false,
            failed = searching?.failed ?: false,
            lacksAway = if (away) lacks(Capability.Away) else false,
            onCancel = onCancel,
            searchStage = searching?.stage,
            reconnecting = searching?.reconnecting ?: false,
            showLive = !lacks(Capability.Away),
            switchingTo = connected?.switchingTo,
            severing = connected?.mending ?: false,
            disconnectTag = disconnectTag,
        )
    }
}
