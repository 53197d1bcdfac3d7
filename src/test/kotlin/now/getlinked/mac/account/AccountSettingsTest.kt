package now.getlinked.mac.account

import androidx.compose.ui.Modifier
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import androidx.compose.ui.test.waitUntilAtLeastOneExists
import androidx.compose.ui.test.waitUntilExactlyOneExists
import kotlin.test.Test
import now.getlinked.account.domain.AccountDeletionState
import now.getlinked.account.domain.AccountState
import now.getlinked.designsystem.LinkTheme
import now.getlinked.mac.app.SettingsContent

/** In the Mac's settings: the account section of a started app signs in on the cloud stand-in and lists the account's devices. */
@OptIn(ExperimentalTestApi::class)
class AccountSettingsTest {
    @Test
    fun `the settings' account section signs in and shows the account's devices`() = runComposeUiTest {
        CloudMac("mac-account-settings").use { mac ->
            val app = mac.app
            app.settings.update { it.copy(featuresChosen = true, reportsAnswered = true) }
            app.start()
            setContent { LinkTheme { SettingsContent(app, Modifier) } }
            waitUntilExactlyOneExists(hasTestTag("e2e:settings.pane.Home"), 10_000)
            onNodeWithTag("e2e:settings.sidebar.General").performClick()
            waitUntilExactlyOneExists(hasTestTag("e2e:signIn.google"), 5_000)
            onNodeWithTag("e2e:signIn.google").performClick()
            // Signed in, the section lists the account's devices: this Mac, as the cloud has it.
            waitUntil(timeoutMillis = 10_000) { app.cloud.devices.devices.value.isNotEmpty() }
            waitUntilExactlyOneExists(hasText("Devices on this account"), 10_000)
            waitUntilAtLeastOneExists(hasText(app.cloud.devices.devices.value.single().name), 5_000)
        }
    }

    @Test
    fun `the settings' account section deletes the account`() = runComposeUiTest {
        CloudMac("mac-account-delete").use { mac ->
            val app = mac.app
            app.settings.update { it.copy(featuresChosen = true, reportsAnswered = true) }
            app.start()
            setContent { LinkTheme { SettingsContent(app, Modifier) } }
            waitUntilExactlyOneExists(hasTestTag("e2e:settings.sidebar.General"), 10_000)
            onNodeWithTag("e2e:settings.sidebar.General").performClick()
            waitUntilExactlyOneExists(hasTestTag("e2e:signIn.google"), 5_000)
            onNodeWithTag("e2e:signIn.google").performClick()
            waitUntilExactlyOneExists(hasText("Delete account") and hasClickAction(), 10_000)
            onNode(hasText("Delete account") and hasClickAction()).performClick()
            waitUntilExactlyOneExists(hasTestTag("e2e:account.deleteConfirmButton"), 5_000)
            onNode(hasText("I understand this can't be undone")).performClick()
            onNodeWithTag("e2e:account.deleteConfirmButton").performClick()
            // The cloud deletes the account and the Mac is signed out.
            waitUntil(timeoutMillis = 10_000) { app.cloud.deletion.value is AccountDeletionState.Done }
            waitUntil(timeoutMillis = 10_000) { app.cloud.account.state.value !is AccountState.SignedIn }
        }
    }
}
