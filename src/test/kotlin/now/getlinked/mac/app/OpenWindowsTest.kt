package now.getlinked.mac.app

import androidx.compose.ui.Modifier
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import androidx.compose.ui.test.waitUntilExactlyOneExists
import kotlin.test.Test
import kotlin.test.assertEquals
import now.getlinked.designsystem.LinkTheme
import now.getlinked.settings.ui.MacSettingsSection

/** The start's windows compose from a Mac app, and the settings window's body is the app's own. */
@OptIn(ExperimentalTestApi::class)
class OpenWindowsTest {
    @Test
    fun `the app's windows compose from it and the settings body leads to its sections and the sign-in`() = runComposeUiTest {
        CabledPhone().use { cabled ->
            val app = cabled.app
            app.settings.update { it.copy(featuresChosen = true, reportsAnswered = true) }
            app.start()
            setContent {
                LinkTheme {
                    // Nothing is open yet, so no window is up (none could be, headless).
                    OpenWindows(app)
                    SettingsContent(app, Modifier)
                }
            }
            waitUntilExactlyOneExists(hasTestTag("e2e:settings.pane.Home"), 10_000)
            onNodeWithTag("e2e:settings.sidebar.General").performClick()
            waitUntilExactlyOneExists(hasTestTag("e2e:settings.pane.General"), 5_000)
            assertEquals(MacSettingsSection.General, app.settingsPresenter.state.value.section)
            // Signed out, the General section leads with the account's sign-in.
            waitUntilExactlyOneExists(hasTestTag("e2e:signIn.google"), 5_000)
        }
    }
}
