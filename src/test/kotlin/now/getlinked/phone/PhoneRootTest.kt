package now.getlinked.phone

import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.getUnclippedBoundsInRoot
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.runComposeUiTest
import java.net.ServerSocket
import java.nio.file.Files
import kotlin.io.encoding.Base64
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.performSemanticsAction
import kotlin.test.assertNull
import now.getlinked.access.domain.DeviceFeature
import now.getlinked.access.ui.FeatureAccessEvent
import now.getlinked.display.ui.Screen
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.ui.PhoneHomeEvent
import now.getlinked.link.application.LinkSecrets
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.ui.PhoneTab
import now.getlinked.link.ui.HERO_MEDIA_COMPACT
import now.getlinked.media.domain.NowPlaying
import now.getlinked.mac.app.MacApp
import now.getlinked.mac.app.MacConfig
import now.getlinked.onboarding.ui.DeviceOnboardingStep
import now.getlinked.stubs.cloud.CloudStub

@OptIn(ExperimentalTestApi::class)
class PhoneRootTest {
    private val stub = CloudStub(port = 0).start()

    private fun app(cablePort: Int? = null) = stubbedPhone(stub, Files.createTempDirectory("phone-root").toFile(), cablePort)

    /**
     * A Mac app on a cable port and the phone app plugged into it at its start, each holding the
     * other's key; both started and linked. Returns the Mac, the phone and the Mac's fingerprint.
     */
    private fun cabled(): Triple<MacApp, PhoneApp, Fingerprint> {
        val port = ServerSocket(0).use { it.localPort }
        System.setProperty("getlinked.dataDir", Files.createTempDirectory("mac").toFile().path)
        System.setProperty("getlinked.cablePort", port.toString())
        val mac = try { MacApp(MacConfig.fromSystem()) } finally {
            System.clearProperty("getlinked.cablePort")
            System.clearProperty("getlinked.dataDir")
        }
        val phone = app(cablePort = port)
        val macKey = mac.identityStore.identityKey().publicKey
        val macFp = LinkSecrets(phone.crypto).fingerprint(macKey)
        mac.peerStore.save(LinkPeer(Base64.encode(phone.identityStore.identityKey().publicKey), "Pixel", LinkPeer.PHONE, emptyList(), phone.fingerprint))
        phone.peerStore.save(LinkPeer(Base64.encode(macKey), "Studio Mac", LinkPeer.MAC, emptyList(), macFp))
        // Its features were chosen before, Share screen left off: no setup at launch.
        phone.linkSettings.update { it.copy(featuresChosen = true) }
        mac.start()
        phone.start()
        runBlocking { withTimeout(20_000) { phone.link.connected.first { peers -> peers.any { it.fingerprint == macFp } } } }
        runBlocking { withTimeout(10_000) { phone.onboarding.active.first { !it } } }
        return Triple(mac, phone, macFp)
    }

    /** A phone linked before its features were chosen gets their setup at launch: the user goes past it to home. */
    private fun ComposeUiTest.showPastTheSetup(app: PhoneApp) {
        runBlocking { withTimeout(10_000) { app.onboarding.state.first { it.step is DeviceOnboardingStep.Setup } } }
        setContent { PhoneRoot(app) }
        tap("e2e:featureCards.continue")
        waitUntil(timeoutMillis = 10_000) { !app.onboarding.active.value }
    }

    @AfterTest
    fun stopCloud() = stub.close()

    /** Starts [app] with a Mac named "Studio Mac" among its peers, shown home; returns the Mac's fingerprint. */
    private fun ComposeUiTest.startWithLinkedMac(app: PhoneApp): String {
        val key = app.crypto.x25519PublicKey(app.crypto.randomBytes(32))
        val mac = LinkSecrets(app.crypto).fingerprint(key)
        app.peerStore.save(LinkPeer(Base64.encode(key), "Studio Mac", LinkPeer.MAC, emptyList(), mac))
        app.start()
        // A Mac that became a peer is linked: of the onboarding, only the feature setup is left.
        app.link.peersChanged()
        runBlocking { withTimeout(10_000) { app.home.state.first { it.devices.isNotEmpty() } } }
        showPastTheSetup(app)
        return mac.value
    }

    @Test
    fun homeListsALinkedMacWithItsFeatureTiles() = runComposeUiTest {
        val app = app()
        try {
            startWithLinkedMac(app)
            onAllNodesWithTag("e2e:home.macCard").onFirst().assertExists()
            onAllNodesWithText("Studio Mac", substring = true, useUnmergedTree = true).onFirst().assertExists()
            // Under the card, the Mac's feature tiles; not connected yet, they wait for the link.
            onAllNodesWithTag("e2e:home.terminal", useUnmergedTree = true).onFirst().assertIsNotEnabled()
            for (tile in listOf("Remote screen", "Sound", "Send files")) {
                onAllNodesWithText(tile, useUnmergedTree = true).onFirst().assertExists()
            }
        } finally {
            app.stop()
        }
    }

