package now.getlinked.mac.account

import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertIs
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import now.getlinked.account.domain.SignInProvider
import now.getlinked.account.ui.AccountDeletionUiState
import now.getlinked.account.ui.AccountDeviceStatus
import now.getlinked.account.ui.AccountEvent
import now.getlinked.account.ui.AccountUiState

/** From the Mac's account page: sign in, this Mac's row, the sign-in methods, delete the account. */
class AccountPageTest {
    private val mac = CloudMac("mac-account")
    private val stub = mac.stub
    private val app = mac.app

    @AfterTest
    fun stop() = mac.close()

    private suspend fun until(what: String, check: (AccountUiState) -> Boolean): AccountUiState = withTimeout(10_000) {
        while (!check(app.accountPage.state.value)) delay(50)
        app.accountPage.state.value
    }

    @Test
    fun `the account page signs in, lists this Mac and its methods, and deletes the account`(): Unit = runBlocking {
        app.cloud.start()
        val page = app.accountPage
        page.onEvent(AccountEvent.SignIn)
        val signedIn = until("signed in, this Mac listed") { s ->
            s.signedInAs != null && s.devices.any { it.state == AccountDeviceStatus.ThisDevice }
        }
        assertEquals(1, signedIn.devices.size)

        page.onEvent(AccountEvent.SignInMethodsShown)
        val methods = until("the methods arrived") { it.methods.known }
        assertEquals(SignInProvider.Google, methods.providers.single())

        page.onEvent(AccountEvent.ConfirmDeleteAccount)
        val deleted = until("the account is deleted") { it.deletion is AccountDeletionUiState.Done }
        assertEquals(null, deleted.signedInAs)
        assertIs<AccountDeletionUiState.Done>(deleted.deletion)
    }
}
