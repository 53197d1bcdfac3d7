package now.getlinked.link

import java.net.ServerSocket
import java.nio.file.Files
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import now.getlinked.account.domain.SignInProvider
import now.getlinked.link.application.LinkSecrets
import now.getlinked.mac.app.MacApp
import now.getlinked.mac.app.MacConfig
import now.getlinked.phone.PhoneApp
import now.getlinked.phone.PhoneConfig
import now.getlinked.settings.domain.CloudSettings
import now.getlinked.stubs.cloud.CloudStub
import now.getlinked.stubs.phone.PhoneSystem
import now.getlinked.stubs.signin.StandInBrowser

/** Issue 12: a Mac and a phone signed in to one account link over the cable, and again after each phone restart. */
class AccountPairingTest {
    private val stub = CloudStub(port = 0).start()
    private val port = ServerSocket(0).use { it.localPort }
    private val macData = Files.createTempDirectory("mac").toFile()
    private val phoneData = Files.createTempDirectory("phone").toFile()
    private val cloud = stub.baseUrl.let { CloudSettings("$it/v1", "$it/db", "$it/gateway", stub.apiKey, emptyList()) }
    private val phones = mutableListOf<PhoneApp>()
    private val mac: MacApp

    init {
        System.setProperty(StandInBrowser.IDP_URL, stub.baseUrl)
        System.setProperty("getlinked.dataDir", macData.path)
        System.setProperty("getlinked.cablePort", port.toString())
        mac = MacApp(MacConfig(cloud, macData, "getlinked-local", "", "", ""))
    }

    private fun phone() = PhoneApp(PhoneConfig(cloud, phoneData, "Pixel", port), PhoneSystem(picker = { emptyList() })).also { phones += it }

    @AfterTest
    fun stop() {
        phones.forEach(PhoneApp::stop)
        mac.quit()
        stub.close()
        listOf(StandInBrowser.IDP_URL, "getlinked.dataDir", "getlinked.cablePort").forEach(System::clearProperty)
    }

    @Test
    fun `a phone and a Mac signed in to one account link over the cable after every phone restart`() = runBlocking {
        var phone = phone()
        phone.account.signIn()
        phone.start()
        mac.start()
        mac.cloud.signIn(SignInProvider.Google).join()
        val macFp = LinkSecrets(mac.crypto).fingerprint(mac.identityStore.identityKey().publicKey)
        repeat(3) {
            phone.stop()
            withTimeout(10.seconds) { mac.linkHub.connected.first { peers -> peers.none { it.fingerprint == phone.fingerprint } } }
            phone = phone()
            phone.start()
            val phoneFp = phone.fingerprint
            withTimeout(20.seconds) {
                mac.linkHub.connected.first { peers -> peers.any { it.fingerprint == phoneFp } }
                phone.link.connected.first { peers -> peers.any { it.fingerprint == macFp } }
            }
        }
    }
}
