package now.getlinked.mac.terminal.presenters

import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import now.getlinked.feature.PairedLinks
import now.getlinked.features.application.FeatureAvailability
import now.getlinked.features.application.FeatureWatch
import now.getlinked.features.domain.FeatureId
import now.getlinked.features.domain.PublishedState
import now.getlinked.link.domain.LinkLease
import now.getlinked.link.domain.Reach
import now.getlinked.shortcuts.application.ShortcutLayout
import now.getlinked.shortcuts.ports.ShortcutOrderStore
import now.getlinked.terminal.application.DeviceTerminalClient
import now.getlinked.terminal.application.MacTerminalHost
import now.getlinked.terminal.application.TerminalHostClientTest.EchoPty
import now.getlinked.terminal.domain.TerminalOpening
import now.getlinked.terminal.domain.TerminalSettings
import now.getlinked.terminal.ports.TerminalPty
import now.getlinked.terminal.ui.TerminalEvent
import now.getlinked.terminal.ui.TerminalUiState

/** A shell a device opened on the Mac is shown in a window on the Mac, typed into there, and ended. */
class MacTerminalWindowsTest {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private val links = PairedLinks()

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
    fun aDevicesShellOpensInAWindowOnTheMac() {
        val host = MacTerminalHost(
            links.a, { _, _, _ -> EchoPty().also { it.out.put("$ ".encodeToByteArray()) } },
            { TerminalSettings(enabled = true, opening = TerminalOpening.DontAsk) }, { true }, System::currentTimeMillis, scope,
        )
        val client = DeviceTerminalClient(links.b, scope, System::currentTimeMillis, ready = FeatureWatch.Always)
        links.a.sessions.toList().forEach { it.opened(links.peerB) }
        client.show(links.peerA.fingerprint)
        eventually("the device's shell opens") { host.rows.value.isNotEmpty() }
        val id = host.rows.value.single().id
        val windows = MacTerminalWindows(host, scope, readClipboard = { "ls" })

        windows.open(id)
        val window = windows.windows.value.single()
        assertEquals("bbbb", window.device)
        val viewer = window.shown!!
        eventually("the shell's output so far shows here") { viewer.screen.value.line(0).text == "$" }
        eventually("the host marks it shown on the Mac") { host.rows.value.single().onMac }

        viewer.key(MacTerminalKeyAction.Send("echo hi\r\n".encodeToByteArray())) {}
        eventually("typing on the Mac reaches the shell") { viewer.screen.value.line(0).text == "$ echo hi" }
        viewer.paste()
        eventually("the clipboard pastes") { viewer.screen.value.line(1).text == "ls" }

        // Closing the tab only stops showing it here; ending it stops the shell.
        windows.closeTab(id)
        assertTrue(windows.windows.value.isEmpty())
        eventually("the host no longer shows it on the Mac") { !host.rows.value.single().onMac }
        windows.open(id)
        windows.windows.value.single().shown!!.end()
        eventually("the shell ends") { host.rows.value.isEmpty() && windows.windows.value.single().shown!!.state.value.ended != null }
    }

    /** Mac B's terminal window model on Mac A, linked and opened, as a press on A's row does. */
    private fun remoteTerminal(): MacRemoteTerminal {
        val features = FeatureAvailability(
            MutableStateFlow(mapOf(links.peerA.fingerprint to mapOf(FeatureId.Terminal to PublishedState.Ready))),
            own = { null }, allows = { true }, present = { true }, scope = scope,
        )
        val lease = object : LinkLease { override val peer = links.peerA; override fun release() {} }
        val remote = MacRemoteTerminal(links.b, ShortcutLayout(ShortcutOrderStore.None), { "Mac" }, { Reach.Reached(lease) }, scope, System::currentTimeMillis, features = features)
        links.a.sessions.toList().forEach { it.opened(links.peerB) }
        remote.open(links.peerA.fingerprint)
        return remote
    }

    @Test
    fun `keys typed fast into another Mac's terminal reach its shell in the order typed`() {
        val written = StringBuffer()
        MacTerminalHost(
            links.a, { _, _, _ -> object : TerminalPty by EchoPty() { override fun write(bytes: ByteArray) { written.append(bytes.decodeToString()) } } },
            { TerminalSettings(enabled = true, opening = TerminalOpening.DontAsk) }, { true }, System::currentTimeMillis, scope,
        )
        val remote = remoteTerminal()
        eventually("the other Mac's shell opens") { remote.client.state.value.phase == DeviceTerminalClient.Phase.Live && remote.client.state.value.screen != null }

        // One key at a time, as the window sends them, with no pause between.
        val text = "exit; echo the-quick-brown-fox-jumps-over-the-lazy-dog 0123456789\r"
        text.forEach { remote.onEvent(TerminalEvent.Keys(it.toString().encodeToByteArray())) }
        eventually("every key reaches the shell") { written.length == text.length }
        assertEquals(text, written.toString())
    }

    @Test
    fun `dismissing a refusal with no session open closes the other Mac's terminal`() {
        MacTerminalHost(links.a, { _, _, _ -> error("no shell may start") }, { TerminalSettings(enabled = true) }, { false }, { 0 }, scope)
        val remote = remoteTerminal()
        eventually("the other Mac declines") { remote.state.value?.phase == TerminalUiState.Phase.Refused("declined") }
        remote.onEvent(TerminalEvent.DismissRefusal)
        eventually("the window goes rather than spin on an empty session") { remote.state.value == null }
    }
}
