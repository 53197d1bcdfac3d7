package now.getlinked.phone

import java.io.File
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.JsonObject
import now.getlinked.account.domain.AccountState
import now.getlinked.stubs.cloud.CloudStub

/** The account sheet's sign-in and sign-out, through the account service the phone app builds; a signed-in start publishes this phone. */
class PhoneAccountTest {
    private val stub = CloudStub(port = 0).start()
    private val dataDir = File("target/phone-account-test").apply { deleteRecursively() }
    private val apps = mutableListOf<PhoneApp>()

    private fun app(dir: File = dataDir) = stubbedPhone(stub, dir).also { apps += it }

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

    @Test
    fun anEarlierInstallOfThisPhoneLeavesTheAccountAsThisOnePublishes(): Unit = runBlocking {
        val earlier = app(File("target/phone-account-earlier").apply { deleteRecursively() })
        earlier.start()
        earlier.account.signIn()
        withTimeout(20_000) { earlier.devices.devices.first { it.isNotEmpty() } }
        earlier.stop()
        // Installed again on the same device (a new data folder, a new key): the account lists it once.
        val app = app()
        app.start()
        app.account.signIn()
        val listed = withTimeout(20_000) { app.devices.devices.first { devices -> devices.any { it.fingerprint == app.fingerprint } } }
        assertEquals(listOf(app.fingerprint), listed.map { it.fingerprint })
    }
}
