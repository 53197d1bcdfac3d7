package now.getlinked.link.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import kotlin.NoWhenBranchMatchedException
import now.getlinked.battery.domain.Battery
import now.getlinked.battery.ui.BatteryIndicator
import now.getlinked.connection.ui.ConnectionTag
import now.getlinked.designsystem.LinkDensity
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.StatusDot
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.Res as DesignRes
import now.getlinked.designsystem.resources.ic_offline
import now.getlinked.designsystem.resources.ic_warning
import now.getlinked.designsystem.resources.ic_wifi
import now.getlinked.link.application.RowReachNote
import now.getlinked.link.domain.ConnectionLabel
import now.getlinked.link.domain.OfflineReach
import now.getlinked.link.domain.ReachForecast
import now.getlinked.link.ui.shutdown.LocalLinkShutDown
import now.getlinked.presence.domain.DevicePresence
import now.getlinked.presence.ui.PresenceTag
import now.getlinked.presence.ui.dotColor
import now.getlinked.presence.ui.rememberNow
import now.getlinked.presence.ui.text
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.account_device_this
import now.getlinked.ui.resources.offline_needs_internet
import now.getlinked.ui.resources.offline_same_wifi
import now.getlinked.ui.resources.reach_connecting
import now.getlinked.ui.resources.shut_down_status
import org.jetbrains.compose.resources.stringResource
import org.jetbrains.compose.ui.tooling.preview.Preview

/** Fake "now" for previews only. */
private const val PREVIEW_NOW = 1_762_041_600_000L

/**
 * A device row subtitle: **status dot · status — capabilities · reach**; the reach note goes whole
 * to a line of its own where the row is too narrow for it beside the status.
 *
 * @param presence   Drives the placeholder status text and the status-dot colour.
 * @param connection The link we hold; shown only while connected and not connecting.
 * @param battery    Battery level; shown only while connected and not connecting.
 * @param text       Words replacing the presence placeholder.
 * @param textColor  Colour of [text], default `text2`.
 * @param note       This row's reach note, rendered inline after the capabilities. `null` renders nothing.
 * @param live       Pulse the status dot; defaults to `Connected`.
 * @param tag        Test tag on the row.
 */
@Composable
public fun DeviceStatusLine(
    presence: DevicePresence,
    modifier: Modifier = Modifier,
    connection: ConnectionLabel? = null,
    battery: Battery? = null,
    text: String? = null,
    textColor: Color = LinkTheme.colors.text2,
    note: RowReachNote? = null,
    live: Boolean = presence == DevicePresence.Connected,
    tag: String = "e2e:status.line",
) {
    // A shut-down frame shows no live link: render the row as unknown presence with the
    // shut-down label instead.
    if (LocalLinkShutDown.current) {
        val off = stringResource(Res.string.shut_down_status)
        // Providing `false` here is what stops the recursion; without it the nested call would
        // land in this branch again forever.
        CompositionLocalProvider(LocalLinkShutDown provides false) {
            DeviceStatusLine(
                DevicePresence.Unknown,
                modifier,
                text = off,
                live = false,
                tag = tag,
            )
        }
        // Returning prevents the live row below from also being drawn inside the shut-down frame.
        return
    }

    // `Connecting` is matched by equality, while `OpenLink` is matched by type because it carries
    // a device.
    val connecting = note == RowReachNote.Connecting
    val open = note as? RowReachNote.OpenLink
    // Line 1 prefers the connecting words, then the open-link explanation, then the caller's text.
    val line1 = when {
        connecting -> stringResource(Res.string.reach_connecting)
        // The open-link wording is built from the note's device, not from `presence` or the
        // caller's `text`.
        open != null -> iosAwayText(open.device)
        else -> text
    }
    // Connecting and an open link render on line 1, so they never repeat as the inline note.
    val inlineNote = note.takeUnless { it == null || connecting || it is RowReachNote.OpenLink }
    // The merged a11y label appends the inline note's words to the status words.
    val placeholder = line1 ?: presence.text(rememberNow())
    // A null label leaves `contentDescription` unset, so the merged children speak for themselves.
    // For example, with placeholder "Online" and an `Offline(SameNetwork)` note, the label is
    // "Online, " followed by the same-Wi-Fi words.
    val a11y = inlineNote?.let { "$placeholder, ${rowReachNoteDescription(it)}" }
    val style = MaterialTheme.typography.bodySmall
    val muted = LinkTheme.colors.text2

    FlowRow(
        modifier
            .testTag(tag)
            .semantics(mergeDescendants = true) { if (a11y != null) contentDescription = a11y },
        itemVerticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s1_5),
    ) {
        // The dot only pulses when live and not connecting.
        StatusDot(
            live && !connecting,
            Modifier,
            false,
            LinkTheme.spacing.s1_5,
            presence.dotColor(),
        )
        // Mirrors the condition guarding `ConnectionTag` below, so the status words give up their
        // weight whenever a connection tag will follow them.
        val capsLater = !connecting && presence == DevicePresence.Connected && connection != null
        // The status words take the slack only when nothing follows them.
        val wordsModifier = Modifier
            .testTag("e2e:status.text")
            .then(if (inlineNote != null || capsLater) Modifier else Modifier.weight(1f, fill = false))
        // `line1` is null only when the row is not connecting, has no open link and the caller
        // passed no `text`.
        if (line1 != null) {
            Text(
                text = line1,
                modifier = wordsModifier,
                color = if (connecting) muted else textColor,
                style = style,
                softWrap = false,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        } else {
            // With no words chosen, `PresenceTag` draws the presence placeholder in the muted
            // colour.
            PresenceTag(presence, wordsModifier, muted, style)
        }
        // The battery does not depend on `connection`: a connected, non-connecting row shows the
        // battery even when `connection` is null.
        if (!connecting && presence == DevicePresence.Connected) {
            if (connection != null) {
                // Shrinks under the available width instead of overflowing.
                ConnectionTag(
                    connection,
                    Modifier.weight(1f, fill = false),
                    muted,
                    style,
                )
            }
            // A null battery renders nothing because of the safe call.
            battery?.BatteryIndicator(color = muted)
        }
        // `inlineNote` is already filtered, but `ReachNote` applies the same filter itself, so
        // passing any note here is harmless.
        ReachNote(inlineNote)
    }
}

