/*
 * Renders the terminal section of the Mac settings page and turns every user action into a
 * MacSettingsEvent passed to the caller's onEvent. TerminalSection reads a TerminalPage and
 * composes the header, the switch card with its opening and keep rows, the PIN card, the
 * open-sessions card and a warning note, then the end-all dialog. The only state it holds itself
 * is whether that dialog is showing; everything else comes from the page. The private rows and
 * startedAgo turn enum and timestamp fields into labels. The previews wrap the section in the
 * theme with a fixed clock and no-op events.
 */
package now.getlinked.settings.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Key
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import org.jetbrains.compose.resources.stringResource
import org.jetbrains.compose.ui.tooling.preview.Preview

import now.getlinked.account.ui.RemoveDialog
import now.getlinked.connection.ui.DeviceKind
import now.getlinked.connection.ui.KindIcon
import now.getlinked.designsystem.LinkDensity
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.Chip
import now.getlinked.designsystem.components.ChipStyle
import now.getlinked.designsystem.components.CardGroup
import now.getlinked.designsystem.components.DropdownChip
import now.getlinked.designsystem.components.ListRow
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.components.RowDivider
import now.getlinked.designsystem.components.Segmented
import now.getlinked.designsystem.components.SwitchRow
import now.getlinked.designsystem.components.NoteCard
import now.getlinked.designsystem.components.Wallpaper
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.Res as DesignRes
import now.getlinked.designsystem.resources.ic_warning
import now.getlinked.presence.domain.SeenAgo
import now.getlinked.presence.ui.FixedClock
import now.getlinked.presence.ui.LocalClock
import now.getlinked.presence.ui.mediumDate
import now.getlinked.presence.ui.rememberNow
import now.getlinked.store.domain.Capability
import now.getlinked.store.ui.pausedSubtitle
import now.getlinked.terminal.domain.TerminalKeep
import now.getlinked.terminal.domain.TerminalOpening
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.*

private const val PREVIEW_NOW = 1_762_041_600_000L
/**
 * Sample start times are derived from it, so 12 * MINUTE_MS puts a session 720,000 ms before
 * PREVIEW_NOW.
 */
private const val MINUTE_MS = 60_000L

/**
 * The third entry is attached with on set, so OpenTerminalRow gives it the device-named chip. The
 * first is attached with on null, so it gets the live chip.
 */
val sampleOpenTerminals = listOf(
    OpenTerminal(1, "Pixel 10 Pro Fold", DeviceKind.Phone, "zsh — ~/Projects/link", startedAt = PREVIEW_NOW - 12 * MINUTE_MS, attached = true),
    OpenTerminal(2, "Galaxy Tab A", DeviceKind.Device, "htop", startedAt = PREVIEW_NOW - 95 * MINUTE_MS, attached = false),
    // Attached from another device.
    OpenTerminal(5, "Pixel 10 Pro Fold", DeviceKind.Phone, "npm run dev", startedAt = PREVIEW_NOW - 30 * MINUTE_MS, attached = true, on = "Pixel 7a"),
)

/** Sample sessions for the restored-terminals preview. */
val sampleRestoredTerminals = listOf(
    OpenTerminal(3, "Pixel 10 Pro Fold", DeviceKind.Phone, "zsh — ~/Projects/link", PREVIEW_NOW - 180 * MINUTE_MS, false, false, true),
    OpenTerminal(4, "Galaxy Tab S9", DeviceKind.Device, "npm run dev", PREVIEW_NOW - 40 * MINUTE_MS, false, true, false),
)

/**
 * Three open sessions make the end-all row appear, because that row needs more than one. Fields
 * not named here keep TerminalPage's defaults.
 */
val sampleTerminalPage = TerminalPage(
    enabled = true,
    open = sampleOpenTerminals,
)

/**
 * confirmEndAll only seeds the remembered flag on first composition, since remember has no key.
 * Changing the argument later does not reopen or close the dialog. The end-all button only opens
 * the dialog; EndAllTerminals is sent only from its confirm action.
 */
