package now.getlinked.phone

import java.io.File
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.JsonObject
import now.getlinked.account.domain.AccountState
import now.getlinked.settings.domain.CloudSettings
import now.getlinked.stubs.cloud.CloudStub
import now.getlinked.stubs.phone.PhoneSystem
import now.getlinked.stubs.signin.StandInBrowser

/** The account sheet's sign-in and sign-out, through the account service the phone app builds; a signed-in start publishes this phone. */
class PhoneAccountTest {
    private val stub = CloudStub(port = 0).start()
    private val dataDir = File("target/phone-account-test").apply { deleteRecursively() }
    private val apps = mutableListOf<PhoneApp>()

    private fun app(): PhoneApp {
        System.setProperty(StandInBrowser.IDP_URL, stub.baseUrl)
        try {
            val cloud = CloudSettings("${stub.baseUrl}/v1", "${stub.baseUrl}/db", "${stub.baseUrl}/gateway", stub.apiKey, emptyList())
            return PhoneApp(PhoneConfig.fromSystem { null }.copy(cloud = cloud, dataDir = dataDir), PhoneSystem(picker = { emptyList() }))
                .also { apps += it }
        } finally {
            System.clearProperty(StandInBrowser.IDP_URL)
        }
    }

    @AfterTest
    fun stop() {
        apps.forEach(PhoneApp::stop)
        stub.close()
    }

    @Test
    fun signingInPublishesThePhoneAndLastsAcrossStartsUntilSigningOut() = runBlocking {
        val app = app()
        assertEquals(AccountState.SignedOut, app.account.state.value)
        assertTrue(app.account.signIn())
        val signedIn = app.account.state.value as AccountState.SignedIn
        assertEquals(stub.testUser, signedIn.account.email)
        assertEquals(signedIn, app().account.state.value, "a new start is signed in at once")
        app.start()
        withTimeout(10_000) {
            while ((stub.state.db.get(listOf("users", signedIn.account.uid, "devices")) as? JsonObject).isNullOrEmpty()) delay(50)
        }

        app.account.signOut()
        assertEquals(AccountState.SignedOut, app.account.state.value)
        assertEquals(AccountState.SignedOut, app().account.state.value)
    }
}
