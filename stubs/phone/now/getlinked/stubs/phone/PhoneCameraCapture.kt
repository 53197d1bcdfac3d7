/*
 * Stand-in for the phone's camera opened for a look (Camera2 into WebRTC's capturer), where there
 * is no phone: the stand-in camera's picture of the asked lens, drawn afresh for each frame and
 * pushed into a webrtc-java CustomVideoSource, 30 frames a second (15 on a relayed path).
 */
package now.getlinked.stubs.phone

import dev.onvoid.webrtc.media.FourCC
import dev.onvoid.webrtc.media.video.CustomVideoSource
import dev.onvoid.webrtc.media.video.NativeI420Buffer
import dev.onvoid.webrtc.media.video.VideoBufferConverter
import dev.onvoid.webrtc.media.video.VideoFrame
import dev.onvoid.webrtc.media.video.VideoTrackSource
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.concurrent.thread
import now.getlinked.camera.domain.Lens
import now.getlinked.mac.remotecamera.adapters.CameraCapture
import now.getlinked.remotecamera.domain.CameraQuality

class PhoneCameraCapture(private val phone: PhoneCamera) : CameraCapture {
    private var source: CustomVideoSource? = null
    private var feed: Thread? = null

    @Synchronized
    override fun open(camera: String, quality: CameraQuality): VideoTrackSource? {
        close()
        val lens = phone.lenses().firstOrNull { it.id == camera }?.facing ?: return null
        val every = 1000L / if (quality == CameraQuality.Relay) 15 else 30
        val opened = runCatching { CustomVideoSource() }.getOrNull() ?: return null
        feed = thread(isDaemon = true, name = "phone-camera") {
            try {
                while (true) {
                    push(opened, lens)
                    Thread.sleep(every)
                }
            } catch (_: InterruptedException) {
            }
        }
        return opened.also { source = it }
    }

    @Synchronized
    override fun close() {
        feed?.let { it.interrupt(); it.join() }
        feed = null
        source?.let { runCatching { it.dispose() } }
        source = null
    }

    /** One picture of [lens] as an I420 frame; libyuv's ARGB is B, G, R, A in memory. */
    private fun push(source: CustomVideoSource, lens: Lens) {
        val image = phone.picture(lens)
        val width = image.width
        val height = image.height
        val bytes = ByteBuffer.allocate(width * height * 4).order(ByteOrder.LITTLE_ENDIAN)
        bytes.asIntBuffer().put(image.getRGB(0, 0, width, height, null, 0, width))
        val buffer = NativeI420Buffer.allocate(width, height)
        VideoBufferConverter.convertToI420(bytes.array(), buffer, FourCC.ARGB)
        val frame = VideoFrame(buffer, System.nanoTime())
        source.pushFrame(frame)
        frame.release()
    }
}