@Composable
fun TerminalSection(
    page: TerminalPage,
    onEvent: (MacSettingsEvent) -> Unit,
    confirmEndAll: Boolean = false,
) {
    // Whether the end-all confirmation is showing; previews can start with it open.
    var confirmingEndAll by remember { mutableStateOf(confirmEndAll) }

    Column(verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s5)) {
        // Section head: headlineSmall title over a bodyMedium subtitle.
        Column(verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s1)) {
            Text(stringResource(Res.string.settings_terminal_title), style = MaterialTheme.typography.headlineSmall)
            Text(
                stringResource(Res.string.settings_terminal_subtitle),
                style = MaterialTheme.typography.bodyMedium,
                color = LinkTheme.colors.text2,
            )
        }

        // The card reuses the section title string as its own heading.
        CardGroup(stringResource(Res.string.settings_terminal_title)) {
            // The subtitle body is passed through pausedSubtitle with Capability.Terminal rather
            // than shown as is. Toggling sends TerminalChanged with the new value and does not
            // change page.enabled here; the caller must supply an updated page.
            SwitchRow(
                stringResource(Res.string.settings_terminal_switch),
                pausedSubtitle(Capability.Terminal, stringResource(Res.string.settings_terminal_switch_body)),
                page.enabled,
                { onEvent(MacSettingsEvent.TerminalChanged(it)) },
            )
            // The opening and keep rows only make sense with terminals on, so they and their
            // dividers are dropped when the switch is off.
            if (page.enabled) {
                RowDivider()
                OpeningRow(page.opening, onEvent)
                RowDivider()
                KeepRow(page.keep, onEvent)
            }
            // The PIN card below stays reachable with the switch off.
        }

        CardGroup(stringResource(Res.string.remote_pin)) {
            // pinSet alone chooses this row's title, subtitle, button label and button style.
            TerminalPinRow(page.pinSet, onEvent)
        }

        // The session list is gated on page.enabled too. A disabled page hides sessions even when
        // page.open is not empty.
        if (page.enabled) {
            CardGroup(stringResource(Res.string.settings_terminal_open)) {
                // With an empty list only this placeholder row shows: the loop adds nothing and
                // the size check below fails.
                if (page.open.isEmpty()) {
                    ListRow(stringResource(Res.string.settings_terminal_none))
                }
                // A divider goes before every row but the first, so three sessions get two
                // dividers.
                page.open.forEachIndexed { index, terminal ->
                    if (index > 0) RowDivider()
                    // Both callbacks capture this row's terminal.id, so the events name the
                    // session the user tapped.
                    OpenTerminalRow(
                        terminal = terminal,
                        onOpen = { onEvent(MacSettingsEvent.OpenTerminal(terminal.id)) },
                        onEnd = { onEvent(MacSettingsEvent.EndTerminal(terminal.id)) },
                    )
                }
                // End all appears only from two sessions upward; with one, that row's own End
                // button covers it. With the three sample sessions the count string is formatted
                // with 3.
                if (page.open.size > 1) {
                    RowDivider()
                    ListRow(
                        stringResource(Res.string.settings_terminal_open_count, page.open.size),
                        trailing = {
                            PillButton(
                                stringResource(Res.string.settings_terminal_end_all),
                                { confirmingEndAll = true },
                                style = PillStyle.Tonal,
                            )
                        },
                    )
                }
            }
        }

        // The warning note is not gated on page.enabled and shows in every state.
        NoteCard(
            text = stringResource(Res.string.settings_terminal_warning),
            icon = painterResource(DesignRes.drawable.ic_warning),
            tint = LinkTheme.colors.warning,
        )
    }

    // The dialog sits outside the Column, so it does not take part in the column's spacing. Its
    // title is formatted with the session count at the time it composes.
    if (confirmingEndAll) {
        RemoveDialog(
            title = stringResource(Res.string.settings_terminal_end_all_title, page.open.size),
            body = stringResource(Res.string.settings_terminal_end_all_body),
            onConfirm = {
                confirmingEndAll = false
                onEvent(MacSettingsEvent.EndAllTerminals)
            },
            onCancel = { confirmingEndAll = false },
            confirmLabel = stringResource(Res.string.settings_terminal_end_all),
        )
    }
}

/**
 * Segmented works by index. The labels must stay in TerminalOpening's declaration order, because
 * opening.ordinal selects the label and entries[it] maps a tap back to the enum.
 */
@Composable
private fun OpeningRow(opening: TerminalOpening, onEvent: (MacSettingsEvent) -> Unit) {
    ListRow(
        title = stringResource(Res.string.settings_terminal_opening),
        sub = stringResource(
            when (opening) {
                // The when is an expression with no else branch, so adding a TerminalOpening
                // constant stops compilation here until it gets a subtitle.
                TerminalOpening.AskEveryTime -> Res.string.settings_terminal_ask_body
                TerminalOpening.DontAsk -> Res.string.settings_terminal_dont_ask_body
            },
        ),
        trailing = {
            val options = listOf(
                stringResource(Res.string.settings_terminal_ask),
                stringResource(Res.string.settings_terminal_dont_ask),
            )
            Segmented(options, opening.ordinal, { onEvent(MacSettingsEvent.TerminalOpeningSelected(TerminalOpening.entries[it])) })
        },
    )
}

