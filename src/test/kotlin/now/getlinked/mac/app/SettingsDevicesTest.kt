package now.getlinked.mac.app

import androidx.compose.ui.Modifier
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import androidx.compose.ui.test.waitUntilAtLeastOneExists
import kotlin.test.Test
import kotlinx.coroutines.runBlocking
import now.getlinked.designsystem.LinkTheme

/** The settings window's Devices section lists the linked phone, and its row opens the phone's page. */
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
        }
    }
}
