package now.getlinked.phone

import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue
import now.getlinked.display.ui.Screen
import now.getlinked.link.ui.PhoneTab
import now.getlinked.notifications.ui.AccessStep
import now.getlinked.stubs.phone.PhoneSystem

class PhoneNavigationTest {
    private val app = PhoneApp(
        PhoneConfig.fromSystem { null }.copy(dataDir = File("target/phone-test").apply { deleteRecursively() }),
        PhoneSystem(picker = { emptyList() }),
    )

    @AfterTest
    fun stop() = app.stop()

    @Test
    fun pagesOpenOverTheTabsAndBackWalksTheHistory() {
        val nav = app.navigator
        nav.showTab(PhoneTab.Settings)
        nav.showSettings()
        nav.showAbout()
        // Opening a page already on the stack unwinds to it instead of piling up.
        nav.showSettings()
        assertEquals(Screen.Settings, nav.screen.value)
        nav.back()
        assertEquals(Screen.Video, nav.screen.value)
        assertEquals(PhoneTab.Settings, nav.tab.value)

        nav.showDevice("mac-1")
        assertEquals("mac-1", nav.macPage.value)
        assertTrue(nav.takeEntrance())
        assertFalse(nav.takeEntrance())
    }

    @Test
    fun aProFeatureOnTheFreePlanOpensThePlanPage() {
        app.navigator.showRemote("mac-1")
        assertEquals(Screen.Plan, app.navigator.screen.value)
        app.navigator.showCameras()
        assertEquals(Screen.Cameras, app.navigator.screen.value)
    }

    @Test
    fun notificationAccessWalksARestrictedAppThroughAppInfoFirst() {
        val access = app.notificationAccess
        assertEquals(AccessStep.AllowRestrictedSettings, access.state.value.step)
        access.onOpenSettings(access.state.value.step)
        // The page follows the settings store, so it moves on once the store's change arrives.
        runBlocking { withTimeout(5_000) { access.state.first { it.step == AccessStep.TurnOnAccess } } }
        assertFalse(app.system.notificationAccess.value)
        access.onOpenSettings(access.state.value.step)
        assertTrue(app.system.notificationAccess.value)
    }
}