/**
 * The labels are built by mapping over TerminalKeep.entries, so the index DropdownChip reports
 * always lines up with entries[it] and keep.ordinal.
 */
@Composable
private fun KeepRow(keep: TerminalKeep, onEvent: (MacSettingsEvent) -> Unit) {
    ListRow(
        title = stringResource(Res.string.settings_terminal_keep),
        trailing = {
            val options = TerminalKeep.entries.map {
                // An exhaustive when inside the map means a new TerminalKeep constant must be
                // given a label here before this compiles.
                when (it) {
                    TerminalKeep.OneHour -> stringResource(Res.string.settings_terminal_keep_hour)
                    TerminalKeep.OneDay -> stringResource(Res.string.settings_terminal_keep_day)
                    TerminalKeep.UntilEnded -> stringResource(Res.string.settings_terminal_keep_running)
                }
            }
            DropdownChip(
                options = options,
                selected = keep.ordinal,
                onSelect = { onEvent(MacSettingsEvent.TerminalKeepSelected(TerminalKeep.entries[it])) },
            )
        },
    )
}

/**
 * Both states send the same ChoosePin event; only the wording and the button emphasis differ with
 * pinSet.
 */
@Composable
private fun TerminalPinRow(pinSet: Boolean, onEvent: (MacSettingsEvent) -> Unit) {
    ListRow(
        title = stringResource(if (pinSet) Res.string.settings_terminal_pin else Res.string.settings_terminal_pin_needed),
        sub = stringResource(
            if (pinSet) Res.string.settings_terminal_pin_body else Res.string.settings_terminal_pin_needed_body,
        ),
        leading = {
            Icon(
                imageVector = Icons.Default.Key,
                contentDescription = null,
                tint = LinkTheme.colors.text2,
            )
        },
        trailing = {
            // Tonal once a PIN is set, primary while one is still needed.
            PillButton(
                stringResource(if (pinSet) Res.string.settings_terminal_pin_change else Res.string.settings_terminal_pin_set),
                { onEvent(MacSettingsEvent.ChoosePin) },
                style = if (pinSet) PillStyle.Tonal else PillStyle.Primary,
                height = LinkTheme.density.smallControl,
            )
        },
    )
}

/**
 * now comes from rememberNow and is passed into startedAgo, so the row's subtitle is relative to
 * that value rather than to a clock read inside the helper.
 */
@Composable
private fun OpenTerminalRow(terminal: OpenTerminal, onOpen: () -> Unit, onEnd: () -> Unit) {
    val now = rememberNow()
    // The session's state badge sits on the right, beside its actions.
    ListRow(
        title = terminal.device,
        sub = stringResource(Res.string.settings_terminal_row, terminal.title, startedAgo(terminal.startedAt, now)),
        leading = { KindIcon(terminal.kind) },
        trailing = {
            // "Open here" stays available whatever the session's state.
            Row(horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s2), verticalAlignment = Alignment.CenterVertically) {
                // Attached from another device names that device; attached or
                // hosted on this Mac is live; otherwise only a restored session
                // gets a badge.
                when {
                    // Branch order decides the badge. An attached session with a named device
                    // shows that device even if onMac or restored is also true. A session that is
                    // both attached and restored shows live, not restored.
                    terminal.attached && terminal.on != null ->
                        Chip(
                            stringResource(Res.string.terminal_on_device, terminal.on),
                            style = ChipStyle.Success,
                            leading = { Box(Modifier.size(6.dp).background(LocalContentColor.current, CircleShape)) },
                        )
                    // The 6 dp dot is painted in LocalContentColor, so it takes whatever content
                    // colour the Success chip provides.
                    terminal.attached || terminal.onMac ->
                        Chip(
                            stringResource(Res.string.settings_terminal_live),
                            style = ChipStyle.Success,
                            leading = { Box(Modifier.size(6.dp).background(LocalContentColor.current, CircleShape)) },
                        )
                    // The when is a statement with no else, so a session that is neither attached,
                    // on the Mac nor restored gets no badge at all.
                    terminal.restored ->
                        Chip(
                            stringResource(Res.string.settings_terminal_restored),
                            style = ChipStyle.Primary,
                        )
                }
                // onOpen sends OpenTerminal with this row's id; the row itself keeps no state.
                PillButton(
                    stringResource(Res.string.settings_terminal_open_here),
                    onOpen,
                    style = PillStyle.Tonal,
                )
                // Ending one session goes straight to onEnd with no confirmation, unlike End all.
                PillButton(stringResource(Res.string.settings_terminal_end), onEnd, style = PillStyle.Tonal)
            }
        },
    )
}

