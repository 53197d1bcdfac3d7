package now.getlinked.mac.features

import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertFalse
import kotlin.test.assertTrue
import now.getlinked.features.ui.FeatureCardsEvent
import now.getlinked.mac.app.MacApp
import now.getlinked.mac.app.MacConfig

/** M22 from the Mac's start: the first-run feature setup shows once, and its picks are saved when it ends (written before quit ends the process). */
class FeatureSetupTest {
    @Test
    fun theFirstRunSetupSavesThePicksAndIsNotShownAgain() {
        System.setProperty("getlinked.dataDir", Files.createTempDirectory("mac-setup").toString())
        val app = MacApp(MacConfig.fromSystem { null })
        app.start()
        assertTrue(app.featureSetupShown.value, "a new Mac starts with the feature setup")
        val setup = app.featureSetup.cards
        val dropped = setup.state.value.tiles.first { it.picked }.feature
        setup.onEvent(FeatureCardsEvent.Toggle(dropped))
        assertTrue(dropped in app.featurePicks.picks.value, "nothing is saved before the setup ends")
        setup.onEvent(FeatureCardsEvent.Skip)
        assertFalse(app.featureSetupShown.value)
        assertTrue(app.featurePicks.chosen)
        assertFalse(dropped in app.featurePicks.picks.value, "the feature turned off stays off")
        app.quit()

        val again = MacApp(MacConfig.fromSystem { null })
        again.start()
        assertFalse(again.featureSetupShown.value, "the setup is done once")
        again.quit()
    }
}
