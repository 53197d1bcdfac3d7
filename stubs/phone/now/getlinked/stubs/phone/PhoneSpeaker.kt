/*
 * Stand-in for the phone's media output (Android's AudioTrack) behind the remote screen's
 * RemoteAudioSink, where there is no phone: the Mac's sound, 16-bit signed little-endian PCM in the
 * format the Mac reported, played on this machine's sound output through Java Sound where it has
 * one (a piece that does not fit the output's buffer is dropped rather than held), and counted.
 */
package now.getlinked.stubs.phone

import javax.sound.sampled.AudioSystem
import javax.sound.sampled.SourceDataLine
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import now.getlinked.remote.domain.AudioFormat
import now.getlinked.remote.ports.RemoteAudioSink

class PhoneSpeaker : RemoteAudioSink {
    @Volatile private var line: SourceDataLine? = null

    private val mutablePlayed = MutableStateFlow(0L)

    /** The sound bytes played since the app started. */
    val played: StateFlow<Long> = mutablePlayed.asStateFlow()

    @Synchronized
    override fun started(format: AudioFormat) {
        stopped()
        line = runCatching {
            val pcm = javax.sound.sampled.AudioFormat(format.sampleRate.toFloat(), 16, format.channels, true, false)
            AudioSystem.getSourceDataLine(pcm).apply { open(pcm, format.sampleRate * format.channels * 2); start() }
        }.onFailure { System.err.println("speaker: no sound output here (${it.message}): the sound is counted only") }.getOrNull()
        System.err.println("speaker: plays ${format.sampleRate} Hz, ${format.channels} channel(s)")
    }

    override fun audio(body: ByteArray) {
        line?.let { out -> if (out.available() >= body.size) runCatching { out.write(body, 0, body.size) } }
        mutablePlayed.update { it + body.size }
    }

    @Synchronized
    override fun stopped() {
        val out = line ?: return
        line = null
        runCatching { out.stop(); out.close() }
    }
}
