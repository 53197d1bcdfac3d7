/*
 * What a guest may do with a device shared with them, as the device tile's actions: each share
 * permission stands for one action (a phone's ring, sound, files and media; a TV's power, remote,
 * screen, play, media, files, camera and mute), and About is always there. The actions a share's
 * kind could grant but its permissions do not are shown locked.
 */
package now.getlinked.devicesharing.application

import now.getlinked.devicesharing.domain.PhonePerms
import now.getlinked.devicesharing.domain.SharePerms
import now.getlinked.devicesharing.domain.TvPerms
import now.getlinked.link.domain.DeviceAction

object SharedDeviceActions {
    /** The actions [perms] grant, in tile order; a TV's screen only with [showUnattendedCapture], and each only while [ready]. */
    fun of(perms: SharePerms, showUnattendedCapture: Boolean = true, ready: (DeviceAction) -> Boolean = { true }): List<DeviceAction> =
        granted(perms).filter { (it != DeviceAction.ShowScreen || showUnattendedCapture) && ready(it) }

    /** Every action a share of this kind could grant. */
    fun all(perms: SharePerms): List<DeviceAction> = granted(
        when (perms) {
            is PhonePerms -> PhonePerms(ring = true, sound = true, files = true, viewCallLog = true, sendSms = true, media = true)
            is TvPerms -> TvPerms(power = true, screen = true, view = true, play = true, media = true, files = true, notifications = true, camera = true, mute = true, selectedUsers = true)
        },
    )

    /** The actions this kind of share could grant that [perms] leave out. */
    fun locked(perms: SharePerms): Set<DeviceAction> = all(perms).toSet() - granted(perms).toSet()

    private fun granted(perms: SharePerms): List<DeviceAction> = when (perms) {
        is PhonePerms -> listOfNotNull(
            DeviceAction.Ring.takeIf { perms.ring },
            DeviceAction.Sound.takeIf { perms.sound },
            DeviceAction.Send.takeIf { perms.files },
            DeviceAction.Media.takeIf { perms.media },
        )
        is TvPerms -> listOfNotNull(
            DeviceAction.Power.takeIf { perms.power },
            DeviceAction.Remote.takeIf { perms.screen },
            DeviceAction.ShowScreen.takeIf { perms.view },
            DeviceAction.Mirror.takeIf { perms.play },
            DeviceAction.Media.takeIf { perms.media },
            DeviceAction.Send.takeIf { perms.files },
            DeviceAction.Look.takeIf { perms.camera },
            DeviceAction.Sound.takeIf { perms.mute },
        )
    } + DeviceAction.About
}
