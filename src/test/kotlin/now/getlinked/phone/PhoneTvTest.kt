package now.getlinked.phone

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.runComposeUiTest
import java.nio.file.Files
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import now.getlinked.display.ui.Screen
import now.getlinked.link.ui.AndroidAction
import now.getlinked.settings.domain.CloudSettings
import now.getlinked.stubs.cloud.CloudStub
import now.getlinked.stubs.signin.StandInBrowser
import now.getlinked.stubs.tv.TvStandIn

/** F7: a TV of the account (the stand-in) offers, on its page on the phone, what it publishes it can do. */
@OptIn(ExperimentalTestApi::class)
class PhoneTvTest {
    private val stub = CloudStub(port = 0).start()
    private val phone = stubbedPhone(stub, Files.createTempDirectory("phone-tv").toFile())
    private val tv = try {
        System.setProperty(StandInBrowser.IDP_URL, stub.baseUrl)
        val cloud = CloudSettings("${stub.baseUrl}/v1", "${stub.baseUrl}/db", "${stub.baseUrl}/gateway", stub.apiKey, emptyList())
        TvStandIn(PhoneConfig(cloud, Files.createTempDirectory("tv").toFile(), "Living room"))
    } finally {
        System.clearProperty(StandInBrowser.IDP_URL)
    }

    @AfterTest
    fun stop() {
        tv.close()
        phone.stop()
        stub.close()
    }

    @Test
    fun `the TV's page offers its remote`() = runComposeUiTest {
        // The TV signs in to the account by itself, and publishes what it can do there.
        tv.start()
        phone.start()
        setContent { PhoneRoot(phone) }
        passOnboardingWithoutMac(phone)
        val id = tv.app.fingerprint.value
        waitUntil(timeoutMillis = 30_000) { phone.androidDevices.state.value.any { it.id == id && AndroidAction.Remote in it.actions } }
        phone.navigator.showAndroidDevice(id)
        waitForIdle()
        assertEquals(Screen.AndroidDevice, phone.navigator.screen.value)
        waitUntil(timeoutMillis = 5_000) { onAllNodesWithTag("e2e:androidDevice.remote").fetchSemanticsNodes().isNotEmpty() }
    }
}
