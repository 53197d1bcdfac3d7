package now.getlinked.phone

import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.use
import java.io.File
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertIs
import kotlin.test.assertNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import now.getlinked.account.domain.AccountState
import now.getlinked.account.ui.AccountDeletionUiState
import now.getlinked.account.ui.AccountEvent
import now.getlinked.account.ui.PhoneAccountContent
import now.getlinked.designsystem.LinkTheme
import now.getlinked.settings.domain.CloudSettings
import now.getlinked.stubs.cloud.CloudStub
import now.getlinked.stubs.phone.PhoneSystem
import now.getlinked.stubs.signin.StandInBrowser

/** The account sheet's sign-out and account deletion, through its presenter's events on the phone app's account. */
class PhoneAccountSheetTest {
    private val stub = CloudStub(port = 0).start()
    private val app = stubbedPhone(stub, File("target/phone-sheet-test").apply { deleteRecursively() })

    @AfterTest
    fun stop() {
        app.stop()
        stub.close()
    }

    private suspend fun signedIn() = withTimeout(10_000) {
        app.accountSheet.onEvent(AccountEvent.SignIn)
        app.accountSheet.state.first { it.signedInAs == stub.testUser }
    }

    @Test
    fun signingOutFromTheSheetSignsThePhoneOut() = runBlocking {
        val state = signedIn()
        // The sheet's content draws the signed-in account.
        ImageComposeScene(400, 900).use { scene ->
            scene.setContent { LinkTheme { PhoneAccountContent(state, onRemove = {}) } }
            scene.render()
        }
        app.accountSheet.onEvent(AccountEvent.SignOut)
        withTimeout(10_000) { app.accountSheet.state.first { it.signedInAs == null } }
        assertEquals(AccountState.SignedOut, app.account.state.value)
    }

    @Test
    fun deletingTheAccountNeedsTheConfirmationAndThenSignsOut() = runBlocking {
        val uid = (signedIn().let { app.account.state.value } as AccountState.SignedIn).account.uid
        // Asking alone deletes nothing.
        app.accountSheet.onEvent(AccountEvent.DeleteAccount)
        assertNull(app.accountSheet.state.value.deletion)
        app.accountSheet.onEvent(AccountEvent.ConfirmDeleteAccount)
        val done = withTimeout(10_000) { app.accountSheet.state.first { it.deletion is AccountDeletionUiState.Done }.deletion }
        assertIs<AccountDeletionUiState.Done>(done)
        assertEquals(AccountState.SignedOut, app.account.state.value)
        assertNull(stub.state.db.get(listOf("users", uid)))
    }
}
