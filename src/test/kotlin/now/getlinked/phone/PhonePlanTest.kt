package now.getlinked.phone

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.runComposeUiTest
import androidx.compose.ui.test.waitUntilDoesNotExist
import androidx.compose.ui.test.waitUntilExactlyOneExists
import java.nio.file.Files
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertIs
import kotlin.test.assertNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import now.getlinked.store.application.PurchaseResult
import now.getlinked.store.domain.Capability
import now.getlinked.store.domain.Entitlement
import now.getlinked.store.domain.Offer
import now.getlinked.store.domain.OfferKind
import now.getlinked.store.domain.OfferMeaning
import now.getlinked.stubs.cloud.CloudStub
import now.getlinked.stubs.cloud.grantPro

/** From the phone's start: the account's plan comes from the cloud, and the store takes no payment. */
@OptIn(ExperimentalTestApi::class)
class PhonePlanTest {
    private val stub = CloudStub(port = 0).start()
    private val app = stubbedPhone(stub, Files.createTempDirectory("phone-plan").toFile())

    @AfterTest
    fun stop() {
        app.stop()
        stub.close()
    }

    @Test
    fun `an account whose plan the cloud holds is Pro on the phone once signed in`(): Unit = runBlocking {
        app.account.signIn()
        stub.grantPro(assertNotNull(app.account.uid))
        app.start()
        withTimeout(20_000) { app.entitlement.first { Capability.entries.all(it::allows) } }
    }

    @Test
    fun `a plan that lapses while the phone runs is free again within a minute, as on the Mac`(): Unit = runBlocking {
        app.account.signIn()
        stub.grantPro(assertNotNull(app.account.uid), lifeMs = 30_000)
        app.start()
        withTimeout(20_000) { app.entitlement.first { Capability.entries.all(it::allows) } }
        withTimeout(90_000) { app.entitlement.first { it == Entitlement.Free } }
    }

    @Test
    fun `on the free plan Upgrade opens the store, a purchase ends unpaid and Restore is there`() = runComposeUiTest {
        app.start()
        setContent { PhoneRoot(app) }
        passOnboardingWithoutMac(app)
        app.navigator.showPlan()
        waitUntilExactlyOneExists(hasTestTag("e2e:plan.name.free"), 5_000)
        onAllNodesWithText("Pro is kept").assertCountEquals(0)
        // The store sells nothing: its sheet says so and leaves.
        tap("e2e:account.upgrade")
        tap("e2e:store.never-mind")
        waitUntilDoesNotExist(hasTestTag("e2e:store.never-mind"), 5_000)

        val pro = Offer("pro_year", null, OfferKind.Subscription, "Pro", "All of it", "£25.99", "P1Y", OfferMeaning(Capability.entries.toSet()))
        assertIs<PurchaseResult.Unavailable>(runBlocking { app.purchases.buy(pro) })
        assertEquals(Entitlement.Free, app.entitlement.value)
        onNodeWithTag("e2e:plan.name.free").assertExists()
        tap("e2e:store.restore")
        waitUntilExactlyOneExists(hasTestTag("e2e:store.never-mind"), 5_000)
        // With nothing on sale, the restore still says what it found.
        waitUntilExactlyOneExists(hasText("No purchase found", substring = true), 5_000)
        tap("e2e:store.never-mind")
        waitUntilDoesNotExist(hasTestTag("e2e:store.never-mind"), 5_000)

        // A Pro feature's gate leads its sheet with the feature, not with "included".
        app.navigator.showRemote("00000000000000ab")
        waitUntilExactlyOneExists(hasText("Remote control is a Pro feature."), 5_000)
        onAllNodesWithText("included", substring = true, ignoreCase = true).assertCountEquals(0)
    }
}
