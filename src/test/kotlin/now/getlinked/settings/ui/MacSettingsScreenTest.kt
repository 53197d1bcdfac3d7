package now.getlinked.settings.ui

import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import androidx.compose.ui.test.waitUntilExactlyOneExists
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertFalse
import now.getlinked.designsystem.LinkTheme
import now.getlinked.mac.app.MacApp
import now.getlinked.mac.app.MacConfig
import now.getlinked.settings.domain.CloudSettings

@OptIn(ExperimentalTestApi::class)
class MacSettingsScreenTest {
    /** The settings window drawn from a Mac app's presenters: picking a section shows its pane, and a switch there changes the app's settings. */
    @Test
    fun sectionsComposeFromTheAppsStateAndChangeIt() = runComposeUiTest {
        val data = Files.createTempDirectory("mac").toFile()
        System.setProperty("getlinked.dataDir", data.path)
        val app = MacApp(MacConfig(CloudSettings("http://127.0.0.1:9/v1", "http://127.0.0.1:9/db", "http://127.0.0.1:9/gw", "key", emptyList()), data, "getlinked-local", "", "", ""))
        try {
            setContent {
                LinkTheme {
                    val state by app.settingsPresenter.state.collectAsState()
                    val panel by app.menu.state.collectAsState()
                    MacSettingsScreen(
                        state,
                        app.settingsPresenter::onEvent,
                        panel = panel,
                        onPanelAction = app.menu::onAction,
                        onDeviceAction = app.menu::onDeviceAction,
                    )
                }
            }
            waitUntilExactlyOneExists(hasTestTag("e2e:settings.pane.Home"), 5_000)
            onNodeWithTag("e2e:settings.sidebar.General").performClick()
            waitUntilExactlyOneExists(hasTestTag("e2e:settings.pane.General"), 5_000)
            onNodeWithText("Auto-connect").performClick()
            waitUntil(timeoutMillis = 5_000) { !app.settings.settings.value.autoConnect }
            assertFalse(app.settings.settings.value.autoConnect)
            onNodeWithTag("e2e:settings.sidebar.Advanced").performClick()
            waitUntilExactlyOneExists(hasTestTag("e2e:settings.pane.Advanced"), 5_000)
        } finally {
            app.quit()
            System.clearProperty("getlinked.dataDir")
        }
    }
}
