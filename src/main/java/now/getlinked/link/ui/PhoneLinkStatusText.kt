/*
 * A phone link status as the home cards, the carousel and the device page name and show it: the
 * Mac's name (or the unlinked label) and its presence.
 */
package now.getlinked.link.ui

import androidx.compose.runtime.Composable
import now.getlinked.presence.domain.DevicePresence
import now.getlinked.presence.ui.rememberInternet
import now.getlinked.presence.ui.rememberNow
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.home_unlinked
import now.getlinked.ui.resources.reach_connecting
import now.getlinked.ui.resources.mac_away_body
import now.getlinked.ui.resources.share_unavailable_asleep
import now.getlinked.ui.resources.share_unavailable_quit
import now.getlinked.ui.resources.share_unavailable_disconnected
import now.getlinked.link.domain.MacAway
import now.getlinked.presence.ui.text
import org.jetbrains.compose.resources.stringResource

/** The linked Mac's name, or the unlinked label when no Mac is linked. */
@Composable
internal fun PhoneLinkStatus.title(): String =
    when (this) {
        is PhoneLinkStatus.Connected -> macName
        is PhoneLinkStatus.Searching -> macName
        // NotLinked carries no Mac name, so the title comes from a localized string instead.
        PhoneLinkStatus.NotLinked -> stringResource(Res.string.home_unlinked)
    }

/** The Mac's presence for the home card. */
@Composable
internal fun PhoneLinkStatus.presence(): DevicePresence =
    when (this) {
        is PhoneLinkStatus.Connected -> DevicePresence.Connected
        is PhoneLinkStatus.Searching ->
            DevicePresence.of(
                linked = false,
                seen = seen,
                nowMs = rememberNow(),
                nearby = nearby,
                internet = rememberInternet(),
            )
        // With no linked Mac there is no seen time or nearby flag to build a presence from.
        PhoneLinkStatus.NotLinked -> DevicePresence.Unknown
    }

/** A hero's status words: the connecting words while [connecting], else its [presence] in words. */
@Composable
internal fun heroStatusText(presence: DevicePresence, connecting: Boolean): String =
    if (connecting) stringResource(Res.string.reach_connecting) else presence.text(rememberNow())

/** Why the Mac [macName] is away, in words: on another network, asleep, its app closed, or left by hand. */
@Composable
internal fun macAwayText(away: MacAway, macName: String): String = when (away) {
    MacAway.AwayFromHome -> stringResource(Res.string.mac_away_body)
    MacAway.Asleep -> "$macName · ${stringResource(Res.string.share_unavailable_asleep)}"
    MacAway.Quit -> "$macName · ${stringResource(Res.string.share_unavailable_quit)}"
    MacAway.ByHand -> "$macName · ${stringResource(Res.string.share_unavailable_disconnected)}"
}
