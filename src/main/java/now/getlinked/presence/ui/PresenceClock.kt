/*
 * The pieces PresenceTag's labels rest on: a clock pinned to one instant (previews and tests), the
 * medium date a "last seen on" label shows, and whether the internet state counts as reachable.
 */
package now.getlinked.presence.ui

import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import now.getlinked.internet.domain.InternetState

/** A wall clock that always reads [atMs]; [rememberNow] does not tick it. */
public class FixedClock(private val atMs: Long) : () -> Long {
    override fun invoke(): Long = atMs
}

/** [atMs] as a medium-length date in this machine's zone and locale, e.g. "Nov 2, 2025". */
public fun mediumDate(atMs: Long): String =
    DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM)
        .format(Instant.ofEpochMilli(atMs).atZone(ZoneId.systemDefault()))

/** True when the internet is reachable. */
internal val InternetState.reachable: Boolean get() = this == InternetState.Online
