/*
 * Builds the Mac app's windows from the state held on one MacApp object, so each window is in the
 * composition only while its open flag, anchor or state value is set, and leaves it when that
 * value clears. Most windows collect a presenter's state flow with collectAsState and send events
 * back to the same presenter: the window draws and the presenter owns the state. The settings
 * window also runs effects that report the shown device page to the app and to app.phone. Mirror
 * windows are keyed by fingerprint, so each keeps its own remembered state as the list changes.
 */
package now.getlinked.mac.app

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import now.getlinked.display.ui.ScreenPermissionsWindowSize
import now.getlinked.install.ui.InstallWindowSize
import now.getlinked.settings.ui.MacSettingsSection
import now.getlinked.terminal.ui.TerminalAskCardUiState
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.window_title_about
import now.getlinked.ui.resources.window_title_allow
import now.getlinked.ui.resources.window_title_files
import now.getlinked.ui.resources.window_title_install
import org.jetbrains.compose.resources.stringResource

/** Draws every window of the Mac app that is currently open. */
@Composable
internal fun OpenWindows(app: MacApp) {
    // The menu is composed only while menuAnchor is non-null, and that anchor is passed through as
    // where the menu attaches; closeMenu is handed over so the window can end itself.
    app.menuAnchor?.let { anchor ->
        MenuWindow(
            anchor,
            app.menu,
            app::closeMenu,
            app.requiredNotifications,
            app.offlineHome,
            app::onOfflineFromMenu,
            app.shutDownPresenter.state,
            app.shutDownPresenter::onEvent,
            { id, action -> openWindowsDeviceAction(app, id, action) },
            app::onMenuPage,
        )
    }
    // With the main window closed, the shut-down dialogs take a window of their own (the menu panel is too small for them).
    if (!app.settingsWindow.open) ShutDownWindow(app.shutDownPresenter.state, app.shutDownPresenter::onEvent)
    DeviceShareSheets(app)
    PlayOnTvSheets(app)
    app.statsAnchor?.let { anchor ->
        StatsWindow(anchor, app.stats, app::onStatsEvent, app::closeStats)
    }
    TvRemoteAppWindow(app.tvRemote, 0, app.tvView)
    // collectAsState subscribes to the flow, so each new value recomposes here; a null player
    // composes no window.
    val miniPlayer by app.media.miniPlayer.collectAsState()
    miniPlayer?.let { state ->
        MiniPlayerWindow(state, app.media.miniPlayerCorner, app.media::onEvent)
    }
    val bubble by app.soundBubble.collectAsState()
    bubble?.let { VolumeBubbleWindow(it) }
    HomeRingWindow(app.cloud.homeRinger)
    // The settings and menu state are collected only while the window is open, so nothing
    // subscribes while it is closed.
    if (app.settingsWindow.open) {
        val state by app.settingsPresenter.state.collectAsState()
        val panel by app.menu.state.collectAsState()
        // Null when no device page is shown, which also keeps the two effects below from reporting
        // a device.
        val deviceShown = state.devicePage?.fingerprint
        // Fingerprint of the shown device page, only while its card can ring or is ringing.
        val ringShown = state.devicePage
            ?.takeIf { state.section == MacSettingsSection.Devices }
            ?.let { page ->
                panel.devices.firstOrNull { page.cardIds.contains(it.id) }
                    ?.takeIf { it.ringable || it.ring.active }
                    ?.let { page.fingerprint }
            }
        // Keyed by the fingerprint, this runs once per newly shown device rather than on every
        // recomposition; a change back to null starts the effect without calling show.
        LaunchedEffect(deviceShown) {
            if (deviceShown != null) {
                app.phone.show(deviceShown)
            }
        }
        // True only when a device page exists and the Devices section is selected; a page left set
        // while another section is chosen gives false.
        val onDevicePage = deviceShown != null && state.section == MacSettingsSection.Devices
        // When the flag flips, the old effect's onDispose reports false before the new effect
        // reports its value, and closing the window also reports false, so the menu is not left
        // marked as showing a device page.
        DisposableEffect(onDevicePage) { openWindowsDisposable(onDevicePage, app, this) }
        // The key handler returns true only when windowShortcut maps the event to a section and
        // showSettings is called with it; a null mapping leaves the event unconsumed.
        AppWindow(
            "Link",
            MainWindowSize,
            app.settingsWindow.focusRequests,
            app.settingsWindow::close,
            MainWindowMinimumSize,
            { event -> windowShortcut(event)?.let { app.showSettings(it) } != null },
            menuBar = { AppWindowContent(ringShown, app, this) },
            withWindow = { window -> WindowEffects(app, window) },
        ) { modifier ->
            SettingsContent(app, modifier)
        }
    }
    val deckRecording by app.deckRecording.collectAsState()
    // The recorder state is collected only while deck recording is on, so its window and
    // subscription exist together.
    if (deckRecording) {
        val recorder by app.deckRecorder.state.collectAsState()
        DeckRecordingWindow(recorder, app.deckRecorder::onEvent)
    }
    if (app.filesWindow.open) {
        val state = app.filesPresenter.state.collectAsState()
        AppWindow(
            stringResource(Res.string.window_title_files),
            DpSize(1160.dp, 700.dp),
            app.filesWindow.focusRequests,
            app.filesWindow::close,
            DpSize(720.dp, 420.dp),
        ) { modifier ->
            FilesContent(app, state, modifier)
        }
    }
    if (app.browseWindow.open) {
        BrowseFilesWindow(app)
    }
    if (app.otherMacRemote.window.open) {
        RemoteWindow(app.otherMacRemote)
    }
    if (app.remoteTerminalWindow.open) {
        RemoteTerminalWindow(app.remoteTerminal, app.remoteTerminalWindow)
    }
    if (app.aboutWindow.open) {
        AppWindow(
            stringResource(Res.string.window_title_about),
            DpSize(520.dp, Dp.Unspecified),
            app.aboutWindow.focusRequests,
            app.aboutWindow::close,
        ) { modifier ->
            AboutContent(app, modifier)
        }
    }
    MessagesWindows(app.messages, app.windowPlaces, app::showHome)
    val calls by app.calls.state.collectAsState()
    val callsHidden by app.calls.hidden.collectAsState()
    val codes by app.codes.state.collectAsState()
    val lockouts by app.pinLockouts.state.collectAsState()
    val terminalAsks by app.terminalAsker.cards.collectAsState()
    val shareAsk by app.shareAsk.state.collectAsState()
    // The nonce is captured at composition, so the card's event lambda answers the ask that was
    // drawn, even if a newer ask arrives before the event.
    val shownAsk = shareAsk?.nonce
    // One card window holds every kind of card and is composed only while at least one list is
    // non-empty or a share ask is present.
    if (calls.isNotEmpty() || codes.isNotEmpty() || lockouts.isNotEmpty() || terminalAsks.isNotEmpty() ||
        shareAsk != null
    ) {
        // callsHidden is negated because the window takes whether calls are visible; askTexts is
        // looked up only when an ask exists, else an empty list is passed.
        CardWindow(
            calls,
            !callsHidden,
            codes,
            app.calls::onEvent,
            app.codes::onEvent,
            lockouts,
            app.pinLockouts::onEvent,
            terminalAsks.map { TerminalAskCardUiState(it.id, it.device) },
            app.terminalAsker::answer,
            shareAsk,
            { event -> openWindowsShareAsk(shownAsk, app, event) },
            shownAsk?.let { app.askTexts(it) } ?: emptyList(),
        )
    }
    app.remoteIndicator.Window()
    app.pointerAway.Window()
    app.cameraCapsule.Window()
    if (app.finderPromptWindow.open) {
        FinderPromptWindow(app.finderPrompt, app.finderPromptWindow.focusRequests)
    }
    DisclosureWindow(app.disclosures)
    app.macOwner.Window()
    ReportsConsentWindow(app.reportsAnswered, app::answerReports)
    QuitWindow(app.quitGuard)
    TerminalWindows(app.terminalWindows)
    if (app.permissionsWindow.open) {
        val state = app.permissions.state.collectAsState()
        AppWindow(
            stringResource(Res.string.window_title_allow),
            ScreenPermissionsWindowSize,
            app.permissionsWindow.focusRequests,
            app.permissionsWindow::close,
        ) { modifier ->
            screenPermissionsContent(app, state, modifier)
        }
    }
    if (app.installWindow.open) {
        val state = app.install.state.collectAsState()
        AppWindow(
            stringResource(Res.string.window_title_install),
            InstallWindowSize,
            app.installWindow.focusRequests,
            app.installWindow::close,
        ) { modifier ->
            installContent(app, state, modifier)
        }
    }
    if (app.cameraWindow.open) {
        CameraWindow(app.camera, app.access, app.cameraWindow.focusRequests, app.cameraWindow::close)
    }
    // The dismiss lambda sets includedNote to null, which drops this window on the next
    // recomposition. Composed after the Camera window, so the note
    // that "Use as camera" opens shows above it.
    app.includedNote?.let { capability ->
        IncludedNoteWindow(capability, app.includedWebcam, { app.includedNote = null })
    }
    val mirrors by app.mirrors.windows.collectAsState()
    // Inline mirrors are skipped here; key ties each window's remembered state to its fingerprint,
    // so removing or reordering entries does not hand one device's window to another.
    mirrors.filterNot { it.inline }.forEach { window ->
        key(window.fingerprint) {
            // The same picture panel is passed to the window and captured by its event lambda, so
            // events go to the panel being drawn.
            val picture = app.picturePanel(window)
            MirrorWindow(
                window,
                app.access,
                picture,
                { event -> openWindowsPictureEvent(picture, app, window, event) },
                { app.mirrors.close(window.fingerprint) },
                { width, height -> openWindowsResized(app, window, width, height) },
            )
        }
    }
}
