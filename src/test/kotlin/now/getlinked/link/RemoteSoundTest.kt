package now.getlinked.link

import java.io.File
import java.net.ServerSocket
import java.nio.file.Files
import java.util.concurrent.TimeUnit
import kotlin.system.exitProcess
import kotlin.test.Test
import kotlin.test.assertTrue
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import now.getlinked.account.domain.AccountState
import now.getlinked.account.domain.SignInProvider
import now.getlinked.mac.app.MacApp
import now.getlinked.mac.app.MacConfig
import now.getlinked.mac.app.fingerprint
import now.getlinked.phone.PhoneApp
import now.getlinked.phone.PhoneConfig
import now.getlinked.phone.PhoneRemotePage
import now.getlinked.phone.tap
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import now.getlinked.designsystem.LinkTheme
import now.getlinked.remote.ui.REMOTE_PILL_TAG
import now.getlinked.remote.ui.REMOTE_TAB_TAG
import now.getlinked.screen.ui.PICTURE_PANEL_TAG
import now.getlinked.remote.application.DeviceRemoteClient.State
import now.getlinked.settings.domain.CloudSettings
import now.getlinked.store.domain.Capability
import now.getlinked.stubs.cloud.CloudStub
import now.getlinked.stubs.cloud.grantPro
import now.getlinked.stubs.phone.PhoneSystem
import now.getlinked.stubs.signin.StandInBrowser

/**
 * The Mac's sound in a phone's remote session, and its Remote page's picture panel. The Mac's screen needs a display (its host
 * lists none headless), so the two programs run in a JVM of their own beside an Xvfb of the run's own.
 */
class RemoteSoundTest {
    @Test
    fun `the Mac's sound in a remote session plays on the phone`() = onDisplay("sound")

    @Test
    fun `the Remote page's Picture opens the picture panel over the Mac's screen`() = onDisplay("picture")

    /** Runs [job] in a JVM of its own beside an Xvfb of the run's own; passes when the run says it did. */
    private fun onDisplay(job: String) {
        val dir = Files.createTempDirectory("sound").toFile()
        val log = File(dir, "run.log")
        val java = ProcessHandle.current().info().command().get()
        val run = ProcessBuilder("bash", "-c", """
            Xvfb -displayfd 3 -nolisten tcp -screen 0 1280x800x24 3>'$dir/display' &
            trap "kill $!" EXIT
            for i in $(seq 100); do [ -s '$dir/display' ] && break; sleep 0.1; done
            DISPLAY=:$(cat '$dir/display') '$java' -cp '${System.getProperty("java.class.path")}' now.getlinked.link.RemoteSoundTestKt '$dir' $job
        """.trimIndent()).redirectErrorStream(true).redirectOutput(log).start()
        val ended = run.waitFor(180, TimeUnit.SECONDS)
        if (!ended) run.descendants().forEach(ProcessHandle::destroyForcibly).also { run.destroyForcibly().waitFor() }
        assertTrue(ended && run.exitValue() == 0, log.readText())
        dir.deleteRecursively()
    }
}

/**
 * On the display: a Mac (Pro, its PIN 2468) and a phone of one account over the cable; the phone views the Mac with sound
 * (`sound`), or presses its Remote page's Picture (`picture`).
 */
fun main(args: Array<String>) {
    val viewed = runCatching { runBlocking { view(File(args[0]), args[1]) } }.onFailure { it.printStackTrace() }
    exitProcess(if (viewed.isSuccess) 0 else 1)
}

private suspend fun view(dir: File, job: String) {
    val stub = CloudStub(port = 0).start()
    val port = ServerSocket(0).use { it.localPort }
    val cloud = CloudSettings("${stub.baseUrl}/v1", "${stub.baseUrl}/db", "${stub.baseUrl}/gateway", stub.apiKey, emptyList())
    val macData = File(dir, "mac").apply { mkdirs() }
    System.setProperty(StandInBrowser.IDP_URL, stub.baseUrl)
    System.setProperty("getlinked.dataDir", macData.path)
    System.setProperty("getlinked.cablePort", port.toString())
    val mac = MacApp(MacConfig(cloud, macData, "getlinked-local", "", "", ""))
    mac.start()
    mac.cloud.signIn(SignInProvider.Google).join()
    stub.grantPro((mac.cloud.account.state.value as AccountState.SignedIn).account.uid)
    check(mac.remotePins.choose("2468"))
    val phone = PhoneApp(PhoneConfig(cloud, File(dir, "phone"), "Pixel", port), PhoneSystem())
    phone.start()
    phone.account.signIn()
    val macFp = mac.fingerprint()
    withTimeout(30.seconds) {
        phone.link.connected.first { peers -> peers.any { it.fingerprint == macFp } }
        while (!mac.cloud.entitlements.current.value.allows(Capability.Remote)) {
            mac.cloud.entitlements.refresh()
            delay(100)
        }
    }
    val client = phone.remoteClient
    client.sound(true)
    client.open(macFp)
    withTimeout(20.seconds) { client.state.first { it is State.Pin } }
    client.unlock("2468", remember = false)
    // The Mac reports the sound's format with the stream, and the phone's output plays what comes.
    withTimeout(20.seconds) { client.state.first { it is State.Showing && it.sound } }
    if (job == "picture") picture(phone) else {
        withTimeout(20.seconds) { phone.speaker.played.first { it > 0 } }
        println("the phone played ${phone.speaker.played.value} bytes of the Mac's sound")
    }
    phone.stop()
    mac.quit()
    stub.close()
}

/** The Remote page's tab opens the pill, whose Picture shows the picture panel over the Mac's screen. */
@OptIn(ExperimentalTestApi::class)
private fun picture(phone: PhoneApp) = runComposeUiTest {
    setContent { LinkTheme { PhoneRemotePage(phone) } }
    waitUntil(timeoutMillis = 10_000) { onAllNodesWithTag(REMOTE_TAB_TAG).fetchSemanticsNodes().isNotEmpty() || onAllNodesWithTag(REMOTE_PILL_TAG).fetchSemanticsNodes().isNotEmpty() }
    if (onAllNodesWithTag(REMOTE_PILL_TAG).fetchSemanticsNodes().isEmpty()) tap(REMOTE_TAB_TAG)
    onNodeWithText("Picture").performClick()
    // The panel's card sits inside the scrim's press, which merges it.
    waitUntil(timeoutMillis = 10_000) { onAllNodesWithTag(PICTURE_PANEL_TAG, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
    println("the picture panel shows over the Mac's screen")
}
