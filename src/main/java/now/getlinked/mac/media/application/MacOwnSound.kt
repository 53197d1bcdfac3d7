/*
 * This Mac's own sound as the linked devices see it: read from the audio port and the Focus as a MacSound, and
 * the changes a device asks of it applied there. Focus is changed through the Focus shortcuts, and
 * only for a device whose Do Not Disturb may change this Mac's.
 */
package now.getlinked.mac.media.application

import kotlin.math.roundToInt
import now.getlinked.link.domain.Fingerprint
import now.getlinked.mac.dnd.ports.FocusShortcuts
import now.getlinked.mac.dnd.ports.FocusStatus
import now.getlinked.mac.media.ports.MacAudio
import now.getlinked.sound.domain.MacSound
import now.getlinked.sound.domain.MacSoundChange

class MacOwnSound(
    private val audio: MacAudio,
    private val focus: FocusShortcuts,
    /** Whether a device may turn this Mac's Focus on or off. */
    private val mayChangeFocus: (Fingerprint) -> Boolean,
    /** Whether this Mac's Focus is on. */
    private val focusStatus: FocusStatus,
) {
    /** The sound now; an output without a volume reads 0 and can't be set. */
    fun read(): MacSound {
        val reading = audio.read()
        return MacSound(
            level = ((reading.volume ?: 0f) * 100).roundToInt(),
            muted = reading.muted,
            micMuted = reading.mic?.muted == true,
            hasMic = reading.mic != null,
            output = reading.output.orEmpty(),
            outputs = reading.outputs,
            alertLevel = (reading.alert * 100).roundToInt(),
            alertMuted = reading.alertMuted,
            settable = reading.volume != null,
            focus = focusStatus.focused(),
        )
    }

    /** Applies what [peer] asks, in order; a Focus change it may not make is left out. */
    fun apply(peer: Fingerprint, changes: List<MacSoundChange>) {
        for (change in changes) {
            when (change) {
                is MacSoundChange.Level -> audio.setVolume(change.level.coerceIn(0, 100) / 100f)
                is MacSoundChange.Muted -> audio.setMuted(change.muted)
                is MacSoundChange.MicMuted -> audio.setMicMuted(change.muted)
                is MacSoundChange.Output -> audio.setOutput(change.output)
                is MacSoundChange.Alert -> audio.setAlertVolume(change.level.coerceIn(0, 100) / 100f)
                is MacSoundChange.AlertMuted -> audio.setAlertMuted(change.muted)
                is MacSoundChange.Focus -> if (mayChangeFocus(peer) && focus.installed()) focus.run(change.on)
            }
        }
    }
}
