package now.getlinked.mac.app

import java.awt.MouseInfo
import java.awt.Robot
import java.io.File
import java.net.ServerSocket
import java.nio.file.Files
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import kotlin.system.exitProcess
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import now.getlinked.account.domain.AccountState
import now.getlinked.account.domain.SignInProvider
import now.getlinked.connection.ui.MenuDeviceAction
import now.getlinked.connection.ui.MenuDeviceState
import now.getlinked.input.domain.InputEvent
import now.getlinked.link.application.WebRtcTransport
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.ports.Dialled
import now.getlinked.mac.link.adapters.WebRtcJavaEngine
import now.getlinked.phone.PhoneApp
import now.getlinked.phone.PhoneConfig
import now.getlinked.phone.PhoneRoot
import now.getlinked.phone.passOnboardingWithoutMac
import now.getlinked.phone.tap
import now.getlinked.screen.ui.PeerMirrorPhase
import now.getlinked.tvview.domain.TvViewPhase
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import now.getlinked.remotecamera.domain.WatchAccess
import now.getlinked.remotecamera.ui.CameraPhase
import now.getlinked.remotecamera.ui.CamerasEvent
import now.getlinked.stubs.cloud.grantPro
import now.getlinked.remote.application.DeviceRemoteClient.State
import now.getlinked.remote.ui.RemoteScreenEvent
import now.getlinked.settings.domain.CloudSettings
import now.getlinked.store.domain.Capability
import now.getlinked.stubs.cloud.CloudStub
import now.getlinked.stubs.signin.StandInBrowser
import now.getlinked.stubs.tv.TvStandIn
import now.getlinked.terminal.domain.TerminalOpening
import now.getlinked.terminal.domain.TerminalSettings
import now.getlinked.terminal.ui.TerminalUiState

/**
 * Two Mac apps signed in to one account link over WebRTC (host candidates only) inside a
 * network namespace the run makes, with an audio server of its own for webrtc-java's device
 * listing; one views the other's screen behind its PIN and drives its pointer, from the remote window
 * or across its own screen's edge.
 */
class MacAppWebRtcTest {
    @Test
    fun `a Mac views another Mac's screen over WebRTC behind its PIN`() = namespaced("screen")

    @Test
    fun `a Mac that gets another Mac's PIN wrong three times is locked out`() = namespaced("lockout")

    @Test
    fun `a Mac opens a terminal on another Mac over WebRTC`() = namespaced("terminal")

    @Test
    fun `a Mac browses another Mac's home folder over WebRTC`() = namespaced("browse")

    @Test
    fun `unpaid, another Mac's screen and terminal stop at the Pro gate on the first press`() = namespaced("gate")

    @Test
    fun `a Mac looks at a phone's camera over WebRTC behind its PIN`() = namespaced("camera")

    @Test
    fun `a Mac's pointer goes over its screen's edge to drive another Mac's over WebRTC`() = namespaced("control")

    @Test
    fun `a phone shows its screen on a TV and sees the TV over WebRTC, unpaid held at the TV's and its own gate`() = namespaced("phoneTv")

    @Test
    fun `a TV answers a device's dial over WebRTC from its start and the account says it listens`() = namespaced("tv")

    /** Runs Mac B's [job] on Mac A in a namespace of its own; passes when the run says it did. */
    private fun namespaced(job: String) {
        val dir = Files.createTempDirectory("webrtc").toFile()
        val log = File(dir, "run.log")
        val run = ProcessBuilder("unshare", "-n", "bash", "-c", namespaceRun(dir, job))
            .redirectErrorStream(true).redirectOutput(log).start()
        val ended = run.waitFor(240, TimeUnit.SECONDS)
        if (!ended) run.descendants().forEach(ProcessHandle::destroyForcibly).also { run.destroyForcibly().waitFor() }
        assertTrue(ended && run.exitValue() == 0, log.readText())
        dir.deleteRecursively()
    }
}

private const val MAIN = "now.getlinked.mac.app.MacAppWebRtcTestKt"

