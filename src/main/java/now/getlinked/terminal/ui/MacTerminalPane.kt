/*
 * Draws a terminal pane for one remote device: a header bar with a scrollable strip of tabs, the
 * device label and either an End button or an ended notice, over a TerminalView that fills the
 * rest. The selected tab id picks the tab whose MacTerminalUiState drives both the bar and whether
 * the terminal accepts input. Pressing End only sets local confirming state, and onEnd is called
 * only after the RemoveDialog confirms. The previews below wrap the pane at a fixed size with
 * sample tabs and screens built by TerminalSamples.
 */
package now.getlinked.terminal.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import now.getlinked.account.ui.RemoveDialog
import now.getlinked.designsystem.LinkDensity
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.terminal.application.TerminalEnd
import now.getlinked.terminal.domain.TerminalScreen
import now.getlinked.terminal.domain.TerminalSelection
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.settings_terminal_end
import now.getlinked.ui.resources.terminal_close
import now.getlinked.ui.resources.terminal_ended
import now.getlinked.ui.resources.terminal_ended_code
import now.getlinked.ui.resources.terminal_mac_end_body
import now.getlinked.ui.resources.terminal_mac_end_title
import org.jetbrains.compose.resources.stringResource
import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * Device label shared by most preview tabs, so the bar shows one device for all of them.
 */
private const val SAMPLE_DEVICE = "Pixel 10 Pro Fold"

/** Chrome above the surface: the remote's device, its tab strip, end control. */
@Composable
fun MacTerminalPane(
    tabs: List<MacTerminalTab>,
    selected: Int,
    screen: TerminalScreen,
    version: Long,
    onSize: (Int, Int) -> Unit,
    onEnd: () -> Unit,
    onSelectTab: (Int) -> Unit,
    onCloseTab: (Int) -> Unit,
    modifier: Modifier = Modifier,
    focused: Boolean = true,
    fontSize: TextUnit = TerminalTextSizes.default,
    onFontSize: ((TextUnit) -> Unit)? = {},
    selection: TerminalSelection? = null,
    onSelect: ((TerminalSelection) -> Unit)? = {},
    onCopy: (() -> Unit)? = {},
    onPaste: (() -> Unit)? = null,
    onTap: (() -> Unit)? = {},
    onWheel: ((Int, Int, Int) -> Unit)? = { _, _, _ -> },
    trafficLightInset: Dp = 0.dp,
    // Starts with the end confirmation dialog open.
    confirmEnd: Boolean = false,
) {
    // selected is a tab id, not a list index. If no tab has that id the first tab is shown, so
    // tabs with ids 1, 2, 3 and selected 7 show tab 1.
    val tab = tabs.firstOrNull { it.id == selected } ?: tabs.firstOrNull()
    // With no tabs at all, a placeholder state built from only a device label stands in so the bar
    // and terminal still render.
    val state = tab?.state ?: MacTerminalUiState("")
    // remember reads confirmEnd once on first composition, so later changes to that parameter
    // neither reopen nor close the dialog.
    var confirming by remember { mutableStateOf(confirmEnd) }
    val palette = TerminalPalette.of(MaterialTheme.colorScheme)
    Column(modifier.fillMaxSize().background(palette.background)) {
        // The bar's End button only opens the confirmation here and never calls onEnd directly.
        Bar(tabs, selected, state, onSelectTab, onCloseTab, { confirming = true }, trafficLightInset)
        // True while the selected tab's session has no end recorded. Once it ends, the terminal
        // stops taking input, hides the cursor and drops the paste handler, while selection and
        // copy are still passed through.
        val ended = state.ended == null
        // Weight 1 gives the terminal all the height left below the bar, and onResize reports its
        // size through onSize.
        TerminalView(
            screen, version, interactive = ended, cursorEnabled = ended, focused = focused,
            fontSize = fontSize, onResize = onSize, modifier = Modifier.weight(1f).fillMaxWidth(),
            onFontSize = onFontSize, onTap = onTap, selection = selection, onSelect = onSelect,
            onCopy = onCopy, onPaste = if (ended) onPaste else null, onWheel = onWheel,
        )
    }
    // The dialog also requires a live session, so it is not shown for a tab whose session has
    // already ended, even if confirming is set.
    if (confirming && state.ended == null) {
        RemoveDialog(
            stringResource(Res.string.terminal_mac_end_title),
            stringResource(Res.string.terminal_mac_end_body, state.device),
            {
                // The dialog is dismissed first, then onEnd asks the owner to end the session.
                confirming = false
                onEnd()
            },
            { confirming = false },
            stringResource(Res.string.settings_terminal_end),
        )
    }
}

