package now.getlinked.mac.app

import java.net.ServerSocket
import java.nio.file.Files
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertTrue
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import now.getlinked.account.domain.SignInProvider
import now.getlinked.phone.PhoneConfig
import now.getlinked.settings.domain.CloudSettings
import now.getlinked.stubs.cloud.CloudStub
import now.getlinked.stubs.signin.StandInBrowser
import now.getlinked.stubs.tv.TvStandIn
import now.getlinked.tvremote.domain.TvKey
import now.getlinked.tvremote.ui.TvRemoteEvent

/** M16: the Mac's TV remote drives a TV of the account (the stand-in running the project's TvRemoteHost) through the link. */
class MacAppTvRemoteTest {
    private val stub = CloudStub(port = 0).start()
    private val port = ServerSocket(0).use { it.localPort }
    private val macData = Files.createTempDirectory("mac").toFile()
    private val cloud = stub.baseUrl.let { CloudSettings("$it/v1", "$it/db", "$it/gateway", stub.apiKey, emptyList()) }
    private val mac: MacApp
    private val tv: TvStandIn

    init {
        System.setProperty(StandInBrowser.IDP_URL, stub.baseUrl)
        System.setProperty("getlinked.dataDir", macData.path)
        System.setProperty("getlinked.cablePort", port.toString())
        mac = MacApp(MacConfig(cloud, macData, "getlinked-local", "", "", ""))
        tv = TvStandIn(PhoneConfig(cloud, Files.createTempDirectory("tv").toFile(), "Living room", port))
    }

    @AfterTest
    fun stop() {
        tv.close()
        mac.quit()
        stub.close()
        listOf(StandInBrowser.IDP_URL, "getlinked.dataDir", "getlinked.cablePort").forEach(System::clearProperty)
    }

    @Test
    fun `a key pressed on the Mac's TV remote reaches the TV's controls`(): Unit = runBlocking {
        tv.start()
        withTimeout(10.seconds) { while (tv.app.account.uid == null) delay(50) }
        mac.start()
        mac.cloud.signIn(SignInProvider.Google).join()
        // The TV reads the Mac on its next account refresh, and dials it over the cable.
        tv.app.devices.refresh()
        val id = tv.app.fingerprint.value
        withTimeout(30.seconds) {
            mac.linkHub.connected.first { peers -> peers.any { it.fingerprint == tv.app.fingerprint } }
            mac.tvRemote.states.first { id in it }
        }
        assertTrue(mac.cloud.isTv(tv.app.fingerprint), "the account lists the TV as one")
        mac.tvRemote.onEvent(id, TvRemoteEvent.Press(TvKey.Up))
        withTimeout(10.seconds) { while (TvKey.Up !in tv.controls.pressed) delay(50) }
    }
}
