package now.getlinked.terminal.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.ButtonSpinner
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.display.ui.ReconnectingPill
import now.getlinked.remote.ui.PinPad
import now.getlinked.remote.ui.RemoteScreenEvent
import now.getlinked.store.domain.Capability
import now.getlinked.store.ui.capabilityName
import now.getlinked.store.ui.includedLead
import now.getlinked.terminal.application.TerminalTab
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.feature_name_terminal
import now.getlinked.ui.resources.feature_turned_off
import now.getlinked.ui.resources.link_unreachable
import now.getlinked.ui.resources.terminal_refused_reason
import now.getlinked.ui.resources.terminal_unavailable_reason
import now.getlinked.ui.resources.show_screen_declined
import now.getlinked.ui.resources.terminal_asking
import now.getlinked.ui.resources.terminal_close
import now.getlinked.ui.resources.terminal_new
import now.getlinked.ui.resources.terminal_untitled
import now.getlinked.ui.resources.terminal_split
import now.getlinked.ui.resources.terminal_unsplit
import now.getlinked.ui.resources.code_dismiss
import now.getlinked.ui.resources.reach_action_try_again
import org.jetbrains.compose.resources.stringResource

/**
 * One device's terminal session: connecting, asking, the PIN, the refusal, or the live tabs and
 * panes. [hardwareInput] is the host's key catcher, laid over the panes so typing reaches the
 * shell; [onFocusHardwareInput] gives it focus back after a tap. [shortcutBar] shows the row of
 * shortcut keys for devices without a keyboard; [closeButton] offers to leave the session.
 */
@Composable
fun TerminalHostScreen(
    state: TerminalUiState,
    onEvent: (TerminalEvent) -> Unit,
    modifier: Modifier = Modifier,
    hardwareInput: (@Composable (Modifier) -> Unit)? = null,
    onFocusHardwareInput: () -> Unit = {},
    shortcutBar: Boolean = true,
    closeButton: Boolean = true,
    trafficLightInset: Dp = 0.dp,
) {
    val palette = TerminalPalette.of(MaterialTheme.colorScheme)
    Column(modifier.fillMaxSize().background(palette.background)) {
        when (val phase = state.phase) {
            TerminalUiState.Phase.Live, TerminalUiState.Phase.Reconnecting -> {
                TabBar(state, onEvent, closeButton, trafficLightInset)
                Box(Modifier.weight(1f).fillMaxWidth()) {
                    Panes(state, onEvent, onFocusHardwareInput, palette)
                    hardwareInput?.invoke(Modifier.matchParentSize())
                    if (phase == TerminalUiState.Phase.Reconnecting) {
                        ReconnectingPill(Modifier.align(Alignment.TopCenter), { onEvent(TerminalEvent.Close) })
                    }
                }
                if (shortcutBar && state.shortcutOrder.isNotEmpty()) ShortcutRow(state, onEvent)
            }
            TerminalUiState.Phase.Connecting -> Centred {
                ButtonSpinner()
                Text(state.deviceName, style = MaterialTheme.typography.titleMedium)
            }
            TerminalUiState.Phase.Asking -> Centred {
                ButtonSpinner()
                Text(stringResource(Res.string.terminal_asking), textAlign = TextAlign.Center)
                PillButton(stringResource(Res.string.terminal_close), { onEvent(TerminalEvent.Close) }, style = PillStyle.Quiet)
            }
            is TerminalUiState.Phase.Pin -> Centred {
                Text(state.deviceName, style = MaterialTheme.typography.titleMedium)
                PinPad(phase.pin, { event ->
                    when (event) {
                        is RemoteScreenEvent.PinDigit -> onEvent(TerminalEvent.PinDigit(event.digit))
                        RemoteScreenEvent.PinDelete -> onEvent(TerminalEvent.PinDelete)
                        RemoteScreenEvent.PinUnlock -> onEvent(TerminalEvent.PinUnlock)
                        is RemoteScreenEvent.PinRememberChanged -> onEvent(TerminalEvent.PinRememberChanged(event.remember))
                        else -> Unit
                    }
                })
                PillButton(stringResource(Res.string.terminal_close), { onEvent(TerminalEvent.Close) }, style = PillStyle.Quiet)
            }
            is TerminalUiState.Phase.Unavailable -> Centred {
                Text(when (phase.reason) {
                    "not-included" -> includedLead(capabilityName(Capability.Terminal))
                    "off" -> stringResource(Res.string.feature_turned_off, stringResource(Res.string.feature_name_terminal), state.deviceName)
                    else -> stringResource(Res.string.terminal_unavailable_reason, state.deviceName, phase.reason)
                }, textAlign = TextAlign.Center)
                PillButton(stringResource(Res.string.terminal_close), { onEvent(TerminalEvent.Close) }, style = PillStyle.Quiet)
            }
            is TerminalUiState.Phase.Refused -> Centred {
                Text(when (phase.reason) {
                    "declined" -> stringResource(Res.string.show_screen_declined)
                    "unreachable" -> stringResource(Res.string.link_unreachable, state.deviceName)
                    else -> stringResource(Res.string.terminal_refused_reason, state.deviceName, phase.reason)
                }, textAlign = TextAlign.Center)
                Row(horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s2)) {
                    PillButton(stringResource(Res.string.reach_action_try_again), { onEvent(TerminalEvent.Retry) }, style = PillStyle.Primary)
                    PillButton(stringResource(Res.string.code_dismiss), { onEvent(TerminalEvent.DismissRefusal) }, style = PillStyle.Quiet)
                }
            }
        }
    }
}

