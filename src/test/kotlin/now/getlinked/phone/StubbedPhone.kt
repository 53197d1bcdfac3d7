package now.getlinked.phone

import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import java.io.File
import kotlin.test.assertEquals
import kotlinx.coroutines.runBlocking
import now.getlinked.link.ports.LinkTransport
import now.getlinked.settings.domain.CloudSettings
import now.getlinked.stubs.cloud.CloudStub
import now.getlinked.stubs.phone.PhoneSystem
import now.getlinked.stubs.signin.StandInBrowser

/**
 * A phone app pointed at [stub]'s auth, database and gateway, its sign-in browser at the stub too,
 * keeping its files in [dataDir], its cable plugged into the Mac's [cablePort] when given, its
 * path over the air [radio] when given, named [name] when given.
 */
fun stubbedPhone(stub: CloudStub, dataDir: File, cablePort: Int? = null, radio: LinkTransport? = null, name: String? = null): PhoneApp {
    System.setProperty(StandInBrowser.IDP_URL, stub.baseUrl)
    try {
        val cloud = CloudSettings("${stub.baseUrl}/v1", "${stub.baseUrl}/db", "${stub.baseUrl}/gateway", stub.apiKey, emptyList())
        val config = PhoneConfig.fromSystem { null }.let { it.copy(cloud = cloud, dataDir = dataDir, cablePort = cablePort, deviceName = name ?: it.deviceName) }
        return PhoneApp(config, PhoneSystem(picker = { emptyList() }), radio = radio)
    } finally {
        System.clearProperty(StandInBrowser.IDP_URL)
    }
}

/** Taps the node tagged [tag] once it shows. */
@OptIn(ExperimentalTestApi::class)
fun ComposeUiTest.tap(tag: String) {
    waitUntil(timeoutMillis = 10_000) { onAllNodesWithTag(tag).fetchSemanticsNodes().isNotEmpty() }
    onNodeWithTag(tag).performClick()
    waitForIdle()
}

/**
 * With no Mac, the onboarding covers the started [app]: the user signs in, names the phone (keeps
 * its name unless [name] is given), goes past the feature setup and on without a Mac, and lands home.
 */
@OptIn(ExperimentalTestApi::class)
fun ComposeUiTest.passOnboardingWithoutMac(app: PhoneApp, name: String? = null) {
    assertEquals(true, app.onboarding.active.value)
    runBlocking { app.account.signIn() }
    // The Name step follows the sign-in's read of the account (a few cloud calls), as long as the link waits under load.
    waitUntil(timeoutMillis = 20_000) { onAllNodesWithTag("e2e:onboarding.name").fetchSemanticsNodes().isNotEmpty() }
    name?.let { onNodeWithTag("e2e:onboarding.name").performTextReplacement(it) }
    tap("e2e:onboarding.nameDone")
    tap("e2e:featureCards.continue")
    tap("e2e:onboarding.done")
    waitUntil(timeoutMillis = 10_000) { !app.onboarding.active.value }
}
