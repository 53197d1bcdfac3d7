/*
 * This computer's cameras and microphones as libwebrtc finds them; where its library can't load,
 * there are none.
 */
package now.getlinked.mac.remotecamera.adapters

import dev.onvoid.webrtc.media.MediaDevices
import now.getlinked.remotecamera.domain.CameraSource
import now.getlinked.remotecamera.ports.WatchSources
import now.getlinked.remotecamera.ports.WatchedDevice

/** The [WatchedDevice] libwebrtc sees: each camera by its descriptor and name. */
class WebRtcWatchedDevice : WatchedDevice {
    override fun sources(): WatchSources = runCatching {
        WatchSources(
            cameras = MediaDevices.getVideoCaptureDevices().map { CameraSource(it.descriptor, it.name) },
            microphone = MediaDevices.getAudioCaptureDevices().isNotEmpty(),
        )
    }.getOrDefault(WatchSources())
}
