/*
 * Runs a deck action on this Mac: keys and text through the input, apps, files and links through
 * the workspace, shortcuts and commands through the shell, media and system keys through the
 * input's system keys, and the switches (mic, Focus, dark mode) through the system layer. Steps
 * run in order; a click finds its element again by its path where accessibility can, else it
 * clicks where it was recorded. Failures come back as a result, with the wire error the deck
 * shows: "unsupported" where this Mac can't do it, "failed" otherwise (with what went wrong).
 */
package now.getlinked.mac.deck.adapters

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import now.getlinked.deck.domain.ActionKind
import now.getlinked.deck.domain.DeckAction
import now.getlinked.deck.domain.MacControlKind
import now.getlinked.deck.domain.MediaKey
import now.getlinked.deck.domain.Step
import now.getlinked.deck.ports.DeckRunResult
import now.getlinked.deck.ports.DeckRunner
import now.getlinked.input.domain.MacSystemKey

class MacDeckRunner(
    private val input: DeckInput,
    private val workspace: DeckWorkspace,
    private val shell: DeckShell,
    private val accessibility: DeckAccessibility = DeckAccessibility.None,
    /** The Mac's switches; null where none can be read or set. */
    private val system: DeckSystem? = null,
) : DeckRunner {

    override suspend fun run(action: DeckAction, kind: ActionKind): DeckRunResult = withContext(Dispatchers.IO) {
        runKind(kind)
    }

    /** A toggle's side, read from the switch it flips where the Mac can tell. */
    override fun isOn(action: DeckAction): Boolean? {
        val toggle = action.kind as? ActionKind.Toggle ?: return null
        val system = system ?: return null
        return when ((toggle.on as? ActionKind.MacControl)?.control) {
            MacControlKind.DarkMode -> system.dark()
            MacControlKind.DoNotDisturb -> system.focused()
            else -> if ((toggle.on as? ActionKind.Media)?.key == MediaKey.MuteMic) system.micMuted() else null
        }
    }

    private suspend fun runKind(kind: ActionKind): DeckRunResult = when (kind) {
        is ActionKind.Keys -> needsInput {
            if (kind.app != null && !workspace.openApp(kind.app)) return@needsInput failed("${kind.app} did not open.")
            input.press(combo(kind.combo))
            DeckRunResult.Done
        }
        is ActionKind.OpenApp -> opened(workspace.openApp(kind.app), kind.app)
        is ActionKind.OpenFile -> opened(workspace.open(kind.path), kind.path)
        is ActionKind.OpenUrl -> opened(workspace.open(kind.url), kind.url)
        is ActionKind.TypeText -> needsInput { typed(kind.text) }
        is ActionKind.Shortcut -> ran(shell.run(listOf(SHORTCUTS, "run", kind.name), COMMAND_MS))
        is ActionKind.Command -> command(kind)
        is ActionKind.Media -> media(kind.key)
        is ActionKind.MacControl -> control(kind.control)
        is ActionKind.Steps -> needsInput { steps(kind) }
        // The host picks a toggle's side before it gets here; run on its own, a toggle runs its on side.
        is ActionKind.Toggle -> runKind(kind.on)
    }

    private suspend fun steps(kind: ActionKind.Steps): DeckRunResult {
        for (step in kind.steps) {
            when (step) {
                is Step.OpenApp -> if (!workspace.openApp(step.app)) return failed("${step.app} did not open.")
                is Step.Keys -> input.press(combo(step.combo))
                is Step.Type -> typed(step.text).takeIf { !it.ok }?.let { return it }
                is Step.Click -> {
                    val hit = if (step.axPath.isNotEmpty()) accessibility.find(step.app, step.axPath) else null
                    input.click(hit?.x ?: step.x, hit?.y ?: step.y)
                }
                is Step.Wait -> delay(step.ms)
            }
            // A quick run goes straight on; otherwise the Mac gets a moment to follow each step.
            if (!kind.quick && step !is Step.Wait) delay(STEP_GAP_MS)
        }
        return DeckRunResult.Done
    }

    private fun typed(text: String): DeckRunResult {
        // Text is never typed into a password field.
        if (accessibility.focusIsSecure()) return DeckRunResult(false, "failed", "a password field has focus.")
        input.type(text)
        return DeckRunResult.Done
    }

    private fun command(kind: ActionKind.Command): DeckRunResult =
        if (kind.terminal) {
            val script = kind.script.replace("\\", "\\\\").replace("\"", "\\\"")
            ran(shell.run(listOf(OSASCRIPT, "-e", "tell application \"Terminal\" to do script \"$script\""), COMMAND_MS))
        } else {
            ran(shell.run(listOf(SHELL, "-c", kind.script), COMMAND_MS))
        }

    private fun media(key: MediaKey): DeckRunResult = when (key) {
        MediaKey.MuteMic -> switched { it.setMicMuted(it.micMuted() != true) }
        else -> needsInput {
            input.system(
                when (key) {
                    MediaKey.PlayPause -> MacSystemKey.PlayPause
                    MediaKey.Next -> MacSystemKey.Next
                    MediaKey.Previous -> MacSystemKey.Previous
                    MediaKey.VolumeUp -> MacSystemKey.VolumeUp
                    MediaKey.VolumeDown -> MacSystemKey.VolumeDown
                    else -> MacSystemKey.Mute
                },
            )
            DeckRunResult.Done
        }
    }

    private fun control(control: MacControlKind): DeckRunResult = when (control) {
        MacControlKind.Lock -> needsInput { input.press(MacCombo(listOf("ctrl", "cmd"), "q")); DeckRunResult.Done }
        MacControlKind.Sleep -> ran(shell.run(listOf(PMSET, "sleepnow"), COMMAND_MS))
        MacControlKind.Screenshot -> needsInput { input.press(MacCombo(listOf("cmd", "shift"), "3")); DeckRunResult.Done }
        MacControlKind.VolumeUp -> systemKey(MacSystemKey.VolumeUp)
        MacControlKind.VolumeDown -> systemKey(MacSystemKey.VolumeDown)
        MacControlKind.BrightnessUp -> systemKey(MacSystemKey.BrightnessUp)
        MacControlKind.BrightnessDown -> systemKey(MacSystemKey.BrightnessDown)
        MacControlKind.DoNotDisturb -> switched { it.setFocus(it.focused() != true) }
        MacControlKind.DarkMode -> switched { it.setDark(it.dark() != true) }
    }

    private fun systemKey(key: MacSystemKey) = needsInput { input.system(key); DeckRunResult.Done }

    private inline fun needsInput(work: () -> DeckRunResult): DeckRunResult =
        if (!input.allowed()) failed("this Mac does not allow control.") else work()

    private inline fun switched(flip: (DeckSystem) -> Boolean): DeckRunResult {
        val system = system ?: return DeckRunResult(false, UNSUPPORTED)
        return if (flip(system)) DeckRunResult.Done else failed(null)
    }

    private fun opened(ok: Boolean, what: String) = if (ok) DeckRunResult.Done else failed("$what did not open.")

    private fun ran(result: ShellResult): DeckRunResult = when {
        result.ok -> DeckRunResult.Done
        result.code == null -> failed("it did not finish.")
        else -> failed("the command exited with ${result.code}.")
    }

    private fun failed(detail: String?) = DeckRunResult(false, FAILED, detail)

    companion object {
        const val UNSUPPORTED = "unsupported"
        const val FAILED = "failed"
        private const val SHELL = "/bin/sh"
        private const val SHORTCUTS = "/usr/bin/shortcuts"
        private const val OSASCRIPT = "/usr/bin/osascript"
        private const val PMSET = "/usr/bin/pmset"
        private const val COMMAND_MS = 60_000L
        private const val STEP_GAP_MS = 120L

        /** A "+"-joined combo ("cmd+shift+4") as the input presses it: modifiers by their names, then the key. */
        fun combo(text: String): MacCombo {
            val parts = text.split('+').map { it.trim().lowercase() }.filter { it.isNotEmpty() }
                .map { ALIASES[it] ?: it }
            val modifiers = parts.filter { it in MODIFIERS }.distinct()
            return MacCombo(modifiers, parts.lastOrNull { it !in MODIFIERS }.orEmpty())
        }

        private val MODIFIERS = setOf("ctrl", "opt", "shift", "cmd", "fn")
        private val ALIASES = mapOf("command" to "cmd", "meta" to "cmd", "control" to "ctrl", "option" to "opt", "alt" to "opt")
    }
}
