package now.getlinked.mac.app

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import androidx.compose.ui.unit.IntOffset
import kotlin.test.Test
import kotlin.test.assertFalse
import kotlin.test.assertNotNull
import kotlin.test.assertNull
import kotlin.test.assertTrue
import kotlinx.coroutines.flow.MutableStateFlow
import now.getlinked.connection.ui.MenuDeviceAction
import now.getlinked.link.ui.shutdown.ShutDownUiState

/** The menu panel opens at the status item's anchor, lists the linked phone, and leads to the settings window. */
@OptIn(ExperimentalTestApi::class)
class MacAppMenuWindowTest {
    @Test
    fun `the menu panel opens from the status item and its Settings opens the settings window`() = runComposeUiTest {
        CabledPhone().use { cabled ->
            val app = cabled.app
            app.start()
            app.toggleMenu(IntOffset(40, 20))
            setContent { MenuPanelOf(app) }
            waitUntil(timeoutMillis = 10_000) { app.menu.state.value.devices.any { it.name == "Pixel" } }
            onNodeWithTag("e2e:menu.card.${cabled.phoneFp.value}").assertExists()
            assertFalse(app.settingsWindow.open)
            onNodeWithText("Settings").performClick()
            waitForIdle()
            assertTrue(app.settingsWindow.open)
            assertNull(app.menuAnchor)
        }
    }

    @Test
    fun `with no devices yet the menu panel offers the app, which opens the Install window`() = runComposeUiTest {
        CabledPhone().use { cabled ->
            val app = cabled.app
            app.peerStore.forget(cabled.phoneFp)
            app.start()
            app.toggleMenu(IntOffset(40, 20))
            setContent {
                if (app.menuAnchor != null) {
                    val panel by app.menu.state.collectAsState()
                    MenuPanelContent(panel, false, {}, null, {}, ShutDownUiState(), {}, app.menu::onAction, { _, _ -> }, {})
                }
            }
            onNodeWithText("Get the app on a device").performClick()
            waitForIdle()
            assertTrue(app.installWindow.open)
            assertNull(app.menuAnchor)
        }
    }

    @Test
    fun `Extend off the plan keeps the panel open and says why in words`() = runComposeUiTest {
        CabledPhone().use { cabled ->
            val app = cabled.app
            app.start()
            app.toggleMenu(IntOffset(40, 20))
            setContent { MenuPanelOf(app) }
            app.onDeviceAction(cabled.phoneFp.value, MenuDeviceAction.Extend, fromMenu = true)
            waitUntil(timeoutMillis = 10_000) {
                onAllNodesWithText("Extending the display isn't included in your plan.").fetchSemanticsNodes().isNotEmpty()
            }
            assertNotNull(app.menuAnchor)
        }
    }

    /** What the menu window draws while the anchor is set, its device actions going to [app]. */
    @Composable
    private fun MenuPanelOf(app: MacApp) {
        if (app.menuAnchor != null) {
            val panel by app.menu.state.collectAsState()
            MenuPanelContent(
                panel, false, {}, null, {}, ShutDownUiState(), {},
                app.menu::onAction, { id, action -> app.onDeviceAction(id, action, true) }, app::onMenuPage,
            )
        }
    }
}