/** How long ago a session started, relative to [nowMs]. */
@Composable
private fun startedAgo(atMs: Long, nowMs: Long): String =
    when (val ago = SeenAgo.of(atMs, nowMs)) {
        // startedAgo returns the result of an exhaustive when over SeenAgo.of(atMs, nowMs). Every
        // SeenAgo case needs its own string here, and the On case shows an absolute date through
        // mediumDate instead of a count.
        SeenAgo.JustNow -> stringResource(Res.string.settings_terminal_started_now)
        is SeenAgo.Minutes -> stringResource(Res.string.settings_terminal_started_minutes, ago.minutes)
        is SeenAgo.Hours -> stringResource(Res.string.settings_terminal_started_hours, ago.hours)
        SeenAgo.Yesterday -> stringResource(Res.string.settings_terminal_started_yesterday)
        is SeenAgo.Days -> stringResource(Res.string.settings_terminal_started_days, ago.days)
        is SeenAgo.On -> stringResource(Res.string.settings_terminal_started_on, mediumDate(ago.atMs))
    }

/**
 * onEvent is a no-op, so taps in a preview change nothing except the local end-all flag.
 */
@Composable
private fun TerminalPagePreview(page: TerminalPage, confirmEndAll: Boolean = false) {
    LinkTheme(LinkDensity.Pointer) {
        // Providing FixedClock(PREVIEW_NOW) as LocalClock keeps the previews at the same instant
        // the sample start times were computed from.
        CompositionLocalProvider(LocalClock provides FixedClock(PREVIEW_NOW)) {
            Wallpaper(Modifier.padding(LinkTheme.spacing.s6)) {
                TerminalSection(page, {}, confirmEndAll)
            }
        }
    }
}

@Preview
@Composable
private fun TerminalPageOffPreview() {
    // An all-default page, showing the switch card and the PIN card without the session list.
    TerminalPagePreview(TerminalPage())
}

@Preview
@Composable
private fun TerminalPageAskPreview() {
    TerminalPagePreview(sampleTerminalPage)
}

@Preview
@Composable
private fun TerminalPageDontAskPreview() {
    // Covers the other Segmented choice and the last TerminalKeep entry, so both rows show a
    // non-first selection.
    TerminalPagePreview(
        sampleTerminalPage.copy(
            opening = TerminalOpening.DontAsk,
            keep = TerminalKeep.UntilEnded,
        ),
    )
}

@Preview
@Composable
private fun TerminalPageNoPinPreview() {
    // Enabled without a PIN, so the PIN row shows its needed wording with a primary button.
    TerminalPagePreview(TerminalPage(enabled = true, pinSet = false))
}

@Preview
@Composable
private fun TerminalPageOffNoPinPreview() {
    // With the switch off, the PIN card still shows, together with the warning note.
    TerminalPagePreview(TerminalPage(pinSet = false))
}

@Preview
@Composable
private fun TerminalPageEmptyPreview() {
    // Enabled with every other field at its default, so the session card's contents depend on the
    // default open list.
    TerminalPagePreview(TerminalPage(enabled = true))
}

@Preview
@Composable
private fun TerminalPageOneOpenPreview() {
    // take(1) leaves a single session, so the divider loop adds nothing and the end-all row is
    // left out.
    TerminalPagePreview(sampleTerminalPage.copy(open = sampleOpenTerminals.take(1)))
}

@Preview
@Composable
private fun TerminalPageRestoredPreview() {
    // Uses the restored sample sessions to exercise the badge branches other than the
    // attached-device one.
    TerminalPagePreview(sampleTerminalPage.copy(open = sampleRestoredTerminals))
}

@Preview
@Composable
private fun TerminalPageEndAllConfirmPreview() {
    // The dialog opens on first composition, and its title counts the three sample sessions.
    TerminalPagePreview(sampleTerminalPage, confirmEndAll = true)
}