/**
 * The shell that runs Mac B's [job] inside the new namespace: `lo` up and one bridge with an address
 * of the run's own (libwebrtc leaves loopback out), an audio server on a socket in [dir] and a display
 * for Mac A (its number in `dir/display`); Mac B has a display of its own for `control`.
 */
private fun namespaceRun(dir: File, job: String): String {
    val java = ProcessHandle.current().info().command().get()
    return """
        set -e
        ip link set lo up
        ip link add gl0 type bridge
        ip addr add 10.77.0.1/24 dev gl0
        ip link set gl0 up
        export HOME='$dir' XDG_RUNTIME_DIR='$dir'
        pulseaudio -n --daemonize=no --exit-idle-time=-1 --use-pid-file=no --load=module-native-protocol-unix --load=module-null-sink --load=module-null-source &
        audio=$!
        Xvfb -displayfd 3 -nolisten tcp -screen 0 1280x800x24 3>'$dir/display' &
        screen=$!
        Xvfb -displayfd 3 -nolisten tcp -screen 0 1280x800x24 3>'$dir/display.b' &
        trap "kill $! ${'$'}screen ${'$'}audio" EXIT
        for i in $(seq 100); do [ -S '$dir/pulse/native' ] && [ -s '$dir/display' ] && [ -s '$dir/display.b' ] && break; sleep 0.1; done
        export DISPLAY=:$(cat '$dir/display.b')
        '$java' -cp '${System.getProperty("java.class.path")}' -Djava.awt.headless=${job != "control"} -Dgetlinked.webrtc=on $MAIN $job '$dir'
    """.trimIndent()
}

/** The system properties a Mac app takes to find the cloud stand-in at [base], its data in [data]. */
private fun macProperties(base: String, data: File) = mapOf(
    "getlinked.authUrl" to "$base/v1", "getlinked.databaseUrl" to "$base/db", "getlinked.gatewayUrl" to "$base/gateway",
    "getlinked.idpUrl" to base, "getlinked.apiKey" to CloudStub.DEFAULT_API_KEY, "getlinked.iceServers" to "",
    "getlinked.internetCheckUrl" to "$base/generate_204", "getlinked.dataDir" to data.path, "link.google.clientId" to "getlinked-local",
)

/** A Mac app as its start builds it from [properties], started and signed in to the stand-in's account. */
private suspend fun signedInMac(properties: Map<String, String>): MacApp {
    properties.forEach(System::setProperty)
    val app = MacApp(MacConfig.fromSystem())
    app.start()
    app.cloud.signIn(SignInProvider.Google).join()
    return app
}

/** Waits until the account's plan includes the remote screen on [app]. */
private suspend fun pro(app: MacApp) = withTimeout(20.seconds) {
    while (!app.cloud.entitlements.current.value.allows(Capability.Remote)) {
        app.cloud.entitlements.refresh()
        delay(100)
    }
}

/** Waits until [app] hears its signals, which it does once the account has another device. */
private suspend fun hearing(app: MacApp) = withTimeout(60.seconds) { while (!app.cloud.signaling.watched) delay(100) }

/**
 * Inside the namespace. `a URL DIR JOB`: Mac A on the display, its PIN 2468 and browsing on, writes its fingerprint to DIR/a.fp and
 * runs until its input ends. `JOB DIR`: the cloud stand-in, Mac A in a JVM of its own, and Mac B
 * here, which views A's screen and moves its pointer (`screen`), is locked out of it (`lockout`) browses its home folder (`browse`),
 * opens a terminal there (`terminal`), unpaid is held at its gate (`gate`) or drives A's pointer with its own (`control`);
 * `camera DIR`: the cloud stand-in, a Mac and a phone here, the Mac looks at the phone's camera; exits 0 when it did.
 */
fun main(args: Array<String>) {
    val ok = runCatching { runBlocking { scenario(args) } }.onFailure { it.printStackTrace() }.isSuccess
    exitProcess(if (ok) 0 else 1)
}

