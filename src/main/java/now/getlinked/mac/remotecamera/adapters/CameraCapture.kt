/*
 * Opens this computer's cameras as WebRTC video sources, at the size each quality sends: the
 * full picture, or a lighter one for a relayed path. One camera runs at a time.
 */
package now.getlinked.mac.remotecamera.adapters

import dev.onvoid.webrtc.media.MediaDevices
import dev.onvoid.webrtc.media.video.VideoCaptureCapability
import dev.onvoid.webrtc.media.video.VideoDeviceSource
import dev.onvoid.webrtc.media.video.VideoTrackSource
import now.getlinked.remotecamera.domain.CameraQuality

/** A camera opened as a video source. */
interface CameraCapture {
    /** Starts [camera] (a device descriptor) at [quality]'s size; null when it can't be opened. */
    fun open(camera: String, quality: CameraQuality): VideoTrackSource?

    /** Stops the camera that runs. */
    fun close()
}

/** [CameraCapture] through libwebrtc's own capture of the system's cameras. */
class WebRtcCameraCapture : CameraCapture {
    private var source: VideoDeviceSource? = null

    @Synchronized
    override fun open(camera: String, quality: CameraQuality): VideoTrackSource? {
        close()
        val device = MediaDevices.getVideoCaptureDevices().firstOrNull { it.descriptor == camera } ?: return null
        var created: VideoDeviceSource? = null
        return runCatching {
            VideoDeviceSource().also { created = it }.apply {
                setVideoCaptureDevice(device)
                setVideoCaptureCapability(
                    if (quality == CameraQuality.Relay) VideoCaptureCapability(640, 360, 15)
                    else VideoCaptureCapability(1280, 720, 30),
                )
                start()
            }
        }.onFailure { created?.let { runCatching { it.stop(); it.dispose() } } }
            .getOrNull()?.also { source = it }
    }

    @Synchronized
    override fun close() {
        source?.let { runCatching { it.stop(); it.dispose() } }
        source = null
    }
}
