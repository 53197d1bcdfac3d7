/*
 * Starts one decoder per source through CameraDecoders. Its frame callback reports the decode,
 * hands the frame to the shared virtual camera, and passes it on to the preview only while that
 * feed's flag is on. The returned feed forwards bytes and close to its decoder, and preview only
 * flips the flag.
 */
package now.getlinked.mac.camera.adapters

import now.getlinked.mac.camera.ports.CameraDecoder
import now.getlinked.mac.camera.ports.CameraDecoders
import now.getlinked.mac.camera.ports.CameraFrame
import now.getlinked.mac.camera.ports.VirtualCamera
import now.getlinked.mac.camera.ports.WebcamFeed
import now.getlinked.mac.camera.ports.WebcamFeeds

/**
 * Webcam feeds that decode each source's `H.264` and send every decoded frame to one shared
 * [VirtualCamera].
 */
class DecodedWebcamFeeds(
    private val decoders: CameraDecoders,
    private val webcam: VirtualCamera,
) : WebcamFeeds {
    override fun start(
        rotation: Int,
        width: Int,
        height: Int,
        preview: Boolean,
        onFailed: (String) -> Unit,
        onBehind: () -> Unit,
        onKeyFrame: () -> Unit,
        onDecoded: () -> Unit,
        onPreview: (CameraFrame) -> Unit,
    ): WebcamFeed {
        val feed = Decoded(previewing = preview)
        // Every frame goes to the virtual camera; the preview only gets it while previewing is on.
        feed.decoder = decoders.start(
            rotation = rotation,
            width = width,
            height = height,
            onFailed = onFailed,
            onBehind = onBehind,
        ) { frame ->
            onDecoded()
            webcam.send(frame)
            // The flag is read on every frame, so preview(on) takes effect from the next decoded
            // frame.
            if (feed.previewing) onPreview(frame)
        }
        return feed
    }

    /**
     * Previewing is volatile, so a change made by preview on one thread is seen by the frame
     * callback running on another.
     */
    private class Decoded(@Volatile var previewing: Boolean) : WebcamFeed {

        /** Set by [start] right after construction, before the feed is returned. */
        lateinit var decoder: CameraDecoder

        /**
         * Reading decoder before start has assigned it would throw, and start rules that out by
         * assigning it before returning the feed.
         */
        override fun feed(bytes: ByteArray) = decoder.feed(bytes)

        override fun preview(on: Boolean) {
            previewing = on
        }

        override fun close() = decoder.close()
    }
}