private suspend fun scenario(args: Array<String>) {
    if (args[0] == "a") {
        val app = signedInMac(macProperties(args[1], File(args[2], "a")))
        if (args[3] != "gate") pro(app)
        check(app.remotePins.choose("2468"))
        // Its person lets devices browse its files and open terminals without asking.
        app.settings.update { it.copy(browseFiles = true, terminal = TerminalSettings(enabled = true, opening = TerminalOpening.DontAsk)) }
        hearing(app)
        File(args[2], "a.fp").writeText(app.fingerprint().value)
        // Where its pointer is on its display, for the screen and control cases to read.
        thread(isDaemon = true) {
            while (true) MouseInfo.getPointerInfo()?.location?.let { File(args[2], "a.pointer").writeText("${it.x} ${it.y}") }.also { Thread.sleep(100) }
        }
        System.`in`.readAllBytes()
        return app.quit()
    }
    val (job, path) = args
    val dir = File(path)
    val stub = CloudStub(port = 0).start()
    if (job == "camera") return lookAtPhone(stub, dir)
    if (job == "phoneTv") return phoneAndTv(stub, dir)
    if (job == "tv") return tvAnswers(stub, dir)
    val b = signedInMac(macProperties(stub.baseUrl, File(dir, "b")))
    if (job != "gate") stub.grantPro((b.cloud.account.state.value as AccountState.SignedIn).account.uid)
    if (job != "gate") pro(b)
    val java = ProcessHandle.current().info().command().get()
    val a = ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), "-Dgetlinked.webrtc=on", MAIN, "a", stub.baseUrl, dir.path, job)
        .apply { environment()["DISPLAY"] = ":" + File(dir, "display").readText().trim() }
        .redirectOutput(ProcessBuilder.Redirect.INHERIT).redirectError(ProcessBuilder.Redirect.INHERIT).start()
    val result = runCatching {
        val written = File(dir, "a.fp")
        withTimeout(120.seconds) { while (written.length() == 0L) delay(100) }
        val aFp = Fingerprint(written.readText())
        withTimeout(20.seconds) { while (b.peerStore.peers.none { it.fingerprint == aFp }) delay(100) }
        hearing(b)
        if (job == "browse") return@runCatching browse(b, aFp)
        if (job == "terminal") return@runCatching terminal(b, aFp)
        if (job == "gate") return@runCatching gate(b, aFp)
        if (job == "control") return@runCatching control(b, aFp, File(dir, "a.pointer"))
        val remote = b.otherMacRemote
        remote.open(aFp)
        val client = remote.client
        withTimeout(60.seconds) { client.state.first { it is State.Pin } }
        if (job == "lockout") return@runCatching lockout(remote, aFp)
        client.unlock("1111", remember = false)
        val wrong = withTimeout(20.seconds) { client.state.first { it is State.Pin && it.wrong == 1 && !it.checking } } as State.Pin
        assertEquals(2, wrong.triesLeft)
        client.unlock("2468", remember = false)
        withTimeout(30.seconds) { client.state.first { it is State.Showing } }
        println("showing ${aFp.value}'s screen")
        withTimeout(30.seconds) { remote.picture.frame.first { it != null } }
        println("viewed ${aFp.value}'s screen")
        // The pill's Stats shows the session's figures (the picture panel's).
        remote.presenter.onEvent(RemoteScreenEvent.OpenStats)
        withTimeout(10.seconds) { remote.picturePanel.state.first { it?.stats != null } }
        println("the session's figures")
        // A tells where its cursor is; the window's pointer (RemoteWindow's onPointer) puts A's a quarter in. B restarts
        // the stream once its route is known (the route's frame rate), and A drops input between the two streams: the
        // hand puts the pointer there again until A's is there.
        withTimeout(20.seconds) { remote.presenter.cursor.first { it != null } }
        withTimeout(20.seconds) {
            while (pointerOn(File(dir, "a.pointer")) != listOf(320, 200)) {
                remote.presenter.pointer(listOf(InputEvent.Place(0.25f, 0.25f)))
                delay(500)
            }
        }
    }
    a.destroy()
    a.waitFor(10, TimeUnit.SECONDS)
    b.quit()
    stub.close()
    result.getOrThrow()
}

