/*
 * Wraps the Mac's audio, focus and appearance controls behind DeckSystem. Reads return null when
 * the machine cannot report, and setters return whether the change took effect. Appearance goes
 * through DeckShell with a ten-second limit per command.
 */
package now.getlinked.mac.deck.adapters

import now.getlinked.mac.dnd.ports.FocusShortcuts
import now.getlinked.mac.dnd.ports.FocusStatus
import now.getlinked.mac.media.ports.MacAudio

/**
 * The real Mac layer behind the deck's system actions, handed to the core as
 * [DeckSystem]. Audio and focus reads fold their failure away: anything the
 * machine could not report comes back absent.
 */
internal class MacDeckSystem(
    private val audio: MacAudio,
    private val focusStatus: FocusStatus,
    private val focusShortcuts: FocusShortcuts,
    private val shell: DeckShell,
) : DeckSystem {
    /**
     * An empty read, with no volume and no outputs, yields null rather than an unmuted false.
     */
    override fun muted(): Boolean? = runCatching {
        audio.read().takeIf { it.volume != null || it.outputs.isNotEmpty() }?.muted
    }.getOrNull()

    override fun micMuted(): Boolean? = runCatching {
        audio.read().mic?.takeIf { it.canMute }?.muted
    }.getOrNull()

    /**
     * Success is judged by reading the mic back after setting it, so a missing mic or a thrown
     * error gives false.
     */
    override fun setMicMuted(muted: Boolean): Boolean = runCatching {
        audio.setMicMuted(muted)
        audio.read().mic?.muted == muted
    }.getOrDefault(false)

    override fun focused(): Boolean? = runCatching { focusStatus.focused() }.getOrNull()

    /**
     * When the shortcuts are not installed, nothing is run and the result is false.
     */
    override fun setFocus(on: Boolean): Boolean =
        focusShortcuts.installed() && focusShortcuts.run(on)

    override fun dark(): Boolean? {
        val result = shell.run(listOf("/usr/bin/defaults", "read", "-g", "AppleInterfaceStyle"), TIMEOUT_MS)
        // A run with no exit code, such as a timeout, gives null rather than a guess.
        return when {
            result.ok -> result.output.trim().equals("Dark", ignoreCase = true)
            // The key is missing in light mode, so the command fails with an exit code.
            result.code != null -> false
            else -> null
        }
    }

    override fun setDark(on: Boolean): Boolean = shell.run(
        listOf(
            "/usr/bin/osascript",
            "-e",
            "tell application \"System Events\" to tell appearance preferences to set dark mode to $on",
        ),
        TIMEOUT_MS,
    ).ok

    private companion object {
        const val TIMEOUT_MS = 10_000L
    }
}
