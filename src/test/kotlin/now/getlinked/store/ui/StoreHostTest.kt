package now.getlinked.store.ui

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import androidx.compose.ui.test.waitUntilDoesNotExist
import androidx.compose.ui.test.waitUntilExactlyOneExists
import kotlin.test.Test
import now.getlinked.designsystem.LinkTheme
import now.getlinked.store.application.Purchases
import now.getlinked.store.domain.Entitlement
import now.getlinked.store.ports.PurchaseVerifier
import now.getlinked.stubs.store.UnpaidAppStore

@OptIn(ExperimentalTestApi::class)
class StoreHostTest {
    /** A Pro surface opens the store: the App Store stand-in sells nothing, and leaving closes it. */
    @Test
    fun theUnpaidStoreOffersNothingToBuy() = runComposeUiTest {
        val verifier = object : PurchaseVerifier {
            override suspend fun verify(token: String, productId: String) = error("nothing is bought")
            override suspend fun move(token: String, productId: String) = error("nothing is bought")
        }
        val purchases = Purchases(UnpaidAppStore, verifier, accountId = { "u1" }, refresh = {})
        setContent {
            CompositionLocalProvider(LocalEntitlement provides Entitlement.Free) {
                LinkTheme {
                    StoreHost(purchases) {
                        val open = LocalOpenStore.current
                        LaunchedEffect(Unit) { open?.invoke(StoreRequest("Remote is one of the Pro features.")) }
                    }
                }
            }
        }
        waitUntilExactlyOneExists(hasTestTag("e2e:store.never-mind"), 5_000)
        onNodeWithTag("e2e:store.never-mind").performClick()
        waitUntilDoesNotExist(hasTestTag("e2e:store.sheet"), 5_000)
    }
}
