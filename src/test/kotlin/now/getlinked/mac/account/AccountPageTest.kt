package now.getlinked.mac.account

import java.nio.file.Files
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
import now.getlinked.mac.app.MacApp
import now.getlinked.mac.app.MacConfig
import now.getlinked.settings.domain.CloudSettings
import now.getlinked.stubs.cloud.CloudStub
import now.getlinked.stubs.signin.StandInBrowser

/** M2 from the Mac's account page: sign in, this Mac's row, the sign-in methods, delete the account. */
class AccountPageTest {
    private val stub = CloudStub(port = 0).start()
    private val data = Files.createTempDirectory("mac-account").toFile()
    private val app: MacApp

    init {
        System.setProperty("getlinked.dataDir", data.path)
        System.setProperty(StandInBrowser.IDP_URL, stub.baseUrl)
        val base = stub.baseUrl
        app = MacApp(
            MacConfig(
                cloud = CloudSettings("$base/v1", "$base/db", "$base/gateway", stub.apiKey, emptyList()),
                dataDir = data,
                googleClientId = "getlinked-local",
                googleClientSecret = "",
                appleServicesId = "getlinked.local",
                appleCallbackUrl = "$base/gateway/accounts/apple/callback",
            ),
        )
    }

    @AfterTest
    fun stop() {
        app.quit()
        stub.close()
        System.clearProperty(StandInBrowser.IDP_URL)
        System.clearProperty("getlinked.dataDir")
        data.deleteRecursively()
    }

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
