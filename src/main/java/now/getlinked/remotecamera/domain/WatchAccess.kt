/*
 * Who may watch this device's camera, and the record of each look.
 */
package now.getlinked.remotecamera.domain

import kotlinx.serialization.Serializable

/** Who may watch: nobody, or this account's own devices that know the PIN. */
@Serializable
enum class WatchAccess { Nobody, MyDevicesWithPin }

/**
 * One look at the camera: who watched ([viewer]), from [startedAt] to [endedAt], whether video and
 * audio went out, why it ended, and whether it was in camera mode.
 */
@Serializable
data class WatchRecord(
    val viewer: String,
    val startedAt: Long,
    val endedAt: Long,
    val video: Boolean,
    val audio: Boolean,
    val reason: String,
    val cameraMode: Boolean = false,
)