/**
 * Header row: the tab strip takes the leftover width, followed by the device label and an end
 * control that depends on whether state has an end.
 */
@Composable
private fun Bar(
    tabs: List<MacTerminalTab>,
    selected: Int,
    state: MacTerminalUiState,
    onSelectTab: (Int) -> Unit,
    onCloseTab: (Int) -> Unit,
    onEnd: () -> Unit,
    trafficLightInset: Dp,
) {
    val spacing = LinkTheme.spacing
    val list = rememberLazyListState()
    // indexOfFirst returns -1 when no tab has the selected id, and the effect below skips that
    // case.
    val index = tabs.indexOfFirst { it.id == selected }
    // Scroll the selected tab into view whenever the selection changes.
    LaunchedEffect(index) {
        // Keyed on the index, so the effect also reruns when the selected tab moves to another
        // position, not only on a new selection.
        if (index >= 0) list.revealItem(index)
    }
    Row(
        Modifier.fillMaxWidth().background(LinkTheme.colors.well)
            // The start inset leaves room for the window's traffic-light buttons.
            .padding(start = trafficLightInset + spacing.s2, top = spacing.s1_5, end = spacing.s3, bottom = spacing.s1_5),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(spacing.s3),
    ) {
        LazyRow(
            Modifier.weight(1f),
            state = list,
            horizontalArrangement = Arrangement.spacedBy(spacing.s1),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Keying items by tab id keeps each item's state attached to its tab when tabs are
            // added, closed or reordered.
            items(tabs, key = { it.id }) { tab ->
                TerminalTabItem(tab, selected, onSelectTab, onCloseTab)
            }
        }
        // The remote device every tab here belongs to.
        Text(
            state.device,
            Modifier.widthIn(max = LinkSizes.terminalTabTitleMax),
            color = LinkTheme.colors.text2,
            style = MaterialTheme.typography.bodySmall,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        val ended = state.ended
        // Live session: offer End, which goes through the confirmation in MacTerminalPane.
        if (ended == null) {
            PillButton(
                stringResource(Res.string.settings_terminal_end),
                onEnd,
                style = PillStyle.Tonal,
                height = LinkTheme.density.smallControl,
            )
        } else {
            // A recorded exit code picks the label that includes the code, otherwise the plain
            // ended label is shown. The ended preview below builds its end with a code, and the
            // no-code preview builds one without.
            Text(
                ended.exitCode?.let { stringResource(Res.string.terminal_ended_code, it) }
                    ?: stringResource(Res.string.terminal_ended),
                color = LinkTheme.colors.text2,
                style = MaterialTheme.typography.bodyMedium,
                maxLines = 1,
            )
            // Close passes the selected id to onCloseTab, so the caller removes that tab.
            PillButton(
                stringResource(Res.string.terminal_close),
                { onCloseTab(selected) },
                style = PillStyle.Primary,
                height = LinkTheme.density.smallControl,
            )
        }
    }
}

/**
 * Wraps the pane in a fixed 720 by 440 dp box with pointer density, version 0, no-op callbacks and
 * a 72 dp traffic-light inset, so each preview only varies tabs, selection, screen and the dialog
 * flag.
 */
@Composable
private fun MacTerminalPreview(
    tabs: List<MacTerminalTab>,
    selected: Int,
    screen: TerminalScreen,
    confirmEnd: Boolean = false,
    selection: TerminalSelection? = null,
) = LinkTheme(density = LinkDensity.Pointer) {
    Box(Modifier.width(720.dp).height(440.dp)) {
        MacTerminalPane(
            tabs, selected, screen, 0L, { _, _ -> }, {}, {}, {},
            selection = selection, trafficLightInset = 72.dp, confirmEnd = confirmEnd,
        )
    }
}

/**
 * Three live tabs on one device. The previews select them by id (1 or 3), not by position.
 */
private val sampleTabs = listOf(
    MacTerminalTab(1, MacTerminalUiState(SAMPLE_DEVICE, "zsh — ~/code/site", true)),
    MacTerminalTab(2, MacTerminalUiState(SAMPLE_DEVICE, "Review release notes for 2.5 before Friday's build")),
    MacTerminalTab(3, MacTerminalUiState(SAMPLE_DEVICE, "npm run dev")),
)

/**
 * Shows tab 1 selected over a directory listing.
 */
@Preview @Composable
private fun MacTerminalLivePreview() = MacTerminalPreview(sampleTabs, 1, remember { TerminalSamples.ls() })

/** Tabs carrying host paths, most of them without a title, one path very long. */
@Preview @Composable
private fun MacTerminalFolderTabsPreview() = MacTerminalPreview(
    listOf(
        MacTerminalTab(1, MacTerminalUiState(SAMPLE_DEVICE, onDevice = true, folder = "~")),
        MacTerminalTab(2, MacTerminalUiState(SAMPLE_DEVICE, folder = "~/IdeaProjects/sidedroid/android/app/src/main/kotlin/scripts")),
        MacTerminalTab(3, MacTerminalUiState(SAMPLE_DEVICE, "Named", folder = "~/code/site")),
    ),
    2,
    remember { TerminalSamples.ls() },
)

@Preview @Composable
private fun MacTerminalSelectedPreview() {
    // The screen is remembered once, so the selection is computed from the same instance that is
    // drawn.
    val screen = remember { TerminalSamples.gitLog() }
    MacTerminalPreview(
        sampleTabs,
        3,
        screen,
        selection = TerminalSamples.gitLogSelection(screen),
    )
}

/**
 * A single tab on a different device, selected by its id 4.
 */
@Preview @Composable
private fun MacTerminalVimPreview() = MacTerminalPreview(
    listOf(MacTerminalTab(4, MacTerminalUiState("Galaxy Tab S9", "vim notes.txt"))),
    4,
    remember { TerminalSamples.vim() },
)

/** `confirmEnd` opens the end confirmation dialog on the first frame. */
@Preview @Composable
private fun MacTerminalEndConfirmPreview() = MacTerminalPreview(sampleTabs, 3, remember { TerminalSamples.gitLog() }, confirmEnd = true)

/**
 * Appends an ended tab 5 and selects it, so the bar shows the ended label and Close instead of
 * End, and the terminal takes no input.
 */
@Preview @Composable
private fun MacTerminalEndedPreview() = MacTerminalPreview(
    sampleTabs + MacTerminalTab(5, MacTerminalUiState(SAMPLE_DEVICE, "npm test", ended = TerminalEnd("exited", 1))),
    5,
    remember { TerminalSamples.gitLog() },
)

/**
 * An end built without an exit code, so the bar falls back to the plain ended label.
 */
@Preview @Composable
private fun MacTerminalEndedNoCodePreview() = MacTerminalPreview(
    listOf(MacTerminalTab(6, MacTerminalUiState(SAMPLE_DEVICE, ended = TerminalEnd("user")))),
    6,
    remember { TerminalSamples.ls() },
)
