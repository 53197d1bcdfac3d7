/*
 * Turns a PhoneLinkStatus into what the home Mac card shows: a title, a presence, a detail line
 * and the card itself. Each extension branches over Connected, Searching and NotLinked. Only
 * Searching carries the last-seen time, the nearby flag and the plan and failure flags that the
 * detailed text and presence need. PhoneMacCard collects these values and hands them, along with
 * art and action slots, to DeviceHeroCard.
 */
package now.getlinked.link.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.ui.Alignment
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.store.domain.Capability
import now.getlinked.store.ui.StoreRequest
import now.getlinked.store.ui.capabilityName
import now.getlinked.store.ui.gated
import now.getlinked.store.ui.includedLead
import now.getlinked.store.ui.lacks
import now.getlinked.store.ui.LocalOpenStore
import now.getlinked.ui.resources.store_upgrade
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import now.getlinked.link.domain.MacAway
import now.getlinked.link.domain.MacKind
import now.getlinked.presence.domain.DevicePresence
import now.getlinked.presence.ui.rememberInternet
import now.getlinked.presence.ui.rememberNow
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.home_away_body
import now.getlinked.ui.resources.home_unlinked
import now.getlinked.ui.resources.home_unlinked_detail
import now.getlinked.ui.resources.link_connect_failed
import now.getlinked.ui.resources.link_connect_failed_plan
import now.getlinked.ui.resources.link_unreachable
import now.getlinked.ui.resources.link_unreachable_plan
import org.jetbrains.compose.resources.stringResource

/** Test tags of the hero name pill. */
private const val HERO_NAME = "e2e:hero.name"
private const val HERO_OPEN = "e2e:hero.open"

private const val OPEN_ICON = "open"

private const val ELLIPSIS = "…"

private const val STACKED_ART_SHARE = 0.32f
private const val ONE_LINE_PILL_SHARE = 0.35f

private const val OPEN_ICON_SCALE = 0.75f
private const val OPEN_ICON_INK = 0.7f

/** The Mac card's detail line. */
@Composable
internal fun PhoneLinkStatus.detail(): String =
    when (this) {
        is PhoneLinkStatus.Connected -> ""
        is PhoneLinkStatus.Searching -> {
            // Copying away to a local val lets the null check below smart-cast it for macAwayText.
            val away = away
            // Order sets priority: the away-on-free text wins first, then the plan messages. So a
            // status with failed and blockedByPlan both set shows link_connect_failed_plan rather
            // than link_connect_failed.
            when {
                // Away on the free plan: its own message.
                awayOnFree() -> stringResource(Res.string.home_away_body)
                // Blocked by the plan: a plan-specific failed/unreachable message.
                blockedByPlan() ->
                    stringResource(
                        if (failed) Res.string.link_connect_failed_plan else Res.string.link_unreachable_plan,
                        macName,
                    )
                // When failed and unreachable are both set, only the failure message shows.
                failed -> stringResource(Res.string.link_connect_failed, macName)
                unreachable -> stringResource(Res.string.link_unreachable, macName)
                // Asleep or quit: the away text only when the Mac was never seen.
                away == MacAway.Asleep || away == MacAway.Quit ->
                    if (seen == null) macAwayText(away, macName) else ""
                // Any away value other than Asleep or Quit always shows its text, whether or not
                // the Mac was seen.
                away != null -> macAwayText(away, macName)
                else -> ""
            }
        }
        PhoneLinkStatus.NotLinked -> stringResource(Res.string.home_unlinked_detail)
    }

/** The home card for the linked Mac, built on [DeviceHeroCard]. */
@Suppress("LongParameterList", "LongMethod")
@Composable
internal fun PhoneMacCard(
    link: PhoneLinkStatus,
    kind: MacKind,
    onConnect: () -> Unit,
    onCancel: () -> Unit,
    onOpen: (() -> Unit)?,
    modifier: Modifier = Modifier,
    morph: String? = null,
    onDisconnect: () -> Unit = {},
) {
    val presence = macPresence(link)
    val heroTitle = link.title()
    val statusText = macStatus(link)
    // The result is null for Connected and NotLinked, so busy is false for both.
    val searching = link as? PhoneLinkStatus.Searching
    // A connect attempt is in progress while connecting, staged or reconnecting.
    val busy = searching != null && (searching.connecting || searching.stage != null || searching.reconnecting)

    // Busy is passed as isSelected, so the card is highlighted for the whole connect attempt. The
    // kind value only shapes the art.
    DeviceHeroCard(
        presence = presence,
        title = heroTitle,
        art = { artModifier -> MacArt(kind, artModifier) },
        onOpen = onOpen,
        modifier = modifier.testTag("e2e:home.macCard"),
        status = statusText,
        morph = morph,
        connecting = busy,
        bottom = { MacFoot(link, onConnect, onCancel, onDisconnect) },
    )
}

private const val CHIP_TINT = 0.10f

/** Whether the away chip shows on the card. */
@Composable
private fun PhoneLinkStatus.awayChip(): Boolean = (this as? PhoneLinkStatus.Searching)?.awayOnFree() == true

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
    // Each safe cast is null for the other states, so the defaults below fall back to false or
    // null.
    val searching = link as? PhoneLinkStatus.Searching
    val connected = link as? PhoneLinkStatus.Connected
    val away = link.awayChip()
    val open = LocalOpenStore.current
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
        // Only in the away state does connecting pass through gated.
        DeviceFoot(
            kind = ConnectKind.Mac,
            name = link.title(),
            connected = connected != null,
            onConnect = if (away) gated(Capability.Away, includedLead(capabilityName(Capability.Away)), onConnect) else onConnect,
            onDisconnect = onDisconnect,
            modifier = Modifier.weight(1f),
            connection = connected?.connection,
            busy = searching?.connecting == true || searching?.stage != null,
            unreached = searching?.failed ?: false,
            onCancel = onCancel,
            stage = searching?.stage,
            reconnecting = searching?.reconnecting ?: false,
            mending = connected?.mending ?: false,
            connectTag = "e2e:home.heroConnect",
            disconnectTag = disconnectTag ?: "e2e:home.heroDisconnect",
        )
    }
}
