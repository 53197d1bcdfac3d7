package now.getlinked.terminal.application

import java.util.concurrent.LinkedBlockingQueue
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import now.getlinked.feature.PairedLinks
import now.getlinked.features.application.FeatureWatch
import now.getlinked.terminal.domain.TerminalOpening
import now.getlinked.terminal.domain.TerminalSettings
import now.getlinked.terminal.ports.TerminalPty
import now.getlinked.terminal.ports.TerminalShells

class TerminalHostClientTest {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private val links = PairedLinks()

    /** A shell that echoes what is typed, as a terminal in its cooked mode does. */
    internal class EchoPty : TerminalPty {
        val out = LinkedBlockingQueue<ByteArray>()
        override fun read(buffer: ByteArray): Int {
            val bytes = out.take()
            if (bytes.isEmpty()) return -1
            bytes.copyInto(buffer)
            return bytes.size
        }
        override fun write(bytes: ByteArray) { out.put(bytes) }
        override fun resize(cols: Int, rows: Int) {}
        override fun cwd(): String? = "/home/me"
        override fun waitFor(): Int = 0
        override fun close() { out.put(ByteArray(0)) }
    }

    private val shells = mutableListOf<EchoPty>()

    private fun host(settings: TerminalSettings, answer: Boolean = true) = MacTerminalHost(
        link = links.a,
        shells = TerminalShells { _, _, _ -> EchoPty().also { shells += it; it.out.put("$ ".encodeToByteArray()) } },
        settings = { settings },
        ask = { answer },
        clock = System::currentTimeMillis,
        scope = scope,
    )

    private val client = DeviceTerminalClient(links.b, scope, System::currentTimeMillis, ready = FeatureWatch.Always)

    private fun connect() = links.a.sessions.toList().forEach { it.opened(links.peerB) }

    private fun eventually(what: String, check: () -> Boolean) {
        val until = System.currentTimeMillis() + 5_000
        while (!check()) {
            if (System.currentTimeMillis() > until) throw AssertionError(what)
            Thread.sleep(10)
        }
    }

    @AfterTest
    fun end() = scope.cancel()

    @Test
    fun theDeviceOpensAShellOnTheMacTypesInItAndSeesTheOutput() {
        val host = host(TerminalSettings(enabled = true, opening = TerminalOpening.DontAsk))
        connect()
        client.show(links.peerA.fingerprint)
        eventually("a session opens and is live") { client.state.value.phase == DeviceTerminalClient.Phase.Live && client.state.value.screen != null }
        client.type("echo hi\r")
        eventually("the typed line comes back on the screen") { client.state.value.screen?.line(0)?.text == "$ echo hi" }
        assertEquals(1, host.rows.value.single().id)
        assertTrue(host.rows.value.single().attached)

        client.close(client.state.value.selected!!)
        eventually("closing the tab ends the shell") { host.rows.value.isEmpty() }
    }

    @Test
    fun aTerminalThatIsOffOrRefusedOnTheMacOpensNothing() {
        host(TerminalSettings(enabled = false))
        connect()
        client.show(links.peerA.fingerprint)
        assertEquals(DeviceTerminalClient.Phase.Unavailable("off"), client.state.value.phase)

        val links2 = PairedLinks()
        val asked = MacTerminalHost(links2.a, { _, _, _ -> error("no shell may start") }, { TerminalSettings(enabled = true) }, { false }, { 0 }, scope)
        val client2 = DeviceTerminalClient(links2.b, scope, { 0 }, ready = FeatureWatch.Always)
        links2.a.sessions.toList().forEach { it.opened(links2.peerB) }
        client2.show(links2.peerA.fingerprint)
        eventually("the person on the Mac said no") { client2.state.value.phase == DeviceTerminalClient.Phase.Refused("declined") }
        assertTrue(asked.rows.value.isEmpty())
    }
}
