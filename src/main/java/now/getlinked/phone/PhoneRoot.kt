/*
 * The phone's root page: on Video, the tab host with the chosen tab's page; on any other page,
 * that page over the host, with back returning through the navigator's history.
 */
package now.getlinked.phone

import now.getlinked.link.ui.PhoneSharedPage
import now.getlinked.link.ui.DeviceMorphContent
import now.getlinked.link.ui.title
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import now.getlinked.store.ui.LocalEntitlement
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import androidx.compose.ui.Modifier
import now.getlinked.account.ui.YourPlanPage
import now.getlinked.designsystem.LinkTheme
import now.getlinked.display.domain.AppTheme
import now.getlinked.designsystem.components.PageScaffold
import now.getlinked.display.ui.Screen
import now.getlinked.find.ui.RingingScreen
import now.getlinked.find.ui.RingingUiState
import now.getlinked.link.ui.ConnectHelpPage
import now.getlinked.link.ui.PhoneAppShell
import now.getlinked.link.ui.PhoneDevicePage
import now.getlinked.onboarding.ui.DeviceOnboardingScreen
import now.getlinked.link.ui.PhoneTab
import now.getlinked.notifications.ui.NotificationAccessPage
import now.getlinked.access.ui.AccessPrompt

/** The root of the phone app's window. */
@Composable
fun PhoneRoot(app: PhoneApp) {
    // The phone's own entitlement (free until the store says otherwise) gates the Pro surfaces.
    val entitlement by app.entitlement.collectAsState()
    // The theme picked on the Appearance page: light, dark, or as the system is.
    val theme = app.deviceSettings.state.collectAsState().value.viewer.theme
    val dark = if (theme == AppTheme.System) androidx.compose.foundation.isSystemInDarkTheme() else theme == AppTheme.Dark
    LinkTheme(darkTheme = dark) { CompositionLocalProvider(LocalEntitlement provides entitlement.atOrFree(System.currentTimeMillis())) {
        val navigator = app.navigator
        // The window in front again is the app coming back (from the OS's settings, say): the onboarding
        // and a Mac's ask waiting on a setting look afresh.
        val focused = androidx.compose.ui.platform.LocalWindowInfo.current.isWindowFocused
        androidx.compose.runtime.LaunchedEffect(focused) {
            if (focused) {
                app.onboarding.resumed()
                app.accessPrompts.resumed()
            }
        }
        val screen by navigator.screen.collectAsState()
        val tab by navigator.tab.collectAsState()
        val ring by app.ringLink.ringer.ringing.collectAsState()
        val names by app.accountNames.collectAsState()
        // A ring from a Mac covers every page until someone here stops it. The Mac goes by the name
        // the account has for it now (a guest by its own label).
        ring?.let { request ->
            val time = remember(request.id) { LocalDateTime.now().format(DateTimeFormatter.ofPattern("HH:mm · EEEE")) }
            val from = request.from?.takeUnless { request.guest }?.let { names[it.value] } ?: request.fromName
            RingingScreen(RingingUiState(macName = from, clock = time, torch = false), onStop = app.ringLink.ringer::found)
            return@CompositionLocalProvider
        }
        // With no Mac linked and not going on without one, or while a first run is under way, the
        // onboarding covers every page.
        val onboarding by app.onboarding.active.collectAsState()
        val prompt by app.accessPrompts.state.collectAsState()
        // The store (Upgrade, the Pro gates, Restore) over every page; a feature the navigator's gate refused opens it.
        // The window's background is the theme's, as an app's window follows its theme.
        now.getlinked.store.ui.StoreHost(app.purchases, onManage = navigator::openPlaySubscriptions) { Box(Modifier.fillMaxSize().background(LinkTheme.colors.window)) {
            if (onboarding) {
                DisposableEffect(app.onboarding) {
                    app.onboarding.opened()
                    onDispose { app.onboarding.closed() }
                }
                val state by app.onboarding.state.collectAsState()
                DeviceOnboardingScreen(state, app.onboarding.actions)
            } else {
                // Home cards morph into the device page and back.
                DeviceMorphContent(screen, isHome = { it == Screen.Video }, isPage = { it == Screen.MacDevice }) { shown ->
                    when (shown) {
                        Screen.Video -> PhoneAppShell(selected = tab, onTabSelected = navigator::showTab) {
                            TabPage(app, tab)
                        }
                        else -> PhonePage(app, shown)
                    }
                }
            }
            // A Mac's request for something this phone blocks waits over every page until it is answered.
            prompt?.let { AccessPrompt(it, app.accessPrompts::onEvent) }
            now.getlinked.store.ui.RefusedEntries(app.proRefused)
        } }
    } }
}

