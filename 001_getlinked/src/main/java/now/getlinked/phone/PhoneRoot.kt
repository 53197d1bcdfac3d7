/*
 * The phone's root page: on Video, the tab host with the chosen tab's page; on any other page,
 * that page over the host, with back returning through the navigator's history.
 */
package now.getlinked.phone

import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.ui.platform.testTag
import now.getlinked.link.ui.HomeCarousel
import now.getlinked.link.ui.PhoneSharedPage
import now.getlinked.link.ui.MacArt
import now.getlinked.link.ui.DeviceVitals
import now.getlinked.link.ui.DevicePageScaffold
import now.getlinked.link.ui.DeviceMorphContent
import now.getlinked.link.ui.DeviceHeroCard
import now.getlinked.link.ui.HomeHero
import now.getlinked.link.ui.carouselHeroes
import now.getlinked.link.ui.homeHeroes
import now.getlinked.link.ui.playingFirst
import now.getlinked.link.ui.presence
import now.getlinked.link.ui.rememberHomeCarousel
import now.getlinked.link.ui.title
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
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
import now.getlinked.designsystem.components.PageScaffold
import now.getlinked.designsystem.components.SegmentRow
import now.getlinked.designsystem.components.SegmentedList
import now.getlinked.display.ui.Screen
import now.getlinked.find.ui.RingThisDeviceCard
import now.getlinked.find.ui.RingingScreen
import now.getlinked.find.ui.RingingUiState
import now.getlinked.link.ui.ConnectHelpPage
import now.getlinked.link.ui.PhoneAppShell
import now.getlinked.link.ui.PhoneDeviceUiState
import now.getlinked.link.ui.PhoneHomeEvent
import now.getlinked.link.ui.PhoneHomeUiState
import now.getlinked.link.ui.PhoneLinkStatus
import now.getlinked.onboarding.ui.DeviceOnboardingScreen
import now.getlinked.link.ui.PhoneTab
import now.getlinked.notifications.ui.NotificationAccessPage
import now.getlinked.presence.ui.PresenceTag
import now.getlinked.presence.ui.rememberInternet
import now.getlinked.presence.ui.rememberNow
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.device_disconnect
import now.getlinked.ui.resources.home_unlinked
import now.getlinked.ui.resources.home_unlinked_detail
import now.getlinked.ui.resources.phone_send_files
import now.getlinked.ui.resources.phone_sound
import now.getlinked.ui.resources.phone_tab_devices
import now.getlinked.ui.resources.reach_action_connect
import org.jetbrains.compose.resources.stringResource

/** The root of the phone app's window. */
@Composable
fun PhoneRoot(app: PhoneApp) {
    // The phone's own entitlement (free until the store says otherwise) gates the Pro surfaces.
    val entitlement by app.entitlement.collectAsState()
    LinkTheme { CompositionLocalProvider(LocalEntitlement provides entitlement.atOrFree(System.currentTimeMillis())) {
        val navigator = app.navigator
        val screen by navigator.screen.collectAsState()
        val tab by navigator.tab.collectAsState()
        val ring by app.ringLink.ringer.ringing.collectAsState()
        // A ring from a Mac covers every page until someone here stops it.
        ring?.let { request ->
            val time = remember(request.id) { LocalDateTime.now().format(DateTimeFormatter.ofPattern("HH:mm · EEEE")) }
            RingingScreen(RingingUiState(macName = request.fromName, clock = time, torch = false), onStop = app.ringLink.ringer::found)
            return@CompositionLocalProvider
        }
        // With no Mac linked and not going on without one, or while a first run is under way, the
        // onboarding covers every page.
        val onboarding by app.onboarding.active.collectAsState()
        if (onboarding) {
            DisposableEffect(app.onboarding) {
                app.onboarding.opened()
                onDispose { app.onboarding.closed() }
            }
            val state by app.onboarding.state.collectAsState()
            DeviceOnboardingScreen(state, app.onboarding.actions)
            return@CompositionLocalProvider
        }
        // Home cards morph into the device page and back.
        DeviceMorphContent(screen, isHome = { it == Screen.Video }, isPage = { it == Screen.MacDevice }) { shown ->
            when (shown) {
                Screen.Video -> PhoneAppShell(selected = tab, onTabSelected = navigator::showTab) {
                    TabPage(app, tab)
                }
                else -> PhonePage(app, shown)
            }
        }
    } }
}

/** The page of one home tab. */
@Composable
private fun TabPage(app: PhoneApp, tab: PhoneTab) {
    when (tab) {
        PhoneTab.Devices -> {
            val home by app.home.state.collectAsState()
            DevicesPage(home, app.home::onEvent)
        }
        PhoneTab.Shared -> {
            val home by app.home.state.collectAsState()
            val account by app.accountSheet.state.collectAsState()
            PhoneSharedPage(home, app.home::onEvent, account = account, onAccountEvent = app.accountSheet::onEvent, onPlan = app.navigator::showPlan)
        }
        PhoneTab.Settings -> {
            val ring by app.ring.state.collectAsState()
            Column(Modifier.fillMaxSize().padding(LinkTheme.spacing.s4)) {
                RingThisDeviceCard(ring, app.ring::onEvent)
            }
        }
    }
}

/**
 * The Devices tab: the home carousel of the Macs (the connected ones, or every Mac while none is),
 * then every Mac of the account with how it stands; a tap on a card or a row opens its page. With
 * no Mac linked, the page says so and offers the connect help.
 */
