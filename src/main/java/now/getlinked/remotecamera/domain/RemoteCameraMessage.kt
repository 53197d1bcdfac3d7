/*
 * The cameras feature's messages: a linked device lists this computer's cameras, starts a look
 * (behind the PIN), changes or stops it and talks back, and the two sides trade the WebRTC
 * description and candidates.
 */
package now.getlinked.remotecamera.domain

import kotlinx.serialization.Serializable
import now.getlinked.remote.domain.RemoteMessage

/** One camera this computer offers: its [id] and readable [name]. */
@Serializable
data class CameraSource(val id: String, val name: String)

/** A message of the cameras feature; [RemoteCameraMessages] puts each on the wire. */
sealed interface RemoteCameraMessage {
    /** Asks what can be watched. */
    data object Listing : RemoteCameraMessage

    /**
     * What the asking device may watch: [access] ("nobody" or "pin"), the cameras and microphone,
     * what blocks them, whether a look runs already, whether talking back is on, and the camera
     * mode with whether this device is [permitted] in it.
     */
    @Serializable
    data class Info(
        val access: String,
        val cameras: List<CameraSource> = emptyList(),
        val microphone: Boolean = false,
        val cameraBlocked: String? = null,
        val micBlocked: String? = null,
        val busy: Boolean = false,
        val talk: Boolean = false,
        val cameraMode: Boolean = false,
        val permitted: Boolean = false,
    ) : RemoteCameraMessage

    /** Starts a look: video from [camera] (the first when null), sound, or both. */
    @Serializable
    data class Start(val video: Boolean = true, val audio: Boolean = false, val camera: String? = null) : RemoteCameraMessage

    /** Changes a look: [keepGoing] asks for ten more minutes. */
    @Serializable
    data class Update(
        val keepGoing: Boolean = false,
        val camera: String? = null,
        val video: Boolean? = null,
        val audio: Boolean? = null,
    ) : RemoteCameraMessage

    data object Stop : RemoteCameraMessage

    /** The viewer's voice on this computer's speaker. */
    @Serializable
    data class Talk(val on: Boolean) : RemoteCameraMessage

    /** A WebRTC [kind] "offer", "answer" or "ice"; [from] "watched" for what the watched side sent. */
    @Serializable
    data class Signal(
        val kind: String,
        val sdp: String? = null,
        val candidate: String? = null,
        val mid: String? = null,
        val line: Int? = null,
        val from: String? = null,
    ) : RemoteCameraMessage

    /** Where the look stands: [phase] "opening", "live" or "ended" (with its [reason]). */
    @Serializable
    data class State(
        val phase: String,
        val reason: String? = null,
        val camera: String? = null,
        val video: Boolean = false,
        val audio: Boolean = false,
        val quality: String? = null,
        val endsInMs: Long? = null,
        val talking: Boolean = false,
        val micAvailable: Boolean = false,
    ) : RemoteCameraMessage

    /** The PIN is asked, as the remote screen asks it. */
    @Serializable
    data class PinAsk(val ask: RemoteMessage.PinAsk) : RemoteCameraMessage

    @Serializable
    data class Pin(val pin: RemoteMessage.Pin) : RemoteCameraMessage

    @Serializable
    data class PinResult(val result: RemoteMessage.PinResult) : RemoteCameraMessage

    /** Forget that this device knew the PIN. */
    data object Forget : RemoteCameraMessage
}
