/*
 * Renders a device's presence as a small colored dot and as a short localized label, with relative
 * "last seen" text that refreshes over time. The wall clock is injected through LocalClock, and
 * rememberNow turns it into a state value that a coroutine refreshes every TICK_MS, so any
 * composable that reads it recomposes on each tick. The label comes from DevicePresence.text,
 * which buckets a LastSeen timestamp through SeenAgo into a string resource. PresenceTag picks one
 * of three layouts: the shared offline tag for Unknown, a bluetooth icon plus label for Nearby,
 * and a plain one-line label otherwise. The preview pins the clock so every relative label renders
 * the same on every run.
 */
package now.getlinked.presence.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp

import kotlin.time.Clock

import kotlinx.coroutines.delay

import now.getlinked.connection.ui.ConnectionTag
import now.getlinked.designsystem.LinkSpacing
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.StatusDot
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.ic_bluetooth
import now.getlinked.internet.domain.InternetState
import now.getlinked.link.domain.ConnectionLabel
import now.getlinked.presence.domain.DevicePresence
import now.getlinked.presence.domain.SeenAgo
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.label_offline
import now.getlinked.ui.resources.presence_connected
import now.getlinked.ui.resources.presence_nearby
import now.getlinked.ui.resources.presence_online
import now.getlinked.ui.resources.presence_seen_days
import now.getlinked.ui.resources.presence_seen_hours
import now.getlinked.ui.resources.presence_seen_just_now
import now.getlinked.ui.resources.presence_seen_minutes
import now.getlinked.ui.resources.presence_seen_on
import now.getlinked.ui.resources.presence_seen_yesterday

import org.jetbrains.compose.resources.stringResource
import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * The injectable wall clock. In production it reads [Clock.System]; a fixed clock can be provided in
 * tests / previews so relative-time rendering is deterministic and independent of the real clock.
 *
 * > [!TIP]
 * > Previews supply [FixedClock] so their output never changes with the date.
 */
public val LocalClock: ProvidableCompositionLocal<() -> Long> =
    staticCompositionLocalOf { { Clock.System.now().toEpochMilliseconds() } }

/** The reactive [InternetState]; defaults to Online. */
public val LocalInternet: ProvidableCompositionLocal<InternetState> =
    compositionLocalOf { InternetState.Online }

/** True when this platform currently has a reachable internet host. */
@Composable
public fun rememberInternet(): Boolean = LocalInternet.current.reachable

/**
 * Refresh interval in milliseconds, so a relative label such as "3 min ago" can stay stale for up
 * to 30 000 ms before the next tick recomposes it.
 */
private const val TICK_MS = 30_000L

/**
 * The current epoch-millis, ticking on an interval from [LocalClock]. We tick rather than read the
 * clock once at first composition so that a [DevicePresence.LastSeen] label ("3m ago") re-renders
 * over time without recreation.
 */
@Composable
public fun rememberNow(): Long {
    val clock = LocalClock.current
    // Keyed on the clock, so providing a different clock replaces the state with a fresh reading.
    // The first value is read synchronously, so the first frame is already correct before any
    // tick.
    val now = remember(clock) { mutableLongStateOf(clock()) }
    // A fixed clock never advances, so the tick is meaningless; skip it (keeps preview renders
    // quiescent and avoids a spurious composition invalidation).
    if (clock is FixedClock) return now.longValue
    // Keyed on the same clock, so the loop is cancelled and restarted when the clock changes, and
    // cancelled when the caller leaves composition; delay is cancellable, so the endless loop ends
    // there.
    LaunchedEffect(clock) {
        while (true) {
            // The delay comes first because the state was just seeded with clock(), so an
            // immediate second read would add nothing.
            delay(TICK_MS)
            // Writing the state invalidates every reader, which is what makes a LastSeen label
            // advance without recreating the composable.
            now.longValue = clock()
        }
    }
    // Reading longValue here subscribes the calling composable, so the caller, not just this
    // function, recomposes on each tick.
    return now.longValue
}

/**
 * The small presence dot. Active for [DevicePresence.Connected]; tinted with the success color for
 * [DevicePresence.Online] and [DevicePresence.Nearby].
 */
@Composable
public fun PresenceDot(
    presence: DevicePresence,
    modifier: Modifier = Modifier,
    size: Dp = LinkSpacing.s1_5,
) {
    // Only Online and Nearby get a color. Every other state passes null, which leaves the choice
    // to StatusDot.
    val color = presence.dotColor()
    // Only Connected sets online; connected is always false from here, so the active look depends
    // on presence alone.
    StatusDot(
        online = presence == DevicePresence.Connected,
        modifier = modifier,
        connected = false,
        size = size,
        color = color,
    )
}

/**
 * Maps a presence to its dot tint. Online and Nearby share the success color, and every other
 * state yields null.
 */
@Composable
public fun DevicePresence.dotColor(): Color? = when (this) {
    DevicePresence.Online -> LinkTheme.colors.success
    DevicePresence.Nearby -> LinkTheme.colors.success
    else -> null
}

/**
 * The presence **word**, also shown bare by the list-row [PresenceTag] (e.g. "3 min ago").
 * Localized.
 */
@Composable
public fun DevicePresence.text(nowMs: Long): String = when (this) {
    DevicePresence.Connected -> stringResource(Res.string.presence_connected)
    DevicePresence.Online -> stringResource(Res.string.presence_online)
    DevicePresence.Nearby -> stringResource(Res.string.presence_nearby)
    // SeenAgo.of buckets the gap between the LastSeen timestamp and nowMs. Taking nowMs as a
    // parameter lets the caller decide whether it ticks or stays fixed.
    is DevicePresence.LastSeen -> agoText(SeenAgo.of(atMs, nowMs))
    // PresenceTag never reaches this branch, because it routes Unknown to ConnectionTag first;
    // other callers of text get the same offline string.
    DevicePresence.Unknown -> stringResource(Res.string.label_offline)
}

