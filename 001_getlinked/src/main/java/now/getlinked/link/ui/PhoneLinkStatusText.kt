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
