package now.getlinked.mac.app

import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.use
import java.nio.file.Files
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import now.getlinked.account.domain.SignInProvider
import now.getlinked.link.domain.LinkPeer
import now.getlinked.phone.PhoneApp
import now.getlinked.phone.PhoneConfig
import now.getlinked.settings.domain.CloudSettings
import now.getlinked.stubs.cloud.CloudStub
import now.getlinked.stubs.phone.PhoneSystem
import now.getlinked.stubs.signin.StandInBrowser

/** The start's composition keeps the account's names on the peer records. */
class MacAppWindowsTest {
    private val stub = CloudStub(port = 0).start()
    private val macData = Files.createTempDirectory("mac").toFile()
    private val phoneData = Files.createTempDirectory("phone").toFile()
    private val cloud = stub.baseUrl.let { CloudSettings("$it/v1", "$it/db", "$it/gateway", stub.apiKey, emptyList()) }
    private val phone: PhoneApp
    private val mac: MacApp

    init {
        System.setProperty(StandInBrowser.IDP_URL, stub.baseUrl)
        System.setProperty("getlinked.dataDir", macData.path)
        mac = MacApp(MacConfig(cloud, macData, "getlinked-local", "", "", ""))
        phone = PhoneApp(PhoneConfig(cloud, phoneData, "Pixel"), PhoneSystem(picker = { emptyList() }))
    }

    @AfterTest
    fun stop() {
        phone.stop()
        mac.quit()
        stub.close()
        listOf(StandInBrowser.IDP_URL, "getlinked.dataDir").forEach(System::clearProperty)
    }

    @Test
    fun `a device's name in the account becomes its label on this Mac`(): Unit = runBlocking {
        phone.account.signIn()
        phone.start()
        // The phone was linked earlier under another name.
        mac.peerStore.save(LinkPeer("A".repeat(43) + "=", "Old phone", LinkPeer.PHONE, emptyList(), phone.fingerprint))
        ImageComposeScene(width = 400, height = 60) { MacAppWindows(mac) }.use { scene ->
            scene.render()
            mac.cloud.start()
            mac.cloud.signIn(SignInProvider.Google).join()
            withTimeout(20_000) {
                while (mac.peerStore.peers.single { it.fingerprint == phone.fingerprint }.name != "Pixel") {
                    scene.render()
                    delay(50)
                }
            }
        }
    }
}
