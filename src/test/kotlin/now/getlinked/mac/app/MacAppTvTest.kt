package now.getlinked.mac.app

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import androidx.compose.ui.test.waitUntilExactlyOneExists
import java.net.ServerSocket
import java.nio.file.Files
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import now.getlinked.account.domain.SignInProvider
import now.getlinked.connection.ui.MenuDeviceAction
import now.getlinked.connection.ui.MenuDeviceState
import now.getlinked.display.domain.DisplaySize
import now.getlinked.tvplay.domain.PlayAction
import now.getlinked.tvplay.domain.PlayPhase
import now.getlinked.phone.PhoneConfig
import now.getlinked.settings.domain.CloudSettings
import now.getlinked.stubs.cloud.CloudStub
import now.getlinked.stubs.cloud.grantPro
import now.getlinked.store.domain.Capability
import now.getlinked.stubs.signin.StandInBrowser
import now.getlinked.stubs.tv.TvStandIn
import now.getlinked.tvremote.domain.TvKey
import now.getlinked.tvremote.ui.TvRemoteEvent

/** A TV of the account (the stand-in: the Android app in the TV form) linked to the Mac app over the cable. */
class MacAppTvTest {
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

    /** Both sign in to the account; the TV reads the Mac on its next account refresh and dials it over the cable. */
    private suspend fun linked() {
        tv.start()
        withTimeout(10.seconds) { while (tv.app.account.uid == null) delay(50) }
        mac.start()
        mac.cloud.signIn(SignInProvider.Google).join()
        tv.app.devices.refresh()
        withTimeout(30.seconds) { mac.linkHub.connected.first { peers -> peers.any { it.fingerprint == tv.app.fingerprint } } }
    }

    @Test
    fun `a key pressed on the Mac's TV remote reaches the TV's controls`(): Unit = runBlocking {
        // The TV links before anything reads the remote: the start made it, so the TV's first status is heard.
        linked()
        val remote = mac.tvRemote
        val id = tv.app.fingerprint.value
        withTimeout(10.seconds) { remote.states.first { id in it } }
        assertTrue(mac.cloud.isTv(tv.app.fingerprint), "the account lists the TV as one")
        // Its card in the menu shows it linked.
        withTimeout(10.seconds) { mac.menu.state.first { panel -> panel.devices.any { it.id == id && it.state == MenuDeviceState.Connected } } }
        // The TV's card in the menu opens the remote's window on it.
        mac.menu.onDeviceAction(id, MenuDeviceAction.TvRemote)
        withTimeout(10.seconds) { remote.window.first { it == tv.app.fingerprint } }
        remote.onEvent(id, TvRemoteEvent.Press(TvKey.Up))
        withTimeout(10.seconds) { while (TvKey.Up !in tv.controls.pressed) delay(50) }
    }

    @Test
    fun `a Pro guest's Mac extends onto a TV shared with it, which serves the guest by the plan the Mac sends`(): Unit = runBlocking {
        // The owner: the TV, signed in to its account, with Pro to share it (granted here).
        tv.start()
        withTimeout(10.seconds) { while (tv.app.account.uid == null) delay(50) }
        val owner = tv.app.account.uid!!
        withTimeout(10.seconds) { tv.app.devices.devices.first { all -> all.any { it.state == now.getlinked.account.domain.AccountDevice.State.ThisDevice } } }
        stub.grantPro(owner)
        withTimeout(10.seconds) { while (!tv.app.entitlement.value.allows(Capability.ShareDevices)) { tv.app.entitlements.refresh(); delay(50) } }
        // The guest: the stand-in's next sign-in is another person's, whose Mac signs in and has Pro too.
        stub.state.accounts.set(listOf("accounts", owner, "email"), kotlinx.serialization.json.JsonPrimitive("ann@example.com"))
        stub.state.accounts.set(listOf("identities", now.getlinked.stubs.cloud.Auth.key(now.getlinked.stubs.cloud.Idp.GOOGLE), stub.idp.subOf(stub.testUser)), null)
        mac.start()
        mac.cloud.signIn(SignInProvider.Google).join()
        withTimeout(10.seconds) { mac.cloud.devices.devices.first { all -> all.any { it.state == now.getlinked.account.domain.AccountDevice.State.ThisDevice } } }
        stub.grantPro(mac.cloud.account.uid!!)
        withTimeout(10.seconds) { while (!mac.cloud.entitlements.current.value.allows(Capability.Extend)) { mac.cloud.entitlements.refresh(); delay(50) } }
        // The TV is shared with the guest, who joins on the Mac; the TV then links to the guest's Mac.
        val page = tv.app.sharingPage(tv.app.fingerprint.value, tv = true, tv.app.scope)
        mac.joinInvite(page)
        withTimeout(30.seconds) { mac.linkHub.connected.first { peers -> peers.any { it.fingerprint == tv.app.fingerprint } } }
        // The share lets the guest use the TV's screen where the guest's plan holds it, which the TV checks as the
        // Mac sends it on linking: Extend reaches the TV (pressed again while the TV is still checking).
        withTimeout(10.seconds) { while (tv.app.display.extending.value == null) { mac.connection.quickConnect(tv.app.fingerprint.value); delay(500) } }
    }