/** Mac B opens the browse window on Mac A and reads its home folder. */
private suspend fun browse(b: MacApp, a: Fingerprint) {
    b.browseMac(a)
    val listed = withTimeout(60.seconds) { b.browseClient.state.first { it != null && !it.loading } }!!
    assertEquals(null, listed.failed)
    assertEquals(File(System.getProperty("user.home")).name, listed.home)
    println("browsed ${a.value}'s ${listed.home}: ${listed.entries.size} entries")
}

/**
 * Mac B's pointer, pushed against its screen's right edge (where its devices sit unless set
 * otherwise), goes over to Mac A and moves A's pointer on A's display (read from [aPointer]).
 */
private suspend fun control(b: MacApp, a: Fingerprint, aPointer: File) {
    // A's card in B's menu panel, and its Connect: B dials A.
    withTimeout(20.seconds) { b.menu.state.first { panel -> panel.devices.any { it.id == a.value } } }
    b.onDeviceAction(a.value, MenuDeviceAction.Connect, fromMenu = true)
    withTimeout(60.seconds) { b.control.status.first { status -> status.macs.any { it.fingerprint == a && it.status?.accepts == true } } }
    // B's Settings › General lists A on its Control card, its switch on and nothing in the way.
    withTimeout(20.seconds) { b.settingsPresenter.state.first { s -> s.general.control.devices.any { it.id == a.value && it.mac && it.control.on && it.control.blocked == null } } }
    // Linked, A's card reads Connected (not Offline).
    withTimeout(20.seconds) { b.menu.state.first { panel -> panel.devices.any { it.id == a.value && it.state == MenuDeviceState.Connected } } }
    // The person's hand flicks B's mouse to the right edge until it goes over; once it has, B's pointer is held
    // at the middle of its screen (640, 400), so going back there moves nothing.
    val hand = Robot()
    withTimeout(20.seconds) {
        while (b.control.controlling.value != a.value) {
            hand.mouseMove(640, 400)
            delay(100)
            if (b.control.controlling.value == null) hand.mouseMove(1279, 400)
            delay(100)
        }
    }
    // A's pointer comes in at its left edge; 200 to the right on B moves it as far.
    withTimeout(20.seconds) { while (pointerOn(aPointer)?.first() != 0) delay(100) }
    hand.mouseMove(840, 400)
    withTimeout(20.seconds) { while (pointerOn(aPointer)?.first() != 200) delay(100) }
    println("drove ${a.value}'s pointer")
}

/** The pointer's place that Mac A wrote to [file]; null before it wrote one. */
private fun pointerOn(file: File) = runCatching { file.readText().split(" ").map(String::toInt) }.getOrNull()

/** Mac B, asked for Mac A's PIN, gets it wrong until A locks it out. */
private suspend fun lockout(remote: OtherMacRemote, a: Fingerprint) {
    val client = remote.client
    for (wrong in 1..3) {
        client.unlock("1111", remember = false)
        withTimeout(20.seconds) { client.state.first { it is State.Pin && it.wrong == wrong && !it.checking } }
    }
    val locked = client.state.value as State.Pin
    assertTrue(locked.lockedUntil != null, "locked out: $locked")
    println("locked out of ${a.value}'s screen")
}

/** Mac B opens a terminal on Mac A, which runs there. */
private suspend fun terminal(b: MacApp, a: Fingerprint) {
    b.terminalOnMac(a)
    val phase = withTimeout(60.seconds) { b.remoteTerminal.state.first { it != null && it.phase != TerminalUiState.Phase.Connecting } }!!.phase
    assertEquals(TerminalUiState.Phase.Live, phase)
    println("a terminal on ${a.value}")
}

/**
 * Unpaid, Mac B presses Remote, then Terminal, on Mac A. A refuses its screen at once, in the form B
 * reads while connecting; the link stays open, A having told B as it opened whether it serves
 * terminals, and B's first press of Terminal stops at the Pro gate: no shell opens on A.
 */
