/*
 * Turns each decoder fallback report into three effects. It writes a log line, reports to
 * LinkHealth under the matching health stream, and offers the event on a shared flow for
 * listeners. The flow is the class's only state.
 */
package now.getlinked.mac.screen.application

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import now.getlinked.linkhealth.application.LinkHealth
import now.getlinked.linkhealth.domain.HealthStream
import now.getlinked.mac.platform.adapters.LogFile
import now.getlinked.mac.screen.ports.DecoderFallback
import now.getlinked.mac.screen.ports.DecoderFallbacks

/**
 * Tells [LinkHealth] when the picture decode gives up on the helper and goes to ffmpeg. Each fallback is
 * also written to the log and offered on [events].
 */
class DecoderFallbackReports(private val log: LogFile) : DecoderFallbacks {

    /**
     * Keeps up to 16 undelivered events for a slow collector, dropping the oldest when full, so
     * tryEmit never suspends or fails. With no collector attached the event is lost, since nothing
     * is replayed.
     */
    private val mutableEvents = MutableSharedFlow<DecoderFallback>(
        extraBufferCapacity = BUFFER,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )

    val events: SharedFlow<DecoderFallback> = mutableEvents.asSharedFlow()

    override fun fellBack(event: DecoderFallback) {
        log.write("${event.stream.label}: decoding with ffmpeg: ${event.words()}")
        // The health report carries the reason's token rather than its words, and a Webcam stream
        // is reported under the Camera health stream.
        LinkHealth.decoderFallback(health(event.stream), event.reason.token)
        mutableEvents.tryEmit(event)
    }

    private companion object {
        const val BUFFER = 16

        /** The health stream a decoder stream is reported under. */
        fun health(stream: DecoderFallback.Stream): HealthStream = when (stream) {
            DecoderFallback.Stream.Mirror -> HealthStream.Mirror
            DecoderFallback.Stream.Webcam -> HealthStream.Camera
            DecoderFallback.Stream.RemoteScreen -> HealthStream.Remote
        }
    }
}
