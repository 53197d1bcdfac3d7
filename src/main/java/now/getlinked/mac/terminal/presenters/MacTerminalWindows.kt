/*
 * The terminal windows on this Mac: the shells that linked devices opened here, shown on the Mac
 * itself, one window per device with a tab for each of its shells. Each tab watches its session
 * through the terminal host, feeds the output to its own screen, and types, pastes and scrolls into
 * the shell. Closing a tab stops showing it here; ending it stops the shell.
 */
package now.getlinked.mac.terminal.presenters

import java.awt.Toolkit
import java.awt.datatransfer.StringSelection
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import now.getlinked.terminal.application.MacTerminalHost
import now.getlinked.terminal.application.MacTerminalRow
import now.getlinked.terminal.application.TerminalEnd
import now.getlinked.terminal.domain.TerminalKeys
import now.getlinked.terminal.domain.TerminalMouse
import now.getlinked.terminal.domain.TerminalScreen
import now.getlinked.terminal.domain.TerminalSelection
import now.getlinked.terminal.ui.MacTerminalUiState

/** Shows the host's sessions in windows on this Mac; [readClipboard] gives the text to paste. */
class MacTerminalWindows(
    private val host: MacTerminalHost,
    private val scope: CoroutineScope,
    private val readClipboard: () -> String? = { null },
    private val writeClipboard: (String) -> Unit = { text ->
        runCatching { Toolkit.getDefaultToolkit().systemClipboard.setContents(StringSelection(text), null) }
    },
) {
    /** One session shown here. */
    inner class Viewer internal constructor(val id: Int, row: MacTerminalRow) : MacTerminalHost.Watcher {
        private val mutableState = MutableStateFlow(stateOf(row, null))
        val state: StateFlow<MacTerminalUiState> = mutableState.asStateFlow()

        private val terminal = TerminalScreen(80, 24)
        private val mutableScreen = MutableStateFlow(terminal)

        /** The screen the output is fed to; [version] moves each time it changes. */
        val screen: StateFlow<TerminalScreen> = mutableScreen.asStateFlow()
        private val mutableVersion = MutableStateFlow(0L)
        val version: StateFlow<Long> = mutableVersion.asStateFlow()
        private val mutableSelection = MutableStateFlow<TerminalSelection?>(null)
        val selection: StateFlow<TerminalSelection?> = mutableSelection.asStateFlow()

        internal fun update(row: MacTerminalRow) = mutableState.update { stateOf(row, it.ended) }

        override fun output(bytes: ByteArray) {
            synchronized(terminal) { terminal.feed(bytes) }
            mutableVersion.value = terminal.version
        }

        override fun ended(reason: String, exitCode: Int?) {
            mutableState.update { it.copy(ended = TerminalEnd(reason, exitCode), onDevice = false) }
        }

        fun resize(cols: Int, rows: Int) {
            synchronized(terminal) { terminal.resize(cols, rows) }
            mutableVersion.value = terminal.version
            host.resizeHere(id, cols, rows)
        }

        /** Does what a key asks; true when the key was the terminal's. */
        fun key(action: MacTerminalKeyAction, closeTab: () -> Unit): Boolean = when (action) {
            is MacTerminalKeyAction.Send -> {
                mutableSelection.value = null
                if (state.value.ended == null) host.type(id, action.bytes)
                true
            }
            MacTerminalKeyAction.Copy -> {
                copy()
                true
            }
            MacTerminalKeyAction.Paste -> {
                paste()
                true
            }
            MacTerminalKeyAction.CloseTab -> {
                closeTab()
                true
            }
            MacTerminalKeyAction.Pass -> false
        }

        fun select(selection: TerminalSelection) {
            mutableSelection.value = selection
        }

        fun copy() {
            val chosen = selection.value ?: return
            writeClipboard(synchronized(terminal) { chosen.text(terminal) })
        }

        fun paste() {
            val text = readClipboard()?.takeIf { it.isNotEmpty() } ?: return
            if (state.value.ended == null) host.type(id, TerminalKeys.paste(text, terminal.bracketedPaste))
        }

        /** A wheel turn goes to a program that asked for the mouse; the screen scrolls itself otherwise. */
        fun scroll(lines: Int, col: Int, row: Int) {
            val bytes = synchronized(terminal) { TerminalMouse.scroll(terminal, lines, col, row) } ?: return
            if (state.value.ended == null) host.type(id, bytes)
        }

        /** Stops the shell. */
        fun end() = host.end(id)
    }

    /** One device's window: its tabs, the one shown, and how often it was asked to the front. */
    data class Window(val device: String, val tabs: List<MacTerminalWindows.Viewer>, val shown: MacTerminalWindows.Viewer?, val focus: Int = 0)

    private val mutableWindows = MutableStateFlow<List<Window>>(emptyList())
    val windows: StateFlow<List<Window>> = mutableWindows.asStateFlow()

    init {
        // Names, titles and folders follow the host; a tab whose session ended stays to say so.
        scope.launch {
            host.rows.collect { rows ->
                for (window in windows.value) for (tab in window.tabs) rows.firstOrNull { it.id == tab.id }?.let(tab::update)
            }
        }
    }

    /** Shows session [id] here, in its device's window, and brings that window to the front. */
    fun open(id: Int) {
        val row = host.rows.value.firstOrNull { it.id == id } ?: return
        val device = row.device.value
        val existing = windows.value.firstOrNull { it.device == device }?.tabs?.firstOrNull { it.id == id }
        val viewer = existing ?: Viewer(id, row).also { if (!host.watch(id, it)) return }
        mutableWindows.update { all ->
            val window = all.firstOrNull { it.device == device }
            if (window == null) {
                all + Window(device, listOf(viewer), viewer, 1)
            } else {
                all.map {
                    if (it.device != device) it
                    else it.copy(tabs = if (existing == null) it.tabs + viewer else it.tabs, shown = viewer, focus = it.focus + 1)
                }
            }
        }
    }

    /** Shows tab [id] of [device]'s window. */
    fun select(device: String, id: Int) {
        mutableWindows.update { all ->
            all.map { window -> if (window.device != device) window else window.copy(shown = window.tabs.firstOrNull { it.id == id } ?: window.shown) }
        }
    }

    /** Stops showing tab [id] here; its window goes with its last tab. */
    fun closeTab(id: Int) {
        host.unwatch(id)
        mutableWindows.update { all ->
            all.mapNotNull { window ->
                val tabs = window.tabs.filter { it.id != id }
                when {
                    tabs.size == window.tabs.size -> window
                    tabs.isEmpty() -> null
                    else -> window.copy(tabs = tabs, shown = if (window.shown?.id == id) tabs.last() else window.shown)
                }
            }
        }
    }

    /** Closes [device]'s window, and stops showing its tabs here. */
    fun close(device: String) {
        windows.value.firstOrNull { it.device == device }?.tabs?.forEach { host.unwatch(it.id) }
        mutableWindows.update { all -> all.filter { it.device != device } }
    }

    private companion object {
        fun stateOf(row: MacTerminalRow, ended: TerminalEnd?) = MacTerminalUiState(
            device = row.deviceName,
            title = row.title,
            onDevice = row.attached && ended == null,
            ended = ended,
            folder = row.folder,
        )
    }
}
