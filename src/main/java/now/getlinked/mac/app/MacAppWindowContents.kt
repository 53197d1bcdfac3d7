/*
 * Composable pieces for the Mac app's windows: each takes the MacApp holder and draws one window's
 * content or side effects from the state it exposes. The Files window asks the app to open its
 * files before showing them. The small functions at the end each return the current value of one
 * State; a read made during composition makes that composable redraw when the value changes.
 */
package now.getlinked.mac.app

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.awt.ComposeWindow
import androidx.compose.ui.window.FrameWindowScope
import androidx.compose.ui.window.MenuBar
import now.getlinked.about.ui.AboutScreen
import now.getlinked.about.ui.AboutUiState
import now.getlinked.calls.ui.CallCardUiState
import now.getlinked.codes.ui.CodeCardUiState
import now.getlinked.connection.ui.MenuPanelUiState
import now.getlinked.deck.application.DeckRecorderUiState
import now.getlinked.display.ui.ScreenPermissionsUiState
import now.getlinked.files.ui.FilesScreen
import now.getlinked.files.ui.FilesUiState
import now.getlinked.mac.terminal.adapters.TerminalAskCard
import now.getlinked.remote.domain.PinLockoutCardState
import now.getlinked.settings.ui.MacSettingsUiState
import now.getlinked.share.ui.ShareAskUiState
import now.getlinked.sound.application.SoundBubble

/**
 * Places the menu bar in the given window scope and hands ringShown and the app on to the View
 * menu unchanged.
 */
@Composable
internal fun AppWindowContent(ringShown: String?, app: MacApp, appWindow: FrameWindowScope) {
    appWindow.MenuBar { openWindowsViewMenu(ringShown, app, this) }
}

/** Reacts to the deck recording flag for this window whenever it changes. */
@Composable
internal fun WindowEffects(app: MacApp, window: ComposeWindow) {
    // Collects app.deckRecording as Compose state, so this composable recomposes each time the
    // flag changes.
    val recording by app.deckRecording.collectAsState()
    // Keyed on the flag, the effect is cancelled and started again on every change; going from
    // false to true runs windowRecordingEffect(window, true) once.
    LaunchedEffect(recording) { windowRecordingEffect(window, recording) }
}

@Composable
internal fun SettingsContent(
    app: MacApp,
    modifier: Modifier,
) {
    SettingsWindowContent(app, modifier)
}

/** The Files window — a pure now:files composable fed by the files presenter. */
@Composable
internal fun FilesContent(
    app: MacApp,
    state: State<FilesUiState>,
    modifier: Modifier,
) {
    // The Unit key runs openFiles once each time this content enters composition, not on later
    // recompositions.
    LaunchedEffect(Unit) { app.openFiles() }
    // The state is unwrapped here, so a change to it redraws the screen, and screen events go back
    // to the presenter's onEvent.
    FilesScreen(filesStateOf(state), app.filesPresenter::onEvent, modifier)
}

/** The About window — a pure now:about composable fed by the AboutPresenter. */
@Composable
internal fun AboutContent(
    app: MacApp,
    modifier: Modifier,
) {
    // The screen takes the presenter's state and sends its events back to the same presenter.
    AboutScreen(app.aboutPresenter.state, AboutActionHandler(app.aboutPresenter), modifier)
}

private fun soundBubbleOf(state: State<SoundBubble>): SoundBubble = state.value

private fun settingsOf(state: State<MacSettingsUiState>): MacSettingsUiState = state.value

private fun menuPanelOf(state: State<MenuPanelUiState>): MenuPanelUiState = state.value

private fun deckRecordingOf(state: State<Boolean>): Boolean = state.value

private fun recorderOf(state: State<DeckRecorderUiState>): DeckRecorderUiState = state.value

private fun filesStateOf(state: State<FilesUiState>): FilesUiState = state.value

private fun callsOf(state: State<List<CallCardUiState>>): List<CallCardUiState> = state.value

private fun callsHiddenOf(state: State<Boolean>): Boolean = state.value

private fun codesOf(state: State<List<CodeCardUiState>>): List<CodeCardUiState> = state.value

private fun lockoutsOf(state: State<List<PinLockoutCardState>>): List<PinLockoutCardState> = state.value

private fun terminalAsksOf(state: State<List<TerminalAskCard>>): List<TerminalAskCard> = state.value

private fun shareAskOf(state: State<ShareAskUiState>): ShareAskUiState = state.value

internal fun screenPermissionsOf(state: State<ScreenPermissionsUiState>): ScreenPermissionsUiState = state.value
