/*
 * The phone's root page: on Video, the tab host with the chosen tab's page; on any other page,
 * that page over the host, with back returning through the navigator's history.
 */
package now.getlinked.phone

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.PageScaffold
import now.getlinked.designsystem.components.SegmentRow
import now.getlinked.designsystem.components.SegmentedList
import now.getlinked.display.ui.Screen
import now.getlinked.find.ui.RingThisDeviceCard
import now.getlinked.link.ui.PhoneAppShell
import now.getlinked.link.ui.PhoneHomeEvent
import now.getlinked.link.ui.PhoneHomeUiState
import now.getlinked.link.ui.PhoneLinkStatus
import now.getlinked.link.ui.PhoneTab
import now.getlinked.notifications.ui.NotificationAccessPage
import now.getlinked.presence.domain.DevicePresence
import now.getlinked.presence.ui.PresenceTag
import now.getlinked.presence.ui.rememberInternet
import now.getlinked.presence.ui.rememberNow
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.home_unlinked
import now.getlinked.ui.resources.home_unlinked_detail
import now.getlinked.ui.resources.phone_tab_devices
import org.jetbrains.compose.resources.stringResource

/** The root of the phone app's window. */
@Composable
fun PhoneRoot(app: PhoneApp) {
    LinkTheme {
        val navigator = app.navigator
        val screen by navigator.screen.collectAsState()
        val tab by navigator.tab.collectAsState()
        when (screen) {
            Screen.Video -> PhoneAppShell(selected = tab, onTabSelected = navigator::showTab) {
                TabPage(app, tab)
            }
            else -> PhonePage(app, screen)
        }
    }
}

/** The page of one home tab. */
@Composable
private fun TabPage(app: PhoneApp, tab: PhoneTab) {
    when (tab) {
        PhoneTab.Devices -> {
            val home by app.home.state.collectAsState()
            DevicesPage(home, app.home::onEvent)
        }
        PhoneTab.Shared -> Unit
        PhoneTab.Settings -> {
            val ring by app.ring.state.collectAsState()
            Column(Modifier.fillMaxSize().padding(LinkTheme.spacing.s4)) {
                RingThisDeviceCard(ring, app.ring::onEvent)
            }
        }
    }
}

/**
 * The Devices tab: every Mac of the account with how it stands; a tap opens its page. With no Mac
 * linked, the page says so.
 */
@Composable
private fun DevicesPage(home: PhoneHomeUiState, onEvent: (PhoneHomeEvent) -> Unit) {
    Column(Modifier.fillMaxSize().padding(LinkTheme.spacing.s4)) {
        SegmentedList(title = stringResource(Res.string.phone_tab_devices)) {
            if (home.devices.isEmpty()) {
                item { shape -> SegmentRow(shape, title = stringResource(Res.string.home_unlinked), subtitle = stringResource(Res.string.home_unlinked_detail)) }
            }
            home.devices.forEach { device ->
                item { shape ->
                    val link = device.link
                    SegmentRow(
                        shape,
                        title = when (link) {
                            is PhoneLinkStatus.Connected -> link.macName
                            is PhoneLinkStatus.Searching -> link.macName
                            PhoneLinkStatus.NotLinked -> stringResource(Res.string.home_unlinked)
                        },
                        onClick = { onEvent(PhoneHomeEvent.OpenDevice(device.id)) },
                        trailing = {
                            PresenceTag(
                                when (link) {
                                    is PhoneLinkStatus.Connected -> DevicePresence.Connected
                                    is PhoneLinkStatus.Searching -> DevicePresence.of(false, link.seen, rememberNow(), link.nearby, rememberInternet())
                                    PhoneLinkStatus.NotLinked -> DevicePresence.Unknown
                                },
                            )
                        },
                    )
                }
            }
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
        else -> PageScaffold(title = screen.name, onBack = navigator::back, actions = null) { padding ->
            Box(Modifier.fillMaxSize().padding(padding))
        }
    }
}