@Composable
private fun DevicesPage(home: PhoneHomeUiState, onEvent: (PhoneHomeEvent) -> Unit) {
    val all = homeHeroes(home, emptyList())
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(LinkTheme.spacing.s4),
        verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s4),
    ) {
        if (all.isNotEmpty()) {
            val heroes = playingFirst(carouselHeroes(all), emptyList(), home.focus)
            val carousel = rememberHomeCarousel(heroes)
            HomeCarousel(heroes, carousel, card = { hero, modifier -> HeroCard(hero, modifier, onEvent) }, tiles = {})
        }
        SegmentedList(title = stringResource(Res.string.phone_tab_devices)) {
            if (home.devices.isEmpty()) {
                item { shape ->
                    SegmentRow(
                        shape,
                        title = stringResource(Res.string.home_unlinked),
                        subtitle = stringResource(Res.string.home_unlinked_detail),
                        onClick = { onEvent(PhoneHomeEvent.OpenConnectHelp) },
                    )
                }
            }
            home.devices.forEach { device ->
                item { shape ->
                    val link = device.link
                    SegmentRow(
                        shape,
                        title = link.title(),
                        onClick = { onEvent(PhoneHomeEvent.OpenDevice(device.id)) },
                        trailing = { PresenceTag(link.presence()) },
                    )
                }
            }
        }
    }
}

/** A Mac's card in the home carousel, on the device hero card: its art, name and presence; a tap opens its page. */
@Composable
private fun HeroCard(hero: HomeHero, modifier: Modifier, onEvent: (PhoneHomeEvent) -> Unit) {
    when (hero) {
        is HomeHero.Mac -> DeviceHeroCard(
            presence = hero.link.presence(),
            title = hero.link.title(),
            art = { artModifier -> MacArt(hero.kind, artModifier) },
            onOpen = { onEvent(PhoneHomeEvent.OpenDevice(hero.id)) },
            modifier = modifier.testTag("e2e:home.macCard"),
            morph = hero.id,
            connecting = (hero.link as? PhoneLinkStatus.Searching)?.connecting == true,
        )
        is HomeHero.Device -> DeviceHeroCard(
            presence = hero.device.presence(rememberNow(), rememberInternet()),
            title = hero.device.name,
            art = {},
            onOpen = null,
            modifier = modifier,
            morph = hero.id,
        )
    }
}

/**
 * One Mac's page on the device page scaffold: its art, name, presence and vitals in the hero band,
 * then connecting or disconnecting it, its sound, and sending it files.
 */
@Composable
private fun MacPage(device: PhoneDeviceUiState, onEvent: (PhoneHomeEvent) -> Unit, onBack: () -> Unit) {
    val link = device.link
    val connected = link as? PhoneLinkStatus.Connected
    val searching = link as? PhoneLinkStatus.Searching
    DevicePageScaffold(
        id = device.id,
        title = link.title(),
        art = { modifier -> MacArt(device.kind, modifier) },
        onBack = onBack,
        presence = link.presence(),
        statusTag = "e2e:macPage.status",
        vitals = DeviceVitals(
            battery = connected?.battery,
            connected = connected != null,
            liveUpdate = connected?.liveUpdate == true,
            controlsShown = connected != null,
        ),
        connecting = searching != null && (searching.connecting || searching.stage != null || searching.reconnecting),
        actions = null,
        foot = null,
    ) {
        SegmentedList {
            item { shape ->
                if (connected != null) {
                    SegmentRow(shape, title = stringResource(Res.string.device_disconnect), onClick = { onEvent(PhoneHomeEvent.DisconnectMac(device.id)) })
                } else {
                    SegmentRow(shape, title = stringResource(Res.string.reach_action_connect), onClick = { onEvent(PhoneHomeEvent.ConnectMac(device.id)) })
                }
            }
            item { shape -> SegmentRow(shape, title = stringResource(Res.string.phone_sound), onClick = { onEvent(PhoneHomeEvent.OpenSound(device.id)) }) }
            item { shape -> SegmentRow(shape, title = stringResource(Res.string.phone_send_files), onClick = { onEvent(PhoneHomeEvent.SendFiles(device.id)) }) }
        }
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
        }
        Screen.MacDevice -> {
            val home by app.home.state.collectAsState()
            val mac by navigator.macPage.collectAsState()
            home.devices.firstOrNull { it.id == mac }?.let { MacPage(it, app.home::onEvent, navigator::back) }
        }
        Screen.Plan -> {
            val account by app.accountSheet.state.collectAsState()
            YourPlanPage(account, app.accountSheet::onEvent, app::onPlanEvent, navigator::back)
        }
        Screen.Join -> navigator.joinCode.collectAsState().value?.let { code ->
            val scope = androidx.compose.runtime.rememberCoroutineScope()
            val join = remember(code) { app.join(code, scope) }
            val state by join.state.collectAsState()
            now.getlinked.devicesharing.ui.JoinPage(state, join::onEvent, navigator::back)
        }
        Screen.ConnectHelp -> ConnectHelpPage(onBack = navigator::back, onGetLink = navigator::openWebsite)
        else -> PageScaffold(title = screen.name, onBack = navigator::back, actions = null) { padding ->
            Box(Modifier.fillMaxSize().padding(padding))
        }
    }
}