/** How long ago [ago] was, as a short localized label ("3 min ago", "Yesterday", a date). */
@Composable
public fun agoText(ago: SeenAgo): String = when (ago) {
    // Count buckets pass their number as the format argument, and On formats the absolute date.
    SeenAgo.JustNow -> stringResource(Res.string.presence_seen_just_now)
    is SeenAgo.Minutes -> stringResource(Res.string.presence_seen_minutes, ago.minutes)
    is SeenAgo.Hours -> stringResource(Res.string.presence_seen_hours, ago.hours)
    SeenAgo.Yesterday -> stringResource(Res.string.presence_seen_yesterday)
    is SeenAgo.Days -> stringResource(Res.string.presence_seen_days, ago.days)
    is SeenAgo.On -> stringResource(Res.string.presence_seen_on, mediumDate(ago.atMs))
}

/**
 * Presence as a bare word/short label (bar/compact), **no dot**. Composes the shared [text].
 * Reactively ticks "3m ago" and "Last seen" against [rememberNow]; deterministic under [FixedClock].
 *
 * [DevicePresence.Unknown] is the no-target / not-yet-known case and routes to the **shared**
 * [now.getlinked.connection.ui.ConnectionTag] with [ConnectionLabel.OFFLINE] — so the generic
 * offline label ("Offline") has a single source of truth, not a re-templated copy.
 *
 * [DevicePresence.Nearby] shows a bluetooth icon then the reactively-ticking label.
 */
@Composable
public fun PresenceTag(
    presence: DevicePresence,
    modifier: Modifier = Modifier,
    color: Color = LinkTheme.colors.text2,
    style: TextStyle = MaterialTheme.typography.bodySmall,
) {
    // Handled before rememberNow is called, so an Unknown tag starts no ticking coroutine.
    if (presence == DevicePresence.Unknown) {
        ConnectionTag(label = ConnectionLabel.OFFLINE, modifier = modifier, color = color, style = style)
        return
    }
    if (presence == DevicePresence.Nearby) {
        Row(
            modifier = modifier,
            horizontalArrangement = Arrangement.spacedBy(LinkSpacing.s1),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The icon has no content description because the label next to it carries the
            // meaning; it takes the same tint as the text.
            Icon(
                painter = painterResource(now.getlinked.designsystem.resources.Res.drawable.ic_bluetooth),
                contentDescription = null,
                modifier = Modifier.size(LinkSpacing.s3_5),
                tint = color,
            )
            // weight(1f, fill = false) lets the label shrink and ellipsize in a narrow row while
            // the fixed-size icon keeps its space, without the label stretching when it is short.
            Text(
                text = presence.text(rememberNow()),
                modifier = Modifier.weight(1f, fill = false),
                color = color,
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 1,
                style = style,
            )
        }
        return
    }
    // Reading now here ties this composable to the tick, so each tick re-runs text with the new
    // time.
    val now = rememberNow()
    Text(
        text = presence.text(now),
        modifier = modifier,
        color = color,
        overflow = TextOverflow.Ellipsis,
        softWrap = false,
        maxLines = 1,
        style = style,
    )
}

// A single @Preview renders **every** presence state (dot + bare label) in one clock-pinned view.
// Each row's "X ago" is fixed by [FixedClock] and sampled back-date → word: JustNow, Minutes, Hours,
// Yesterday, Days, then On (the `SeenAgo.On` branch — calendar date). Only Unknown shows no dot.
@Preview
@Composable
private fun PresenceTagPreview() {
    // A fixed epoch-millis value; every back-dated sample below is computed from it, so the
    // preview output never changes.
    val now = 1_762_041_600_000L // pinned clock
    LinkTheme {
        // With FixedClock provided, rememberNow returns before launching its loop, so the preview
        // stays static.
        CompositionLocalProvider(LocalClock provides FixedClock(now)) {
            Column(
                modifier = Modifier.padding(LinkTheme.spacing.s4),
                verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s2),
                horizontalAlignment = Alignment.Start,
            ) {
                // Each LastSeen sample is offset from now, for example 25 * 60_000 = 1 500 000 ms
                // earlier. The 40-day offset needs a Long literal because 40 * 86_400_000 = 3 456
                // 000 000 exceeds Int's maximum, while 5 * 86_400_000 = 432 000 000 still fits.
                listOf(
                    DevicePresence.Connected,
                    DevicePresence.Online,
                    DevicePresence.Nearby,
                    DevicePresence.LastSeen(now - 20_000), // Just now
                    DevicePresence.LastSeen(now - 25 * 60_000), // 25 min ago
                    DevicePresence.LastSeen(now - 3 * 3_600_000), // 3 hours ago
                    DevicePresence.LastSeen(now - 30 * 3_600_000), // Yesterday
                    DevicePresence.LastSeen(now - 5 * 86_400_000), // 5 days ago
                    // 40 days ago → the absolute-date branch (SeenAgo.On)
                    DevicePresence.LastSeen(now - 40 * 86_400_000L),
                    DevicePresence.Unknown, // never seen: no dot
                ).forEach { presence ->
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s1_5),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The dot and the label sit side by side in one row. For Unknown the dot
                        // gets no color, and the label comes from ConnectionTag's offline text.
                        PresenceDot(presence)
                        PresenceTag(presence)
                    }
                }
            }
        }
    }
}
