/*
 * Renders a card of the user's Macs, one row each, and builds each row's connect toggle, action
 * pills and status line from the row's status, its ready feature set and the current entitlement.
 * MacRowsCard walks the rows and passes each to MacRowItem with the screen's callbacks. MacRowItem
 * keeps one pending-action state per action, keyed on the row's status, so a tapped control shows
 * progress until the status next changes. MacRowStatusLine joins presence, battery, the word from
 * macRowShortStatus and a reach note from offlineReach. The previews cover free entitlement, all
 * callbacks, no ready features and a recent last-seen time.
 */
package now.getlinked.link.ui

import now.getlinked.presence.domain.Presence
import now.getlinked.presence.domain.Seen
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import now.getlinked.connection.ui.ExtendRelayNote
import now.getlinked.designsystem.LinkDensity
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.CardHeader
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.components.RowDivider
import now.getlinked.designsystem.components.TonalCard
import now.getlinked.designsystem.components.connectTimeout
import now.getlinked.designsystem.components.rememberPendingAction
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.display.domain.ExtendAvailability
import now.getlinked.features.domain.FeatureId
import now.getlinked.link.application.RowReachNote
import now.getlinked.link.domain.MacAway
import now.getlinked.link.domain.OfflineReach
import now.getlinked.presence.ui.rememberInternet
import now.getlinked.presence.ui.rememberNow
import now.getlinked.store.domain.Capability
import now.getlinked.store.domain.Entitlement
import now.getlinked.store.ui.LocalEntitlement
import now.getlinked.store.ui.gated
import now.getlinked.store.ui.includedLead
import now.getlinked.store.ui.lacks
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.account_connecting
import now.getlinked.ui.resources.home_away_chip
import now.getlinked.ui.resources.home_row_unreachable
import now.getlinked.ui.resources.mac_row_control
import now.getlinked.ui.resources.mac_row_extend
import now.getlinked.ui.resources.mac_row_not_connected
import now.getlinked.ui.resources.mac_rows_title
import now.getlinked.ui.resources.terminal_open

import org.jetbrains.compose.resources.stringResource
import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * Fixed time base used only by the presence preview to set lastSeenAt.
 */
private const val PREVIEW_NOW = 1762041600000L
/**
 * One minute in milliseconds; the presence preview subtracts it from PREVIEW_NOW.
 */
private const val MINUTE_MS = 60000L

/**
 * The user's Macs as rows, each with its connect toggle and the actions it currently offers.
 * Shows nothing when there are no rows. The embedding screen supplies the action callbacks.
 */
@Composable
fun MacRowsCard(
    rows: List<MacRow>,
    onConnect: (String) -> Unit,
    modifier: Modifier = Modifier,
    onExtend: ((String) -> Unit)? = null,
    onControl: ((String) -> Unit)? = null,
    onDisconnect: ((String) -> Unit)? = null,
    onTerminal: ((String) -> Unit)? = null,
) {
    // Returning before TonalCard means an empty list adds neither card nor header to the layout.
    if (rows.isEmpty()) return
    TonalCard(modifier) {
        CardHeader(stringResource(Res.string.mac_rows_title))
        Spacer(Modifier.height(LinkTheme.spacing.s1))
        // Dividers go only between rows: index 0 skips one, so three rows get two dividers.
        rows.forEachIndexed { index, row ->
            if (index > 0) RowDivider()
            // The arguments follow MacRowItem's order, where onTerminal comes before onDisconnect,
            // unlike MacRowsCard's parameters.
            MacRowItem(row, onConnect, onExtend, onControl, onTerminal, onDisconnect)
        }
        Spacer(Modifier.height(LinkTheme.spacing.s2))
    }
}

