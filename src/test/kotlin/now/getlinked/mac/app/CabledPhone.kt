package now.getlinked.mac.app

import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.waitUntilAtLeastOneExists
import java.net.ServerSocket
import java.nio.file.Files
import kotlin.io.encoding.Base64
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeout
import now.getlinked.link.adapters.JvmLinkCrypto
import now.getlinked.link.application.DeviceLinkClient
import now.getlinked.link.application.LinkSecrets
import now.getlinked.link.application.UsbPeer
import now.getlinked.link.application.WiredTransport
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkKeyPair
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.LinkProfile
import now.getlinked.link.ports.LinkDiscovery
import now.getlinked.link.ports.PeerStore
import now.getlinked.mac.platform.ports.Launcher
import now.getlinked.account.domain.AccountState
import now.getlinked.account.domain.SignInProvider
import now.getlinked.settings.domain.CloudSettings
import now.getlinked.store.domain.Capability
import now.getlinked.stubs.cable.LoopbackCables
import now.getlinked.stubs.cloud.CloudStub
import now.getlinked.stubs.cloud.grantPro
import now.getlinked.stubs.signin.StandInBrowser
import now.getlinked.stubs.phone.NoRadio

/**
 * A Mac app on a fresh data folder and a phone (the project's link client on the wired transport),
 * paired through the account: each side holds the other's key. The test starts the app; [link]
 * plugs the phone into the app's cable and waits until both sides are linked. [opener] takes what
 * the app opens with the system's handler.
 */
internal class CabledPhone(opener: Launcher? = null, pro: Boolean = false) : AutoCloseable {
    /** The cloud stand-in whose account gives the app Pro ([signInPro]), where [pro] asks for it. */
    private val stub = if (pro) CloudStub(port = 0).start() else null
    private val crypto = JvmLinkCrypto()
    private val port = ServerSocket(0).use { it.localPort }
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    val wired = WiredTransport(NoRadio, scope)
    val app: MacApp
    val phone: DeviceLinkClient
    val phoneFp: Fingerprint
    val macFp: Fingerprint
    private val phonePeer: LinkPeer

    init {
        System.setProperty("getlinked.dataDir", Files.createTempDirectory("mac").toFile().path)
        System.setProperty("getlinked.cablePort", port.toString())
        stub?.let { System.setProperty(StandInBrowser.IDP_URL, it.baseUrl) }
        val cloud = stub?.baseUrl?.let { CloudSettings("$it/v1", "$it/db", "$it/gateway", stub.apiKey, emptyList()) }
        app = MacApp(MacConfig.fromSystem().let { if (cloud == null) it else it.copy(cloud = cloud, googleClientId = "getlinked-local") }, opener = opener)
        val phoneKeys = crypto.randomBytes(32).let { LinkKeyPair(it, crypto.x25519PublicKey(it)) }
        phoneFp = LinkSecrets(crypto).fingerprint(phoneKeys.publicKey)
        phonePeer = LinkPeer(Base64.encode(phoneKeys.publicKey), "Pixel", "phone", emptyList(), phoneFp)
        app.peerStore.save(phonePeer)
        val macKeys = app.identityStore.identityKey()
        macFp = LinkSecrets(crypto).fingerprint(macKeys.publicKey)
        phone = DeviceLinkClient(
            wired, object : LinkDiscovery { override suspend fun macs() = listOf(macFp) }, { phoneKeys },
            Peers(LinkPeer(Base64.encode(macKeys.publicKey), "Mac", "mac", emptyList(), macFp)),
            LinkProfile("Pixel", kind = "phone"), crypto, scope,
        )
        // The Mac's call down the cable reaches the phone's link, as the phone app hooks it.
        wired.called = { mac, byUser, pressed -> phone.called(mac, byUser, pressed) }
    }

