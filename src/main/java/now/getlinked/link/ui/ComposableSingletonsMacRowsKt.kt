/*
 * Three Compose previews render MacRowsCard with hand-built MacRow lists, and each one sets
 * localClock to a FixedClock at PREVIEW_NOW. The first mixes every row status. The second
 * contrasts two connected rows by their features. The third holds only rows that are not
 * connected, some with lastSeen times set relative to PREVIEW_NOW. Each list is built and passed
 * inside the provider lambda, so anything under MacRowsCard that reads localClock sees the same
 * instant.
 */
package now.getlinked.link.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import now.getlinked.battery.domain.Battery
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkTheme
import now.getlinked.display.domain.ExtendAvailability
import now.getlinked.features.domain.FeatureId
import now.getlinked.link.domain.ConnectionLabel
import now.getlinked.link.domain.ConnectionMedium
import now.getlinked.link.domain.ConnectionReach
import now.getlinked.link.domain.MacAway
import now.getlinked.presence.domain.Presence
import now.getlinked.presence.domain.Seen
import now.getlinked.presence.ui.FixedClock
import now.getlinked.presence.ui.localClock

// Fixed "current time" shared by the previews so relative presence labels stay stable.
private const val PREVIEW_NOW = 1_762_041_600_000L

/**
 * Six rows cover Connected, NotConnected, Connecting, Away and Unreachable, so one render includes
 * each status that MacRow can carry here.
 */
@Composable
@Preview
internal fun MacRowsCardPreview() {
    CompositionLocalProvider(localClock provides FixedClock(PREVIEW_NOW)) {
        // The two Connected rows differ in reach. The Local one also carries a stale battery at
        // 64% that is not charging. The Relay one adds extendedAvailability Relayed.
        val rows = listOf(
            MacRow(
                macId = "aa01",
                name = "Sam's MacBook Air",
                status = MacRowStatus.Connected,
                connection = ConnectionLabel(ConnectionMedium.WiFi, ConnectionReach.Local),
                battery = Battery(percentage = 64, isCharging = false),
                batteryStale = true,
                online = true,
            ),
            MacRow(
                macId = "aa06",
                name = "Alex Morgan's MacBook Pro",
                status = MacRowStatus.Connected,
                connection = ConnectionLabel(ConnectionMedium.WiFi, ConnectionReach.Relay),
                extendedAvailability = ExtendAvailability.Relayed,
            ),
            MacRow(macId = "aa02", name = "Studio iMac", status = MacRowStatus.NotConnected),
            MacRow(macId = "aa03", name = "Office Mac mini", status = MacRowStatus.Connecting),
            MacRow(
                macId = "aa04",
                name = "Work MacBook Pro",
                status = MacRowStatus.Away(MacAway.Asleep),
            ),
            MacRow(
                macId = "aa05",
                name = "Holiday MacBook",
                status = MacRowStatus.Unreachable,
            ),
        )
        // After rows, onCancelConnecting and modifier are passed by name in declaration order, the
        // four trailing empty lambdas fill the next four parameters of MacRowsCard by position, so
        // reordering those parameters would change which callback each lambda binds to.
        MacRowsCard(
            rows = rows,
            onCancelConnecting = {},
            modifier = Modifier
                .width(LinkSizes.overlayPanel)
                .padding(LinkTheme.spacing.s4),
            {},
            {},
            {},
            {},
        )
    }
}

/**
 * Both rows are Connected, online and have a stale battery. They differ only in id, name and
 * whether features holds FeatureId.Extend or is empty.
 */
@Composable
@Preview
internal fun MacRowsCardRowMenuPreview() {
    CompositionLocalProvider(localClock provides FixedClock(PREVIEW_NOW)) {
        // MacRow takes macId, name and status by position here, and the remaining arguments by
        // name.
        val rows = listOf(
            MacRow(
                "aa01",
                "Sam's MacBook Air",
                MacRowStatus.Connected,
                batteryStale = true,
                online = true,
                ready = setOf(FeatureId.Extend),
            ),
            MacRow(
                "aa02",
                "Studio iMac",
                MacRowStatus.Connected,
                batteryStale = true,
                online = true,
                ready = emptySet(),
            ),
        )
        MacRowsCard(
            rows = rows,
            onCancelConnecting = {},
            modifier = Modifier.width(LinkSizes.overlayPanel).padding(LinkTheme.spacing.s4),
            {},
            {},
            {},
            {},
        )
    }
}

/**
 * No row here is Connected. The list covers NotConnected and Away rows with and without lastSeen,
 * plus one row with isShared set.
 */
@Composable
@Preview
internal fun MacRowsCardAllAwayPreview() {
    CompositionLocalProvider(localClock provides FixedClock(PREVIEW_NOW)) {
        // The lastSeen offsets are 2 * 60_000 and 25 * 60_000 ms (2 and 25 minutes) and 26 *
        // 3_600_000 and 3_600_000 ms (26 hours and 1 hour) before PREVIEW_NOW. Office Mac mini has
        // no lastSeen.
        val rows = listOf(
            MacRow(
                macId = "aa02",
                name = "Sam's MacBook Air",
                status = MacRowStatus.NotConnected,
                lastSeen = Seen(Presence.Awake, PREVIEW_NOW - 2 * 60_000L),
            ),
            MacRow(
                macId = "aa03",
                name = "Studio iMac",
                status = MacRowStatus.Away(MacAway.Asleep),
                lastSeen = Seen(Presence.Asleep, PREVIEW_NOW - 25 * 60_000L),
            ),
            MacRow(
                macId = "aa04",
                name = "Work MacBook Pro",
                status = MacRowStatus.Away(MacAway.Quit),
                lastSeen = Seen(Presence.Quit, PREVIEW_NOW - 26 * 3_600_000L),
            ),
            MacRow(macId = "aa05", name = "Office Mac mini", status = MacRowStatus.NotConnected),
            MacRow(
                macId = "aa06",
                name = "Alex's MacBook Pro",
                status = MacRowStatus.NotConnected,
                lastSeen = Seen(Presence.Quit, PREVIEW_NOW - 1 * 3_600_000L),
                isShared = true,
            ),
        )
        // The four callback lambdas passed in the other previews are left out here, so MacRowsCard
        // must declare defaults for those parameters.
        MacRowsCard(
            rows = rows,
            onCancelConnecting = {},
            modifier = Modifier
                .width(LinkSizes.overlayPanel)
                .padding(LinkTheme.spacing.s4),
        )
    }
}