@Composable
private fun Centred(content: @Composable () -> Unit) {
    Box(Modifier.fillMaxSize().padding(LinkTheme.spacing.s6), contentAlignment = Alignment.Center) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s3),
        ) { content() }
    }
}

/** The tabs, new tab, split and close. */
@Composable
private fun TabBar(state: TerminalUiState, onEvent: (TerminalEvent) -> Unit, closeButton: Boolean, inset: Dp) {
    val spacing = LinkTheme.spacing
    val shown = state.panes.getOrNull(state.focusedPane)?.id
    Row(
        Modifier.fillMaxWidth().background(LinkTheme.colors.well)
            .padding(start = inset + spacing.s2, top = spacing.s1_5, end = spacing.s3, bottom = spacing.s1_5),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(spacing.s2),
    ) {
        Row(
            Modifier.weight(1f).horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.spacedBy(spacing.s1),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            state.tabs.forEach { tab -> Tab(tab, selected = tab.id == shown, onEvent) }
        }
        if (state.canOpenMore) {
            PillButton(stringResource(Res.string.terminal_new), { onEvent(TerminalEvent.NewTab) }, style = PillStyle.Quiet, height = LinkTheme.density.smallControl)
        }
        if (state.splitAllowed) {
            val split = state.panes.size > 1
            PillButton(
                stringResource(if (split) Res.string.terminal_unsplit else Res.string.terminal_split),
                { onEvent(if (split) TerminalEvent.Unsplit else TerminalEvent.Split) },
                style = PillStyle.Quiet,
                height = LinkTheme.density.smallControl,
            )
        }
        if (closeButton) {
            PillButton(stringResource(Res.string.terminal_close), { onEvent(TerminalEvent.Close) }, style = PillStyle.Tonal, height = LinkTheme.density.smallControl)
        }
    }
}

@Composable
private fun Tab(tab: TerminalTab, selected: Boolean, onEvent: (TerminalEvent) -> Unit) {
    TerminalTabPill(
        title = tab.label ?: stringResource(Res.string.terminal_untitled),
        mark = when {
            tab.ended != null -> TabMark.Ended
            tab.pane != null -> TabMark.Live
            else -> TabMark.Open
        },
        selected = selected,
        closable = true,
        onSelect = { onEvent(if (tab.ended != null) TerminalEvent.Reopen(tab.id) else TerminalEvent.SelectTab(tab.id)) },
        onClose = { onEvent(TerminalEvent.CloseTab(tab.id)) },
        height = LinkSizes.terminalTabMac,
        closeSize = LinkSizes.terminalTabCloseMac,
        from = tab.from,
        on = tab.on,
        cutFromStart = tab.showsFolder,
    )
}

/** The panes side by side; the focused one outlined when there are two. */
@Composable
private fun Panes(state: TerminalUiState, onEvent: (TerminalEvent) -> Unit, onFocus: () -> Unit, palette: TerminalPalette) {
    Row(Modifier.fillMaxSize()) {
        state.panes.forEachIndexed { index, pane ->
            val focused = index == state.focusedPane
            val outline = if (focused && state.panes.size > 1) {
                Modifier.border(1.dp, LinkTheme.colors.primary)
            } else {
                Modifier
            }
            Box(Modifier.weight(1f).fillMaxHeight().then(outline)) {
                val screen = pane.screen
                if (screen == null) {
                    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { ButtonSpinner() }
                } else {
                    TerminalView(
                        screen = screen,
                        version = state.revision,
                        focused = focused,
                        onResize = { cols, rows -> onEvent(TerminalEvent.ResizePane(index, cols, rows)) },
                        modifier = Modifier.fillMaxSize().padding(LinkTheme.spacing.s2),
                        onTap = {
                            if (!focused) onEvent(TerminalEvent.FocusPane(index))
                            onFocus()
                        },
                        onWheel = { lines, col, row -> onEvent(TerminalEvent.Wheel(lines, col, row)) },
                        palette = palette,
                    )
                }
            }
            if (index < state.panes.lastIndex) Box(Modifier.width(1.dp).fillMaxHeight().background(LinkTheme.colors.stroke))
        }
    }
}

/** Keys a touch keyboard lacks: modifiers, arrows, Esc, Tab and the like. */
@Composable
private fun ShortcutRow(state: TerminalUiState, onEvent: (TerminalEvent) -> Unit) {
    Row(
        Modifier.fillMaxWidth().background(LinkTheme.colors.well).horizontalScroll(rememberScrollState())
            .padding(LinkTheme.spacing.s2),
        horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s1),
    ) {
        state.shortcutOrder.forEach { key ->
            PillButton(key.symbol ?: key.name, { onEvent(TerminalEvent.Shortcut(key)) }, style = PillStyle.Tonal, height = LinkTheme.density.smallControl)
        }
    }
}