    /** Plugs the phone into the started app's cable and waits until both sides are linked. */
    suspend fun link() {
        val plugged = withTimeout(10.seconds) {
            var cable = runCatching { LoopbackCables.plug(port) }
            while (cable.isFailure) { delay(100); cable = runCatching { LoopbackCables.plug(port) } }
            cable.getOrThrow()
        }
        wired.attach(plugged, UsbPeer(phoneFp, "phone"))
        phone.start()
        withTimeout(20.seconds) {
            app.linkHub.connected.first { peers -> peers.any { it.fingerprint == phoneFp } }
            phone.connected.first { peers -> peers.any { it.fingerprint == macFp } }
        }
    }

    /** Signs the started app in to the stand-in's account and gives it Pro; the phone stays its peer. */
    suspend fun signInPro() {
        app.cloud.signIn(SignInProvider.Google).join()
        stub!!.grantPro((app.cloud.account.state.value as AccountState.SignedIn).account.uid)
        withTimeout(10.seconds) {
            while (!app.cloud.entitlements.current.value.allows(Capability.Terminal)) {
                app.cloud.entitlements.refresh()
                delay(50)
            }
        }
        // The sign-in started the peers afresh from the account's devices, which the phone isn't among.
        app.peerStore.save(phonePeer)
    }

    override fun close() {
        scope.cancel()
        app.quit()
        stub?.close()
        System.clearProperty(StandInBrowser.IDP_URL)
        System.clearProperty("getlinked.cablePort")
        System.clearProperty("getlinked.dataDir")
    }

    /** A peer store in memory, for a phone built in a test. */
    internal class Peers(vararg peers: LinkPeer) : PeerStore {
        override var peers: List<LinkPeer> = peers.toList()
        override fun save(peer: LinkPeer) {
            peers = peers.filter { it.fingerprint != peer.fingerprint } + peer
        }
        override fun forget(fingerprint: Fingerprint) {
            peers = peers.filter { it.fingerprint != fingerprint }
        }
        override fun startAfresh() {
            peers = emptyList()
        }
        override fun lastSignal(peer: Fingerprint) = 0L
        override fun signalTaken(peer: Fingerprint, counter: Long) = Unit
    }
}

/** In the settings window: opens the Devices section, then the page of the device whose row names [name]. */
@OptIn(ExperimentalTestApi::class)
internal fun ComposeUiTest.openDevicePage(name: String) {
    waitUntilAtLeastOneExists(hasTestTag("e2e:settings.sidebar.Devices"), 10_000)
    onNodeWithTag("e2e:settings.sidebar.Devices").performClick()
    val row = hasTestTag("e2e:mac.devices.row") and hasText(name, substring = true)
    waitUntilAtLeastOneExists(row, 10_000)
    onNode(row).performClick()
}

/** This Mac's fingerprint, as its devices know it. */
fun MacApp.fingerprint() = LinkSecrets(crypto).fingerprint(identityStore.identityKey().publicKey)

/** The owner's [page] sends an invite, and the guest signed in on this Mac joins by it. */
internal suspend fun MacApp.joinInvite(page: now.getlinked.devicesharing.application.SharingPagePresenter) {
    page.onEvent(now.getlinked.devicesharing.application.SharingPageEvent.Invite)
    withTimeout(10.seconds) { page.state.first { it.inviting } }
    page.onEvent(now.getlinked.devicesharing.application.SharingPageEvent.SendInvite)
    val invite = withTimeout(10.seconds) { page.state.first { it.link != null } }.link!!
    val join = shareJoin!!
    join.openPaste()
    join.onEvent(now.getlinked.devicesharing.ui.MacJoinEvent.LinkChanged(invite))
    join.onEvent(now.getlinked.devicesharing.ui.MacJoinEvent.Open)
    withTimeout(10.seconds) { join.state.first { it is now.getlinked.devicesharing.ui.MacJoinState.Ready } }
    join.onEvent(now.getlinked.devicesharing.ui.MacJoinEvent.Join)
}
