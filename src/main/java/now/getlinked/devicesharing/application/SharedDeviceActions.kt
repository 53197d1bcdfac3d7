/*
 * The actions a guest has on a device shared with them, from what the owner grants: a TV's remote
 * always, its power, screen, view, media, files and camera each by its grant; a phone's ring, sound,
 * media and files each by its grant.
 */
package now.getlinked.devicesharing.application

import now.getlinked.devicesharing.domain.PhonePerms
import now.getlinked.devicesharing.domain.SharePerms
import now.getlinked.devicesharing.domain.TvPerms
import now.getlinked.link.domain.DeviceAction

object SharedDeviceActions {
    /** Every action a guest could have on a device of [perms]'s kind, granted or not. */
    fun all(perms: SharePerms): List<DeviceAction> = when (perms) {
        is TvPerms -> listOf(
            DeviceAction.Remote, DeviceAction.Power, DeviceAction.ShowScreen, DeviceAction.Mirror,
            DeviceAction.Media, DeviceAction.Send, DeviceAction.Look,
        )
        is PhonePerms -> listOf(DeviceAction.Ring, DeviceAction.Sound, DeviceAction.Media, DeviceAction.Send)
        else -> emptyList()
    }

    /**
     * The actions [perms] grant that are [ready] now; showing the screen also needs
     * [showUnattendedCapture], this side's way to show a screen nobody attends.
     */
    fun of(perms: SharePerms, showUnattendedCapture: Boolean = true, ready: (DeviceAction) -> Boolean = { true }): List<DeviceAction> =
        all(perms).filter { granted(perms, it) && (it != DeviceAction.ShowScreen || showUnattendedCapture) && ready(it) }

    /** The actions the owner holds back, shown locked. */
    fun locked(perms: SharePerms): Set<DeviceAction> = all(perms).filterNot { granted(perms, it) }.toSet()

    private fun granted(perms: SharePerms, action: DeviceAction): Boolean = when (perms) {
        is TvPerms -> when (action) {
            DeviceAction.Remote -> true
            DeviceAction.Power -> perms.power
            DeviceAction.ShowScreen -> perms.screen
            DeviceAction.Mirror -> perms.view
            DeviceAction.Media -> perms.media
            DeviceAction.Send -> perms.files
            DeviceAction.Look -> perms.camera
            else -> false
        }
        is PhonePerms -> when (action) {
            DeviceAction.Ring -> perms.ring
            DeviceAction.Sound -> perms.sound
            DeviceAction.Media -> perms.media
            DeviceAction.Send -> perms.files
            else -> false
        }
        else -> false
    }
}