    @Test
    fun aTrackPlayingOnTheMacShowsUnderItsCardAndItsPauseAndOutputPickReachTheMac() = runComposeUiTest {
        val (mac, phone, _) = cabled()
        try {
            mac.nowPlaying.play(listOf(NowPlaying("Tune", artist = "Band", durationMs = 200_000)))
            setContent { PhoneRoot(phone) }
            // Under the Mac's card, its track: the strip's pause reaches the Mac.
            tap("e2e:home.playing.compact.toggle")
            waitUntil(timeoutMillis = 10_000) { mac.nowPlaying.read().nowPlaying?.playing == false }
            // The player grows, opens in the sheet, and the sheet's output pick reaches the Mac.
            tap(HERO_MEDIA_COMPACT)
            tap("e2e:home.playing")
            tap("e2e:media.output.headphones")
            waitUntil(timeoutMillis = 10_000) { mac.macAudio.read().output == "headphones" }
        } finally {
            phone.stop()
            mac.quit()
        }
    }

    @Test
    fun theAccountsListOnHomeShowsThisPhoneOnceAsThisDeviceWhoseShareOpensItsSharingPage() = runComposeUiTest {
        val app = app()
        try {
            app.start()
            setContent { PhoneRoot(app) }
            passOnboardingWithoutMac(app, name = "Pixel")
            // A Mac linked afterwards puts its card on home, with the account's devices under it.
            val key = app.crypto.x25519PublicKey(app.crypto.randomBytes(32))
            app.peerStore.save(LinkPeer(Base64.encode(key), "Studio Mac", LinkPeer.MAC, emptyList(), LinkSecrets(app.crypto).fingerprint(key)))
            app.link.peersChanged()
            waitUntil(timeoutMillis = 10_000) { onAllNodesWithTag("e2e:home.thisDevice", useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
            // This phone heads the list as this device, under the name typed once its record has it, and is not listed again among the others.
            waitUntil(timeoutMillis = 10_000) { onAllNodesWithText("Pixel", useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
            onAllNodesWithText("Pixel", useUnmergedTree = true).assertCountEquals(1)
            onAllNodesWithText(app.fingerprint.value, useUnmergedTree = true).assertCountEquals(0)
            // Its Find nearby searches: nothing is heard here, and the home says so.
            tap("e2e:offline.findNearbyButton")
            waitUntil(timeoutMillis = 5_000) { onAllNodesWithText("Nothing found nearby").fetchSemanticsNodes().isNotEmpty() }
            // Its Try again searches once more, and the search stays on home.
            onNodeWithText("Try again").performClick()
            runBlocking { kotlinx.coroutines.delay(1_000) }
            waitUntil(timeoutMillis = 5_000) { onAllNodesWithText("Nothing found nearby").fetchSemanticsNodes().isNotEmpty() }
            // With the plan bought (set here by the test), its Share opens this phone's sharing page.
            @Suppress("UNCHECKED_CAST")
            (PhoneApp::class.java.getDeclaredField("mutableEntitlement").apply { isAccessible = true }.get(app) as kotlinx.coroutines.flow.MutableStateFlow<now.getlinked.store.domain.Entitlement>).value =
                now.getlinked.store.domain.Entitlement(now.getlinked.store.domain.Entitlement.Everything, now.getlinked.store.domain.EntitlementSource.Purchase, until = null, productId = null, renewal = null, store = null)
            onNodeWithTag("e2e:home.thisDevice.share").performClick()
            waitUntil(timeoutMillis = 5_000) { app.navigator.screen.value == Screen.SharingPage && app.navigator.sharingPage.value == (app.fingerprint.value to false) }
        } finally {
            app.stop()
        }
    }

    @Test
    fun aFeatureTileOnHomeActsOnTheMacLinkedOverTheCable() = runComposeUiTest {
        val (mac, phone, macFp) = cabled()
        try {
            setContent { PhoneRoot(phone) }
            // The Mac's card names how the Mac is reached: over the cable.
            waitUntil(timeoutMillis = 10_000) { onAllNodesWithText("USB", useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
            // The linked Mac's Sound tile opens the Mac's sound page.
            waitUntil(timeoutMillis = 10_000) { onAllNodesWithText("Sound", useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
            onAllNodesWithText("Sound", useUnmergedTree = true).onFirst().performClick()
            waitForIdle()
            assertEquals(Screen.MacSound, phone.navigator.screen.value)
            assertEquals(macFp.value, phone.navigator.soundMac.value)
            // The page shows the Mac's own sound as the Mac tells it; its Focus switch turns the Mac's Focus on.
            waitUntil(timeoutMillis = 10_000) { onAllNodesWithText("MacBook Speakers", useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
            onAllNodesWithText("Focus").onFirst().performScrollTo().performClick()
            waitUntil(timeoutMillis = 10_000) { mac.macFocus.focused() }
        } finally {
            phone.stop()
            mac.quit()
        }
    }

    @Test
    fun theDevicePagesShareScreenSwitchLetsTheMacWatchThePhone() = runComposeUiTest {
        val (mac, phone, macFp) = cabled()
        try {
            // The Mac opens its mirror of the phone: while Share screen is off the phone refuses it.
            mac.link.showScreen(phone.fingerprint)
            runBlocking { withTimeout(10_000) { mac.link.access.states.first { it[phone.fingerprint]?.get(DeviceFeature.Mirror) != null } } }
            assertNull(phone.screenShare.mac)
            setContent { PhoneRoot(phone) }
            phone.home.onEvent(PhoneHomeEvent.OpenDevice(macFp.value))
            waitForIdle()
            // The switch on the Mac's page: the phone's screen share serves the Mac, whose mirror gets frames.
            onNodeWithTag("e2e:device.shareScreen").performSemanticsAction(SemanticsActions.OnClick)
            waitUntil(timeoutMillis = 20_000) { phone.screenShare.mac == macFp }
            waitUntil(timeoutMillis = 20_000) { (mac.link.screenService.frames(phone.fingerprint).snapshot()?.framesPerSecond ?: 0) > 0 }
            // Off again: the share ends.
            onNodeWithTag("e2e:device.shareScreen").performSemanticsAction(SemanticsActions.OnClick)
            waitUntil(timeoutMillis = 10_000) { phone.screenShare.mac == null }
        } finally {
            phone.stop()
            mac.quit()
        }
    }

    @Test
    fun aMacsAskWaitsOverThePagesAndAllowingLetsTheMacWatch() = runComposeUiTest {
        val (mac, phone, macFp) = cabled()
        try {
            phone.system.requestNotificationPermission()
            setContent { PhoneRoot(phone) }
            // Share screen is off: the Mac's mirror is refused, and the Mac asks the phone's person.
            mac.link.showScreen(phone.fingerprint)
            runBlocking { withTimeout(10_000) { mac.link.access.states.first { it[phone.fingerprint]?.get(DeviceFeature.Mirror) != null } } }
            mac.access.onEvent(phone.fingerprint, DeviceFeature.Mirror, FeatureAccessEvent.Ask)
            waitUntil(timeoutMillis = 10_000) { onAllNodesWithTag("e2e:access.prompt").fetchSemanticsNodes().isNotEmpty() }
            onAllNodesWithText("asks for Mirroring", substring = true).onFirst().assertExists()
            // The ask is posted on the phone's shade too, and comes down once answered.
            waitUntil(timeoutMillis = 10_000) { phone.inviteShade.alert.value.orEmpty().endsWith("asks for access") }
            onNodeWithTag("e2e:access.once").performClick()
            // Allowed once: the prompt goes and the Mac's mirror gets the phone's screen.
            waitUntil(timeoutMillis = 20_000) { phone.screenShare.mac == macFp }
            onNodeWithTag("e2e:access.prompt").assertDoesNotExist()
            assertNull(phone.inviteShade.alert.value)
        } finally {
            phone.stop()
            mac.quit()
        }
    }

    @Test
    fun theDevicePagesSoundOpensTheMacsSoundPage() = runComposeUiTest {
        val app = app()
        try {
            val mac = startWithLinkedMac(app)
            app.home.onEvent(now.getlinked.link.ui.PhoneHomeEvent.OpenDevice(mac))
            waitForIdle()
            onNodeWithTag("e2e:device.sound").performClick()
            waitForIdle()
            // The home presenter PhoneApp built took the page's action to the navigator.
            assertEquals(Screen.MacSound, app.navigator.screen.value)
            assertEquals(mac, app.navigator.soundMac.value)
        } finally {
            app.stop()
        }
    }

    @Test
    fun tappingAMacOnHomeOpensItsDevicePage() = runComposeUiTest {
        val app = app()
        try {
            val mac = startWithLinkedMac(app)
            onAllNodesWithTag("e2e:home.macCard").onFirst().performClick()
            waitForIdle()
            assertEquals(Screen.MacDevice, app.navigator.screen.value)
            assertEquals(mac, app.navigator.macPage.value)
            // The page is the project's device page, its hero band named after the Mac, offering to
            // connect the Mac that is not connected yet.
            onNodeWithTag("e2e:device.band").assertExists()
            onNodeWithTag("e2e:device.connect").assertExists()
            onAllNodesWithText("Studio Mac", substring = true, useUnmergedTree = true).onFirst().assertExists()
        } finally {
            app.stop()
        }
    }

    @Test
    fun notificationAccessTheOsGrantsTakesItsPageBack() = runComposeUiTest {
        val app = app()
        try {
            startWithLinkedMac(app)
            app.navigator.showNotificationAccess()
            onNodeWithText("Open app info").performClick()
            onNodeWithText("Turn on").performClick()
            // Access granted, the page leaves with its Turn on button.
            waitUntil(timeoutMillis = 10_000) { app.navigator.screen.value == Screen.Video }
            onAllNodesWithText("Turn on").assertCountEquals(0)
        } finally {
            app.stop()
        }
    }

    @Test
    fun aFirstSignInNamesThePhoneSetsUpItsFeaturesAndGoesOnWithoutAMac() = runComposeUiTest {
        val app = app()
        try {
            app.start()
            setContent { PhoneRoot(app) }
            passOnboardingWithoutMac(app, name = "Pocket")
            // The name typed on the Name step is this phone's record among the account's devices.
            runBlocking { withTimeout(10_000) { app.devices.devices.first { all -> all.any { it.fingerprint == app.fingerprint && it.name == "Pocket" } } } }
            assertEquals(true, app.linkSettings.settings.value.featuresChosen)
        } finally {
            app.stop()
        }
    }

    @Test
    fun withNoMacTheDevicesTabOffersTheConnectHelp() = runComposeUiTest {
        val app = app()
        try {
            app.start()
            setContent { PhoneRoot(app) }
            passOnboardingWithoutMac(app)
            // The project's home shows the card that opens the connect help while nothing is there.
            onNodeWithTag("e2e:home.nothingConnected").performClick()
            waitForIdle()
            assertEquals(Screen.ConnectHelp, app.navigator.screen.value)
            onNodeWithTag("e2e:connectHelp.page").assertExists()
            onNodeWithTag("e2e:connectHelp.getLink").performScrollTo().performClick()
            assertEquals(listOf("website:"), app.system.opened.toList())
        } finally {
            app.stop()
        }
    }

    @Test
    fun theSharedTabShowsWhatWentBetweenThePhoneAndTheMacs() = runComposeUiTest {
        val app = app()
        try {
            app.navigator.showTab(PhoneTab.Shared)
            app.start()
            setContent { PhoneRoot(app) }
            passOnboardingWithoutMac(app)
            // Nothing shared yet and no Mac linked: the page's empty state, and no send button.
            onNodeWithText("Nothing shared yet").assertExists()
            onAllNodesWithText("Send").assertCountEquals(0)
        } finally {
            app.stop()
        }
    }

    @Test
    fun homeDrawsTheMacsArtInsideItsCardAndOpensTheAccountSheetOverTheWindow() = runComposeUiTest {
        val app = app()
        try {
            startWithLinkedMac(app)
            val card = onAllNodesWithTag("e2e:home.macCard").onFirst().getUnclippedBoundsInRoot()
            val art = onAllNodesWithTag("e2e:mac.art", useUnmergedTree = true).onFirst().getUnclippedBoundsInRoot()
            assertTrue(art.top >= card.top && art.bottom <= card.bottom, "art $art in card $card")
            runBlocking { app.account.signIn() }
            // The sign-in's read takes the Mac the account does not list off the peers; a first
            // sign-in asks this phone's name once the account's devices are read, if the onboarding
            // showed while the read went on. Either the Name step or home shows once it is read.
            waitUntil(timeoutMillis = 20_000) {
                app.withoutMac.value && listOf("e2e:onboarding.nameDone", "e2e:account.button").any { onAllNodesWithTag(it).fetchSemanticsNodes().isNotEmpty() }
            }
            if (onAllNodesWithTag("e2e:onboarding.nameDone").fetchSemanticsNodes().isNotEmpty()) {
                // Named, the phone goes past the feature setup and on without a Mac, as passOnboardingWithoutMac does.
                tap("e2e:onboarding.nameDone")
                tap("e2e:featureCards.continue")
                tap("e2e:onboarding.done")
                waitUntil(timeoutMillis = 10_000) { !app.onboarding.active.value }
            }
            // The avatar in the top bar opens the sheet over the whole window: its sign-out is in view.
            waitUntil(timeoutMillis = 20_000) { onAllNodesWithTag("e2e:account.button").fetchSemanticsNodes().isNotEmpty() }
            onNodeWithTag("e2e:account.button").performClick()
            waitUntil(timeoutMillis = 20_000) { onAllNodesWithText(stub.testUser).fetchSemanticsNodes().isNotEmpty() }
            onAllNodesWithText(stub.testUser).onFirst().assertIsDisplayed()
            onAllNodesWithText("Sign out").onFirst().assertIsDisplayed()
        } finally {
            app.stop()
        }
    }
}
