package now.getlinked.mac.app

import androidx.compose.ui.Modifier
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import androidx.compose.ui.test.waitUntilAtLeastOneExists
import kotlin.test.Test
import kotlinx.coroutines.runBlocking
import now.getlinked.designsystem.LinkTheme

/** The settings window's Devices section lists the linked phone, its row opens the phone's page, and the page's switches act. */
@OptIn(ExperimentalTestApi::class)
class SettingsDevicesTest {
    @Test
    fun `the Devices section lists the linked phone and opens its page`() = runComposeUiTest {
        CabledPhone().use { cabled ->
            val app = cabled.app
            app.settings.update { it.copy(featuresChosen = true, reportsAnswered = true) }
            app.start()
            runBlocking { cabled.link() }
            setContent { LinkTheme { SettingsContent(app, Modifier) } }
            waitUntilAtLeastOneExists(hasTestTag("e2e:settings.sidebar.Devices"), 10_000)
            onNodeWithTag("e2e:settings.sidebar.Devices").performClick()
            val row = hasTestTag("e2e:mac.devices.row") and hasText("Pixel", substring = true)
            waitUntilAtLeastOneExists(row, 10_000)
            onNode(row).performClick()
            waitUntil(timeoutMillis = 10_000) {
                app.settingsPresenter.state.value.devicePage?.device?.id == cabled.phoneFp.value
            }
            // The page's switches turn the phone's services off and on.
            onNode(hasText("Share the clipboard") and isToggleable()).performScrollTo().performClick()
            waitUntil(timeoutMillis = 5_000) { !app.settings.settings.value.syncClipboard }
            onNode(hasText("Share the clipboard") and isToggleable()).assertIsOff()
            onNode(hasText("Mirror the screen") and isToggleable()).performScrollTo().performClick()
            waitUntil(timeoutMillis = 10_000) { app.mirrors.windows.value.any { it.fingerprint == cabled.phoneFp } }
            onNode(hasText("Mirror the screen") and isToggleable()).assertIsOn().performClick()
            waitUntil(timeoutMillis = 5_000) { app.mirrors.windows.value.isEmpty() }
        }
    }
}