private suspend fun gate(b: MacApp, a: Fingerprint) {
    b.otherMacRemote.open(a)
    assertEquals(State.Stopped(a, "not-included"), withTimeout(20.seconds) { b.otherMacRemote.client.state.first { it is State.Stopped } })
    println("${a.value} refused its screen: not-included")
    b.terminalOnMac(a)
    val phase = withTimeout(20.seconds) { b.remoteTerminal.state.first { it != null && it.phase != TerminalUiState.Phase.Connecting } }!!.phase
    assertEquals(TerminalUiState.Phase.Unavailable("not-included"), phase)
    println("held at the gate of ${a.value}'s screen and terminal")
}

/**
 * A Mac and a phone (its app as its start builds it) on the stand-in's account, linked over the cable stand-in:
 * the Mac's Cameras page looks at the phone's camera behind the phone's PIN until a picture comes over WebRTC.
 */
private suspend fun lookAtPhone(stub: CloudStub, dir: File) {
    val port = ServerSocket(0).use { it.localPort }
    val mac = signedInMac(macProperties(stub.baseUrl, File(dir, "mac")) + ("getlinked.cablePort" to "$port"))
    stub.grantPro((mac.cloud.account.state.value as AccountState.SignedIn).account.uid)
    val phone = PhoneApp(PhoneConfig(CloudSettings.fromSystem(), File(dir, "phone"), "Pixel", port))
    val result = runCatching {
        check(phone.watchPins.choose("2468"))
        // Allowed once the kept settings are read (the read replaces what came before it).
        phone.watchPreferences.loaded.first { it }
        phone.watchPreferences.change { it.copy(access = WatchAccess.MyDevicesWithPin) }
        phone.start()
        phone.account.signIn()
        val tile = phone.fingerprint.value
        withTimeout(60.seconds) { mac.camerasPage.state.first { page -> page.tiles.any { it.id == tile && it.phase is CameraPhase.Idle } } }
        mac.camerasPage.look(phone.fingerprint)
        withTimeout(30.seconds) { mac.camerasPage.state.first { it.pin?.id == tile } }
        mac.camerasPage.onEvent(CamerasEvent.Pin(tile, "2468"))
        val picture = withTimeout(60.seconds) { mac.cameraMedia.picture(tile).first { it != null } }!!
        println("looked at ${phone.fingerprint.value}'s camera: ${picture.width}x${picture.height}")
    }
    phone.stop()
    mac.quit()
    stub.close()
    result.getOrThrow()
}

/**
 * A phone and a TV (the stand-in) as their starts build them, signed in to the stand-in's account and
 * linked by the programs' own WebRTC. On the TV's remote page, unpaid, Show on TV and See the TV stop at the phone's gates;
 * with Pro (granted here alone) a TV not yet on it refuses in words on the card, and once it is, the phone's screen plays on
 * the TV's peer mirror page and the TV's picture shows on the phone.
 */