@Composable
private fun MacRowItem(
    row: MacRow,
    onConnect: (String) -> Unit,
    onExtend: ((String) -> Unit)?,
    onControl: ((String) -> Unit)?,
    onTerminal: ((String) -> Unit)?,
    onDisconnect: ((String) -> Unit)?,
) {
    val spacing = LinkTheme.spacing
    val small = LinkTheme.density.smallControl

    // Only the connect action passes connectTimeout; the other pending states clear only through
    // the status key.
    val connecting = rememberPendingAction(keys = arrayOf(row.status), timeout = connectTimeout)
    val extending = rememberPendingAction(keys = arrayOf(row.status))
    // Keyed on the row's status, so any status change clears the pending actions.
    val controlling = rememberPendingAction(keys = arrayOf(row.status))
    val opening = rememberPendingAction(keys = arrayOf(row.status))
    val disconnecting = rememberPendingAction(keys = arrayOf(row.status))
    val connected = row.status == MacRowStatus.Connected
    // canConnect is false for Connected and Connecting and true for every other status. For
    // example, a Connecting row gets no toggle, even when onDisconnect is set.
    val canConnect = !connected && row.status != MacRowStatus.Connecting
    // One toggle for both directions: connect when idle, disconnect when linked and allowed.
    val toggle = if (canConnect || (connected && onDisconnect != null)) {
        // busy merges both pending states, so the toggle shows progress whichever direction was
        // tapped.
        DeviceConnect(
            icon = ConnectKind.Mac.icon,
            connected = connected,
            connecting = connecting.active || disconnecting.active,
            onConnect = remember(connecting, onConnect, row) {
                {
                    connecting.start()
                    onConnect(row.id)
                }
            },
            onDisconnect = remember(disconnecting, onDisconnect, row) {
                {
                    disconnecting.start()
                    // onDisconnect can be null when the toggle exists only because canConnect is
                    // true; the safe call then makes this lambda do nothing.
                    onDisconnect?.invoke(row.id)
                }
            },
        )
    } else {
        // A null toggle makes the connect slot below null too, so DeviceListItem gets no toggle.
        null
    }

    DeviceListItem(
        name = row.name,
        icon = {
            DeviceTile(painterResource(row.kind.icon))
        },
        status = { MacRowStatusLine(row) },
        connect = toggle?.let { t -> { DeviceConnectToggle(row.name, t) } },
    ) {
        // takeIf keeps the callback only when the predicate holds, and a null callback stays null,
        // so the pill needs both a supplied callback and a connected row with Extend ready.
        val extend = onExtend.takeIf { connected && FeatureId.Extend in row.ready }
        // Control shows when the row can control, or when the plan lacks Remote, where it then
        // appears ghosted. For example, canControl false with Remote held hides the pill.
        val control = onControl.takeIf {
            connected && FeatureId.RemoteScreen in row.ready &&
                (row.canControl || lacks(Capability.Remote))
        }
        // Same rule as control, using canTerminal and the Terminal capability.
        val terminal = onTerminal.takeIf {
            connected && FeatureId.Terminal in row.ready &&
                (row.canTerminal || lacks(Capability.Terminal))
        }

        // Action pills under the row; gated ones stay visible, ghosted, when the plan lacks them.
        if (extend != null || control != null || terminal != null) {
            FlowRow(
                modifier = Modifier.padding(top = spacing.s2),
                horizontalArrangement = Arrangement.spacedBy(spacing.s2),
                verticalArrangement = Arrangement.spacedBy(spacing.s2),
            ) {
                extend?.let {
                    // Enabled only when row.extend is Available, but still shown for the other
                    // availabilities.
                    PillButton(
                        text = stringResource(Res.string.mac_row_extend),
                        onClick = gated(
                            capability = Capability.Extend,
                            lead = includedLead(stringResource(Res.string.mac_row_extend)),
                        ) {
                            // it is the non-null callback taken from extend; start() marks the
                            // pill busy before the callback runs.
                            extending.start()
                            it(row.id)
                        },
                        style = PillStyle.Tonal,
                        enabled = row.extend == ExtendAvailability.Available,
                        size = small,
                        busy = extending.active,
                        ghosted = lacks(Capability.Extend),
                    )
                }
                // Unlike extend, this pill passes no enabled flag, so readiness and capability
                // alone decide it.
                control?.let {
                    PillButton(
                        text = stringResource(Res.string.mac_row_control),
                        onClick = gated(
                            capability = Capability.Remote,
                            lead = includedLead(stringResource(Res.string.mac_row_control)),
                        ) {
                            controlling.start()
                            it(row.id)
                        },
                        style = PillStyle.Tonal,
                        size = small,
                        busy = controlling.active,
                        ghosted = lacks(Capability.Remote),
                    )
                }
                // Opening shares the terminal pill's busy state and is cleared by the row's status
                // key like the others.
                terminal?.let {
                    PillButton(
                        text = stringResource(Res.string.terminal_open),
                        onClick = gated(
                            capability = Capability.Terminal,
                            lead = includedLead(stringResource(Res.string.terminal_open)),
                        ) {
                            opening.start()
                            it(row.id)
                        },
                        style = PillStyle.Tonal,
                        size = small,
                        busy = opening.active,
                        ghosted = lacks(Capability.Terminal),
                    )
                }
            }
        }
        // The relay note appears only under an offered extend pill whose availability is Relayed.
        if (extend != null && row.extend == ExtendAvailability.Relayed) {
            ExtendRelayNote(Modifier.padding(top = spacing.s1))
        }
    }
}

