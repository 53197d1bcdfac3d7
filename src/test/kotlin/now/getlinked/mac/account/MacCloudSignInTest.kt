package now.getlinked.mac.account

import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertIs
import kotlin.test.assertNotNull
import kotlin.test.assertNull
import kotlin.test.assertTrue
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.JsonObject
import now.getlinked.account.domain.AccountDeletionState
import now.getlinked.account.domain.AccountState
import now.getlinked.account.domain.SignInProvider
import now.getlinked.store.domain.Capability

/** From the Mac's start: sign in with Google and Apple through the stand-ins, sign out, delete. */
class MacCloudSignInTest {
    private val mac = CloudMac("mac-cloud")
    private val stub = mac.stub
    private val app = mac.app

    @AfterTest
    fun stop() = mac.close()

    private suspend fun until(what: String, check: () -> Boolean) = withTimeout(10_000) {
        while (!check()) delay(50)
    }.also { assertTrue(check(), what) }

    private fun users(): JsonObject? = stub.state.db.get(listOf("users")) as? JsonObject

    @Test
    fun `a Mac signs in, adds Apple, signs out and deletes the account through the cloud stand-in`(): Unit = runBlocking {
        val cloud = app.cloud
        cloud.start()
        cloud.signIn(SignInProvider.Google).join()
        val signedIn = assertIs<AccountState.SignedIn>(cloud.account.state.value)
        val uid = signedIn.account.uid
        until("this Mac is published under the account") {
            (users()?.get(uid) as? JsonObject)?.get("devices")?.let { it as? JsonObject }?.isNotEmpty() == true
        }
        until("the plan is settled") { cloud.entitlements.known.value }
        assertTrue(Capability.entries.none(cloud.entitlements.current.value::allows), "no token: the free plan")
        var ran = false
        app.proGate.enter(Capability.Remote) { ran = true }
        assertTrue(!ran, "a Pro place stays closed on the free plan")

        cloud.addSignInMethod(SignInProvider.Apple).join()
        cloud.account.refreshMethods()
        val methods = (cloud.account.state.value as AccountState.SignedIn).account.providers
        assertEquals(setOf(SignInProvider.Google, SignInProvider.Apple), methods, "Apple is a sign-in method now")

        cloud.signOut().join()
        assertEquals(AccountState.SignedOut, cloud.account.state.value)
        assertNotNull((users()?.get(uid) as? JsonObject)?.get("removed"), "leaving leaves a tombstone")

        cloud.signIn(SignInProvider.Apple).join()
        assertEquals(uid, (cloud.account.state.value as AccountState.SignedIn).account.uid, "Apple signs in to the same account")
        cloud.deleteAccount().join()
        assertIs<AccountDeletionState.Done>(cloud.deletion.value)
        assertEquals(AccountState.SignedOut, cloud.account.state.value)
        assertNull(users()?.get(uid), "the account's records are gone")
    }
}