    @Test
    fun `a file the Mac plays on the TV (its remote's Play on TV) is streamed to its player, which plays it once every byte is in`(): Unit = runBlocking {
        linked()
        // The TV is a target once the cloud reports Play on TV ready for it; its remote then offers Play on TV.
        withTimeout(30.seconds) { mac.playTargets.first { targets -> targets.any { it.device == tv.app.fingerprint } } }
        withTimeout(10.seconds) { mac.tvRemote.states.first { it[tv.app.fingerprint.value]?.canPlay == true } }
        val video = java.io.File(macData, "clip.mp4").apply { writeBytes(ByteArray(1_500_000) { it.toByte() }) }
        assertTrue(mac.playOnTv(tv.app.fingerprint, video))
        val play = mac.plays.value.single()
        withTimeout(20.seconds) { play.progress.first { it.phase == PlayPhase.Playing && it.sent == 1_500_000L } }
        assertEquals(1_500_000L, tv.player.plays.getValue(play.id).file?.length())
        mac.playSender.control(play.id, PlayAction.Stop)
        withTimeout(10.seconds) { while (play.id in tv.player.plays) delay(50) }
    }

    @Test
    fun `the Mac's display extended to the device opens its viewer, which reports its screen back and shows the Mac's picture`(): Unit = runBlocking {
        linked()
        // What the card's Extend does once the plan allows it.
        mac.connection.quickConnect(tv.app.fingerprint.value)
        withTimeout(10.seconds) {
            tv.app.display.extending.first { it != null }
            while (mac.link.display.sizeOf(tv.app.fingerprint) != tv.app.displayViewer.screen) delay(50)
        }
        assertTrue(tv.app.displayViewer.opened == DisplaySize.default)
        // The capture (the helper's stand-in here) runs at the device's screen and its frames play in the viewer.
        val width = tv.app.displayViewer.screen.width / 16 * 16
        withTimeout(20.seconds) { while (tv.app.displayViewer.picture?.width != width) delay(50) }
        // The Mac's settings show the size the picture runs at.
        withTimeout(10.seconds) { mac.settingsPresenter.state.first { it.extending?.width == width } }
    }

    @OptIn(ExperimentalTestApi::class)
    @Test
    fun `the Play on TV sheet's Pause and Play reach the TV's player, and the sheet says Paused`() = runComposeUiTest {
        val play = runBlocking {
            linked()
            withTimeout(30.seconds) { mac.playTargets.first { targets -> targets.any { it.device == tv.app.fingerprint } } }
            withTimeout(10.seconds) { mac.tvRemote.states.first { it[tv.app.fingerprint.value]?.canPlay == true } }
            assertTrue(mac.playOnTv(tv.app.fingerprint, java.io.File(macData, "clip.mp4").apply { writeBytes(ByteArray(100_000)) }))
            mac.plays.value.single().also { play -> withTimeout(20.seconds) { play.progress.first { it.phase == PlayPhase.Playing } } }
        }
        setContent { MacTheme { PlayOnTvSheet(mac, play) } }
        onNodeWithText("Pause").performClick()
        waitUntilExactlyOneExists(hasText("Paused"), 10_000)
        assertEquals(PlayPhase.Paused, tv.player.plays.getValue(play.id).phase)
        onNodeWithText("Play").performClick()
        waitUntilExactlyOneExists(hasText("Pause"), 10_000)
        assertEquals(PlayPhase.Playing, tv.player.plays.getValue(play.id).phase)
    }
}
