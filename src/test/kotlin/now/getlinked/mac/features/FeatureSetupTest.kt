package now.getlinked.mac.features

import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertFalse
import kotlin.test.assertTrue
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import now.getlinked.account.domain.AccountState
import now.getlinked.account.domain.SignInProvider
import now.getlinked.features.ui.FeatureCardsEvent
import now.getlinked.mac.app.MacApp
import now.getlinked.mac.app.MacConfig
import now.getlinked.settings.domain.CloudSettings
import now.getlinked.stubs.cloud.CloudStub
import now.getlinked.stubs.signin.StandInBrowser

/** From the Mac's start: the first-run feature setup shows once signed in, and its picks are saved when it ends (written before quit ends the process). */
class FeatureSetupTest {
    @Test
    fun theFirstRunSetupShowsOnceSignedInSavesThePicksAndIsNotShownAgain(): Unit = runBlocking {
        val stub = CloudStub(port = 0).start()
        System.setProperty(StandInBrowser.IDP_URL, stub.baseUrl)
        val data = Files.createTempDirectory("mac-setup").toFile()
        System.setProperty("getlinked.dataDir", data.path)
        val cloud = CloudSettings("${stub.baseUrl}/v1", "${stub.baseUrl}/db", "${stub.baseUrl}/gateway", stub.apiKey, emptyList())
        try {
            val app = MacApp(MacConfig(cloud, data, "getlinked-local", "", "", ""))
            app.start()
            assertFalse(app.featureSetupShown.value, "not before signing in")
            app.cloud.signIn(SignInProvider.Google).join()
            withTimeout(10.seconds) { app.featureSetupShown.first { it } }
            val setup = app.featureSetup.cards
            val dropped = setup.state.value.tiles.first { it.picked }.feature
            setup.onEvent(FeatureCardsEvent.Toggle(dropped))
            assertTrue(dropped in app.featurePicks.picks.value, "nothing is saved before the setup ends")
            setup.onEvent(FeatureCardsEvent.Skip)
            assertFalse(app.featureSetupShown.value)
            assertTrue(app.featurePicks.chosen)
            assertFalse(dropped in app.featurePicks.picks.value, "the feature turned off stays off")
            app.quit()

            val again = MacApp(MacConfig(cloud, data, "getlinked-local", "", "", ""))
            again.start()
            withTimeout(10.seconds) { again.cloud.account.state.first { it is AccountState.SignedIn } }
            assertFalse(again.featureSetupShown.value, "the setup is done once")
            again.quit()
        } finally {
            stub.close()
            listOf(StandInBrowser.IDP_URL, "getlinked.dataDir").forEach(System::clearProperty)
        }
    }
}
