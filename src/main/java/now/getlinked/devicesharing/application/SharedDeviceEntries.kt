/*
 * Picks, among the devices shared with this account, the ones a job can use: phones that may be
 * rung, TVs that take Play on TV. Only active shares count.
 */
package now.getlinked.devicesharing.application

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import now.getlinked.devicesharing.domain.DeviceShare
import now.getlinked.devicesharing.domain.PhonePerms
import now.getlinked.devicesharing.domain.ShareState
import now.getlinked.devicesharing.domain.TvPerms
import now.getlinked.link.domain.ControlMessage

/** Shared devices by what they may be used for. */
object SharedDeviceEntries {
    /** Active phone shares that allow ringing. */
    fun ringable(shared: List<DeviceShare>): List<DeviceShare> =
        shared.filter { it.state == ShareState.Active && (it.perms as? PhonePerms)?.ring == true }

    /** Active TV shares that allow playing on the TV. */
    fun playOnTv(shared: List<DeviceShare>): List<DeviceShare> =
        shared.filter { it.state == ShareState.Active && (it.perms as? TvPerms)?.play == true }
}

/** The guest-plan message a host's device sends its guests: the signed plan token. */
object GuestPlans {
    const val TYPE = "guest.plan"

    fun message(token: String): ControlMessage =
        ControlMessage(TYPE, JsonObject(mapOf("token" to JsonPrimitive(token))))

    /** The token a guest-plan message carries. */
    fun tokenOf(message: ControlMessage): String? =
        (message.body["token"] as? JsonPrimitive)?.takeIf { it.isString }?.content
}