/**
 * The status line for the current device in the peer list, in the primary colour.
 */
@Composable
public fun ThisDeviceStatus(
    modifier: Modifier = Modifier,
    text: String = stringResource(Res.string.account_device_this),
) {
    // Always one ellipsized line in the primary colour; the default words come from the
    // this-device string resource.
    Text(
        text = text,
        modifier = modifier,
        color = MaterialTheme.colorScheme.primary,
        style = MaterialTheme.typography.bodySmall,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
    )
}

// The reach words a row's a11y label appends to its status words — the same sources the
// visible notes render from.
@Composable
private fun rowReachNoteDescription(note: RowReachNote): String = when (note) {
    // This mirrors `ReachNote`'s mapping, with one difference: `Limited` reads the full
    // `reachForecastText`, while the visible note shows `reachForecastShortText`.
    RowReachNote.Connecting -> stringResource(Res.string.reach_connecting)
    is RowReachNote.OpenLink -> iosAwayText(note.device)
    is RowReachNote.Failed -> reachFailureShortText(note.failure)
    is RowReachNote.Limited -> reachForecastText(note.forecast)
    is RowReachNote.Offline -> offlineReachText(note.reach)
}

/**
 * Shared by the visible note and the accessibility label, so both always say the same words for an
 * offline reach.
 */
@Composable
private fun offlineReachText(reach: OfflineReach): String = when (reach) {
    OfflineReach.SameNetwork -> stringResource(Res.string.offline_same_wifi)
    OfflineReach.NeedsInternet -> stringResource(Res.string.offline_needs_internet)
}

/**
 * A device row's inline reach note: an icon and its words, wrapping where the row is too narrow
 * for one line. Connecting and open-link notes render nothing here.
 */
@Composable
private fun ReachNote(note: RowReachNote?, modifier: Modifier = Modifier) {
    // Colours are read before the early return, so a note that renders nothing still reads the
    // theme colours.
    val colors = LinkTheme.colors
    // The two states line 1 owns as status words never repeat here.
    if (note == null || note == RowReachNote.Connecting || note is RowReachNote.OpenLink) return
    // Because of the early return above, only `Failed`, `Offline` and `Limited` reach this `when`;
    // the `else` branch throws instead of drawing a blank note.
    val (text, icon, tint) = when (note) {
        is RowReachNote.Failed -> Triple(
            reachFailureShortText(note.failure),
            DesignRes.drawable.ic_warning,
            if (note.failure.calm) colors.text2 else colors.warning,
        )
        is RowReachNote.Offline -> Triple(
            offlineReachText(note.reach),
            if (note.reach == OfflineReach.SameNetwork) DesignRes.drawable.ic_wifi else DesignRes.drawable.ic_offline,
            colors.text2,
        )
        is RowReachNote.Limited -> Triple(
            reachForecastShortText(note.forecast),
            note.forecast.icon(),
            when (val forecast = note.forecast) {
                // Quiet, unless the device is away now.
                is ReachForecast.SameNetworkOnly -> if (forecast.awayNow) colors.warning else colors.text2
                is ReachForecast.Unavailable -> colors.warning
                // Reach from anywhere needs no attention, so it stays in the quiet `text2` colour.
                ReachForecast.Anywhere -> colors.text2
            },
        )
        else -> throw NoWhenBranchMatchedException()
    }
    // Tagged separately from the status words so tests can find the note on its own.
    Row(
        modifier = modifier.testTag("e2e:status.note"),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s1),
    ) {
        // The icon is decorative: its meaning reaches accessibility through the parent's merged
        // label, not through a description of its own.
        Icon(
            painter = painterResource(icon),
            contentDescription = null,
            tint = tint,
            modifier = Modifier.size(LinkTheme.spacing.s3_5),
        )
        // The text colour follows the chosen tint. For example, a `Failed` note whose failure is
        // not calm gets a warning tint, so its text switches to `onSurface`, while a calm failure
        // stays `text2` in both places.
        Text(
            text = text,
            modifier = Modifier.weight(1f, fill = false),
            // A warning note keeps its text in `onSurface`; the icon carries the warning colour.
            color = if (tint == colors.warning) MaterialTheme.colorScheme.onSurface else colors.text2,
            style = MaterialTheme.typography.bodySmall,
        )
    }
}

/**
 * Previews the default path: a connected device with no note, no connection and no battery falls
 * through to `PresenceTag`, and the dot pulses.
 */
@Preview
@Composable
private fun DeviceStatusLinePreview() {
    LinkTheme(LinkDensity.Touch) {
        DeviceStatusLine(DevicePresence.Connected)
    }
}
