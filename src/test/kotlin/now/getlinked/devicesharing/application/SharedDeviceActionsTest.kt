package now.getlinked.devicesharing.application

import kotlin.test.Test
import kotlin.test.assertEquals
import now.getlinked.devicesharing.domain.PhonePerms
import now.getlinked.devicesharing.domain.TvPerms
import now.getlinked.link.domain.DeviceAction

/** A guest gets what the owner grants on a shared device, and sees the rest locked. */
class SharedDeviceActionsTest {
    @Test
    fun `a TV's remote is always there, its other actions follow the grants, readiness and the screen switch`() {
        val perms = TvPerms(power = false, screen = true, view = false, media = true, files = false, camera = false)
        assertEquals(listOf(DeviceAction.Remote, DeviceAction.ShowScreen, DeviceAction.Media), SharedDeviceActions.of(perms))
        assertEquals(listOf(DeviceAction.Remote), SharedDeviceActions.of(perms, showUnattendedCapture = false) { it != DeviceAction.Media })
        assertEquals(setOf(DeviceAction.Power, DeviceAction.Mirror, DeviceAction.Send, DeviceAction.Look), SharedDeviceActions.locked(perms))
    }

    @Test
    fun `a phone rings by default and its sound, media and files wait for the owner`() {
        assertEquals(listOf(DeviceAction.Ring), SharedDeviceActions.of(PhonePerms()))
        assertEquals(setOf(DeviceAction.Sound, DeviceAction.Media, DeviceAction.Send), SharedDeviceActions.locked(PhonePerms()))
    }
}