/**
 * The line under a row name: presence, connection, battery, the short status word and, when the
 * Mac is offline, how it can still be reached.
 */
@Composable
fun MacRowStatusLine(row: MacRow) {
    // internet is read once and shared by presence and offlineReach, so both use the same value.
    val internet = rememberInternet()
    // reach stays null when offlineReach returns null, and then no reach note is shown.
    DeviceStatusLine(
        presence = row.presence(rememberNow(), internet),
        connection = row.connection,
        battery = row.battery,
        text = macRowShortStatus(row),
        note = row.offlineReach(internet)?.let { RowReachNote.Offline(it) },
    )
}

/**
 * Passes the connectivity flag, whether the row is Connected, nearby and onLan to OfflineReach.of;
 * a null result means no offline reach to show.
 */
fun MacRow.offlineReach(internet: Boolean): OfflineReach? =
    OfflineReach.of(internet, status == MacRowStatus.Connected, nearby, onLan)

/**
 * The row's short status word for the presence line. No word for Connected, Not connected,
 * Asleep or Quit: the line then shows no word that restates the row.
 */
@Composable
fun macRowShortStatus(row: MacRow): String? = when (row.status) {
    MacRowStatus.Connected, MacRowStatus.NotConnected -> null
    MacRowStatus.Connecting -> stringResource(Res.string.account_connecting)
    is MacRowStatus.Away -> when (row.status.away) {
        // row.status.away reads through the smart cast from the is-check; as a when expression
        // without else, it must cover every MacAway value.
        MacAway.AwayFromHome -> stringResource(Res.string.home_away_chip)
        MacAway.ByHand -> stringResource(Res.string.mac_row_not_connected)
        MacAway.Asleep, MacAway.Quit -> null
    }

    MacRowStatus.Unreachable -> stringResource(Res.string.home_row_unreachable)
}

/** The rows the previews show: one Mac of each status. */
private val previewMacRows: List<MacRow> = listOf(MacRowStatus.Connected, MacRowStatus.Connecting, MacRowStatus.NotConnected, MacRowStatus.Unreachable).mapIndexed { i, status ->
    MacRow(id = "mac$i", name = "Mac ${i + 1}", status = status, canControl = true, canTerminal = true)
}

@Preview
@Composable
private fun MacRowsCardWithoutProPreview() {
    // Provides Entitlement.free through LocalEntitlement and passes only onConnect, so every other
    // callback is null and no action pills render.
    CompositionLocalProvider(LocalEntitlement provides Entitlement.free) {
        MacRowsCard(rows = previewMacRows, onConnect = { })
    }
}

@Preview
@Composable
internal fun MacRowsCardPreview() {
    // Touch density with every callback supplied, so connected rows can show the disconnect toggle
    // and all pills their ready set allows.
    LinkTheme(LinkDensity.Touch) {
        MacRowsCard(
            rows = previewMacRows,
            onConnect = { },
            onExtend = { },
            onControl = { },
            onDisconnect = { },
            onTerminal = { },
        )
    }
}

@Preview
@Composable
private fun MacRowsCardNotReadyPreview() {
    // ready is emptied, so every FeatureId check fails and no pills show even though callbacks are
    // given; with onDisconnect omitted, connected rows get no toggle.
    LinkTheme(LinkDensity.Touch) {
        MacRowsCard(
            rows = previewMacRows.map { it.copy(ready = emptySet()) },
            onConnect = { },
            onExtend = { },
            onControl = { },
            onTerminal = { },
        )
    }
}

@Preview
@Composable
private fun MacRowsCardPresencePreview() {
    LinkTheme(LinkDensity.Touch) {
        // Sets every row's lastSeenAt one minute before PREVIEW_NOW to show the presence part of
        // the status line.
        MacRowsCard(
            rows = previewMacRows.map { it.copy(seen = Seen(Presence.Awake, PREVIEW_NOW - MINUTE_MS)) },
            onConnect = { },
        )
    }
}
