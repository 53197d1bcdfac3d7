package now.getlinked.phone

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.runComposeUiTest
import java.net.ServerSocket
import java.nio.file.Files
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import now.getlinked.account.domain.SignInProvider
import now.getlinked.features.domain.FeatureId
import now.getlinked.mac.app.MacApp
import now.getlinked.mac.app.MacConfig
import now.getlinked.mac.app.fingerprint
import now.getlinked.settings.domain.CloudSettings
import now.getlinked.store.domain.Capability
import now.getlinked.stubs.cloud.CloudStub
import now.getlinked.stubs.cloud.grantPro
import now.getlinked.stubs.phone.PhoneSystem
import now.getlinked.stubs.signin.StandInBrowser

/** The phone app started in the tablet form (its start's `getlinked.deviceForm`) asks the Mac to extend onto it. */
@OptIn(ExperimentalTestApi::class)
class TabletExtendTest {
    private val stub = CloudStub(port = 0).start()
    private val port = ServerSocket(0).use { it.localPort }
    private val macData = Files.createTempDirectory("mac").toFile()
    private val cloud = stub.baseUrl.let { CloudSettings("$it/v1", "$it/db", "$it/gateway", stub.apiKey, emptyList()) }
    private val mac: MacApp
    private val tablet: PhoneApp

    init {
        System.setProperty(StandInBrowser.IDP_URL, stub.baseUrl)
        System.setProperty("getlinked.dataDir", macData.path)
        System.setProperty("getlinked.cablePort", port.toString())
        mac = MacApp(MacConfig(cloud, macData, "getlinked-local", "", "", ""))
        val config = PhoneConfig.fromSystem { if (it == "getlinked.deviceForm") "tablet" else null }
        tablet = PhoneApp(config.copy(cloud = cloud, dataDir = Files.createTempDirectory("tablet").toFile(), deviceName = "Tab", cablePort = port), PhoneSystem(picker = { emptyList() }))
    }

    @AfterTest
    fun stop() {
        tablet.stop()
        mac.quit()
        stub.close()
        listOf(StandInBrowser.IDP_URL, "getlinked.dataDir", "getlinked.cablePort").forEach(System::clearProperty)
    }

    @Test
    fun `past the plan's gate the tablet's home Extend asks its Mac, whose display then opens on the tablet`() = runComposeUiTest {
        val macFp = runBlocking {
            tablet.account.signIn()
            // The account's plan includes extending: granted here, in the test only.
            stub.grantPro(tablet.account.uid!!)
            tablet.start()
            mac.start()
            mac.cloud.signIn(SignInProvider.Google).join()
            tablet.devices.refresh()
            val macFp = mac.fingerprint()
            withTimeout(30.seconds) {
                mac.linkHub.connected.first { peers -> peers.any { it.fingerprint == tablet.fingerprint } }
                tablet.link.macs.first { macs -> macs.any { it.isConnected && it.mac.fingerprint == macFp } }
                while (!mac.cloud.entitlements.current.value.allows(Capability.Extend)) { mac.cloud.entitlements.refresh(); delay(100) }
                while (!mac.cloud.features.ready(tablet.fingerprint, FeatureId.Extend)) delay(100)
            }
            macFp
        }
        setContent { DevicesTab(tablet) }
        tap("e2e:home.extend")
        waitUntil(timeoutMillis = 20_000) { tablet.display.extending.value == macFp }
    }
}
