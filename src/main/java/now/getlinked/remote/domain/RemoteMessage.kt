/*
 * The remote feature's messages: a device viewing and driving a Mac's screen asks for its
 * displays and a stream, the Mac answers with the stream's shape, the cursor and the clock, and a
 * PIN guards it all.
 */
package now.getlinked.remote.domain

import kotlinx.serialization.Serializable

/** One of the Mac's displays: pixel and point sizes, whether it is the main one, and its kind. */
@Serializable
data class RemoteDisplay(
    val index: Int,
    val name: String,
    val width: Int,
    val height: Int,
    val pointWidth: Int = width,
    val pointHeight: Int = height,
    val main: Boolean = false,
    val kind: Kind = Kind.External,
) {
    @Serializable
    enum class Kind { BuiltIn, External, Device }
}

/** A message of the remote feature; [RemoteMessages] puts each on the wire. */
sealed interface RemoteMessage {
    /** Whether remote control is on, why not, and how long the Mac remembers this device. */
    @Serializable
    data class Available(val available: Boolean, val reason: String? = null, val rememberedMs: Long? = null) : RemoteMessage

    /** Asks for the displays. */
    data object Displays : RemoteMessage

    @Serializable
    data class DisplayList(val displays: List<RemoteDisplay>) : RemoteMessage

    /** Asks for [display] streamed within [maxWidth] x [maxHeight] at [fps], with sound, at [bitrate] bps. */
    @Serializable
    data class Start(
        val display: Int,
        val maxWidth: Int,
        val maxHeight: Int,
        val fps: Int,
        val sound: Boolean = false,
        val bitrate: Int? = null,
    ) : RemoteMessage

    /** The stream of [display] runs at [width] x [height]; [audio] when sound comes too. */
    @Serializable
    data class Started(val display: Int, val width: Int, val height: Int, val audio: AudioFormat? = null) : RemoteMessage

    data object Stop : RemoteMessage

    /** The Mac stopped the stream for [reason]; [permission] names a missing Mac permission. */
    @Serializable
    data class Stopped(val reason: String, val permission: String? = null) : RemoteMessage

    data object Alive : RemoteMessage

    data object AliveAnswer : RemoteMessage

    data object Keyframe : RemoteMessage

    /** The Mac's screen is locked or not. */
    @Serializable
    data class Locked(val locked: Boolean) : RemoteMessage

    /** Where the cursor is, as fractions of the display. */
    @Serializable
    data class Cursor(val x: Float, val y: Float) : RemoteMessage

    /** The cursor's look [id]; [png] (base64) when it is new to the viewer. */
    @Serializable
    data class CursorShape(
        val id: String,
        val png: String? = null,
        val width: Float = 0f,
        val height: Float = 0f,
        val hotX: Float = 0f,
        val hotY: Float = 0f,
    ) : RemoteMessage

    /** The stream's bitrate now. */
    @Serializable
    data class Bitrate(val kbps: Int) : RemoteMessage

    /** A clock probe sent at [sentAt]; the Mac echoes it with its [stamp]. */
    @Serializable
    data class Clock(val sentAt: Long, val stamp: Long? = null) : RemoteMessage

    /** The Mac asks for its PIN; [waitMs] while it is locked out. */
    @Serializable
    data class PinAsk(val waitMs: Long? = null) : RemoteMessage

    @Serializable
    data class Pin(val pin: String, val remember: Boolean = false) : RemoteMessage

    /** "ok", "wrong" or "locked", with the tries left and the wait before the next. */
    @Serializable
    data class PinResult(val result: String, val triesLeft: Int? = null, val waitMs: Long? = null) : RemoteMessage

    /** Forget that this device knew the PIN. */
    data object Forget : RemoteMessage
}