@OptIn(ExperimentalTestApi::class)
private fun phoneAndTv(stub: CloudStub, dir: File) = runComposeUiTest(testTimeout = 200.seconds) {
    macProperties(stub.baseUrl, File(dir, "phone")).forEach(System::setProperty)
    val phone = PhoneApp(PhoneConfig.fromSystem())
    val tv = TvStandIn(PhoneConfig.fromSystem().copy(dataDir = File(dir, "tv"), deviceName = "Living room"))
    val result = runCatching {
        // The TV lets its screen be seen (its Share screen switch).
        tv.app.linkSettings.update { it.copy(shareScreen = true) }
        tv.start()
        phone.start()
        setContent { PhoneRoot(phone) }
        passOnboardingWithoutMac(phone)
        val id = tv.app.fingerprint.value
        waitUntil(timeoutMillis = 30_000) { phone.peerStore.peers.any { it.fingerprint.value == id } }
        // The TV's remote page, which links to the TV while it is open.
        val openRemote = {
            phone.navigator.showTvRemote(id)
            waitUntil(timeoutMillis = 60_000) { phone.tvRemote.states.value[id]?.connected == true }
        }
        openRemote()
        // Unpaid, Show on TV and See the TV stop at the phone's gates, which say so.
        tap("e2e:showScreen.start")
        waitUntil(timeoutMillis = 60_000) { onAllNodesWithText("Show your screen is a Pro feature.").fetchSemanticsNodes().isNotEmpty() }
        onNodeWithText("Never mind").performClick()
        onNodeWithText("See the TV").performClick()
        waitUntil(timeoutMillis = 10_000) { onAllNodesWithText("Mirror is a Pro feature.").fetchSemanticsNodes().isNotEmpty() }
        onNodeWithText("Never mind").performClick()
        println("Show on TV and See the TV held at the phone's gates")
        // Pro for the account, read by the phone; the TV, still on the plan it last read, refuses in words on the card.
        stub.grantPro(phone.account.uid!!)
        runBlocking { phone.entitlements.refresh() }
        waitUntil(timeoutMillis = 10_000) { phone.entitlement.value.allows(Capability.Mirror) }
        openRemote()
        tap("e2e:showScreen.start")
        waitUntil(timeoutMillis = 30_000) { onAllNodesWithText("Showing a screen isn't included in the plan.").fetchSemanticsNodes().isNotEmpty() }
        println("the TV refused the phone's screen: not included")
        tap("e2e:showScreen.done")
        runBlocking { tv.app.entitlements.refresh() }
        waitUntil(timeoutMillis = 10_000) { tv.app.entitlement.value.allows(Capability.Mirror) }
        tap("e2e:showScreen.start")
        waitUntil(timeoutMillis = 60_000) {
            tv.app.peerMirrorPage.state.value?.let { it.incoming && it.phase is PeerMirrorPhase.Showing } == true && tv.app.peerVideo.picture.value != null
        }
        println("the phone's screen plays on the TV")
        tap("e2e:showScreen.stop")
        onNodeWithText("See the TV").performClick()
        waitUntil(timeoutMillis = 60_000) { phone.tvView.state.value?.phase is TvViewPhase.Showing && phone.peerVideo.picture.value != null }
        println("the TV's screen shows on the phone")
    }
    tv.close()
    phone.stop()
    result.getOrThrow()
}

/**
 * The TV stand-in and a phone (their apps as their starts build them) on the stand-in's account: a WebRTC dial the test
 * makes over the phone's signals is answered by the TV, listening from its start, and the phone's link opens a session
 * with it; the account's record of the TV says it listens.
 */
private suspend fun tvAnswers(stub: CloudStub, dir: File) {
    macProperties(stub.baseUrl, dir).forEach(System::setProperty)
    val tv = TvStandIn(PhoneConfig(CloudSettings.fromSystem(), File(dir, "tv"), "Living room"))
    val phone = PhoneApp(PhoneConfig(CloudSettings.fromSystem(), File(dir, "phone"), "Pixel"))
    val result = runCatching {
        tv.start()
        withTimeout(20.seconds) { while (tv.app.account.uid == null) delay(50) }
        phone.start()
        phone.account.signIn()
        withTimeout(60.seconds) {
            while (tv.app.peerStore.peers.none { it.fingerprint == phone.fingerprint } || phone.peerStore.peers.none { it.fingerprint == tv.app.fingerprint }) delay(100)
        }
        val dialled = WebRtcTransport(WebRtcJavaEngine(), phone.signaling, phone.scope).connect(tv.app.fingerprint, true, false, null, null)
        phone.link.dial((dialled as Dialled.Up).connection)
        withTimeout(30.seconds) { tv.app.link.connected.first { peers -> peers.any { it.fingerprint == phone.fingerprint } } }
        println("${tv.app.fingerprint.value} answered ${phone.fingerprint.value} over WebRTC")
        phone.devices.refresh()
        check(phone.devices.devices.value.single { it.fingerprint == tv.app.fingerprint }.listens) { "the account's record of the TV says it listens" }
    }
    tv.close()
    phone.stop()
    stub.close()
    result.getOrThrow()
}