/** The page of one home tab. */
@Composable
private fun TabPage(app: PhoneApp, tab: PhoneTab) {
    when (tab) {
        PhoneTab.Devices -> DevicesTab(app)
        PhoneTab.Shared -> {
            val home by app.home.state.collectAsState()
            val account by app.accountSheet.state.collectAsState()
            PhoneSharedPage(home, app.home::onEvent, account = account, onAccountEvent = app.accountSheet::onEvent, onPlan = app.navigator::showPlan)
        }
        PhoneTab.Settings -> SettingsTab(app)
    }
}

/** A page the navigator opened over the tab host. */
@Composable
private fun PhonePage(app: PhoneApp, screen: Screen) {
    val navigator = app.navigator
    when (screen) {
        Screen.NotificationAccess -> {
            val state by app.notificationAccess.state.collectAsState()
            NotificationAccessPage(state, app.notificationAccess::onOpenSettings, navigator::back)
            // Access the OS granted ends the page's errand, back to where it was opened.
            val granted by app.system.notificationAccess.collectAsState()
            if (granted) androidx.compose.runtime.LaunchedEffect(Unit) { if (navigator.screen.value == Screen.NotificationAccess) navigator.back() }
        }
        Screen.MacDevice -> {
            val home by app.home.state.collectAsState()
            val mac by navigator.macPage.collectAsState()
            val sound by app.macSound.state.collectAsState()
            home.devices.firstOrNull { it.id == mac }?.let { PhoneDevicePage(it, home, sound = sound, onEvent = app.home::onEvent, onSound = app.macSound::onEvent, onBack = navigator::back, browse = now.getlinked.features.domain.FeatureId.BrowseFiles in it.ready) }
                // A Mac that left the account takes its page with it, back to where it was opened.
                ?: androidx.compose.runtime.LaunchedEffect(mac) { if (navigator.screen.value == Screen.MacDevice) navigator.back() }
        }
        Screen.Plan -> {
            val account by app.accountSheet.state.collectAsState()
            val paused by app.thisPaused.collectAsState()
            YourPlanPage(account, app.accountSheet::onEvent, app::onPlanEvent, navigator::back, paused = paused)
            // The plan's device limit: while it pauses devices, the chooser asks over the page which stay linked.
            app.chooseDevices.chooser.collectAsState().value?.let { chooser ->
                val choose = app.chooseDevices::onEvent
                now.getlinked.designsystem.components.ModalSheet(onDismiss = { choose(now.getlinked.store.ui.ChooseDevicesEvent.Later) }) {
                    now.getlinked.store.ui.ChooseDevicesCard(chooser, { choose(now.getlinked.store.ui.ChooseDevicesEvent.Choose(it)) }, { choose(now.getlinked.store.ui.ChooseDevicesEvent.Later) }, Modifier.padding(horizontal = LinkTheme.spacing.s4))
                }
            }
        }
        Screen.Join -> navigator.joinCode.collectAsState().value?.let { code ->
            val scope = androidx.compose.runtime.rememberCoroutineScope()
            val join = remember(code) { app.join(code, scope) }
            val state by join.state.collectAsState()
            now.getlinked.devicesharing.ui.JoinPage(state, join::onEvent, navigator::back)
        }
        Screen.ConnectHelp -> ConnectHelpPage(onBack = navigator::back, onGetLink = navigator::openWebsite)
        Screen.TvRemote -> PhoneTvRemotePage(app)
        Screen.Deck -> PhoneDeckPage(app)
        Screen.BrowseFiles -> PhoneBrowseFilesPage(app)
        Screen.Terminal -> PhoneTerminalPage(app)
        Screen.Settings -> SettingsSectionPage(app)
        Screen.Developer -> DeveloperSettingsPage(app)
        Screen.AndroidDevice -> PhoneAndroidDevicePage(app)
        Screen.About -> PhoneAboutPage(app)
        Screen.SharedDeviceAbout -> PhoneSharedDeviceAboutPage(app)
        Screen.Stats -> PhoneStatsPage(app)
        Screen.Remote -> PhoneRemotePage(app)
        Screen.Cameras -> PhoneCamerasPage(app)
        Screen.PeerMirror -> PhonePeerMirrorPage(app)
        Screen.PeerSound -> PhonePeerSoundPage(app)
        Screen.MacSound -> PhoneMacSoundPage(app)
        Screen.SharingHub, Screen.SharingPage, Screen.SharingPerson -> PhoneSharingPage(app, screen)
        else -> PageScaffold(title = screen.name, onBack = navigator::back, actions = null) { padding ->
            Box(Modifier.fillMaxSize().padding(padding))
        }
    }
}
