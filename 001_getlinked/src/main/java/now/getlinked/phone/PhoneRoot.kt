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
import now.getlinked.display.ui.Screen
import now.getlinked.find.ui.RingThisDeviceCard
import now.getlinked.link.ui.PhoneAppShell
import now.getlinked.link.ui.PhoneTab
import now.getlinked.notifications.ui.NotificationAccessPage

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
        PhoneTab.Devices -> Unit
        PhoneTab.Shared -> Unit
        PhoneTab.Settings -> {
            val ring by app.ring.state.collectAsState()
            Column(Modifier.fillMaxSize().padding(LinkTheme.spacing.s4)) {
                RingThisDeviceCard(ring, app.ring::onEvent)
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
