package now.getlinked.features.domain

import kotlin.test.Test
import kotlin.test.assertEquals
import now.getlinked.access.domain.GuidePermission
import now.getlinked.access.domain.MacPermission
import now.getlinked.link.domain.DeviceForm
import now.getlinked.link.domain.InstallType

class FeatureReadinessTest {
    private val mac = DeviceTraits.mac()
    private val none: (GuidePermission) -> Boolean = { false }
    private val all: (GuidePermission) -> Boolean = { true }

    @Test
    fun `checks run in order - catalog, pick, permissions, steps`() {
        // Not served on this form, or locked by its install, wins over a pick.
        assertEquals(FeatureState.Unavailable, FeatureReadiness.state(FeatureId.TvRemote, mac, true, all, { true }))
        val play = DeviceTraits.android(DeviceForm.SmallPhone, install = InstallType.Play)
        assertEquals(FeatureState.Unavailable, FeatureReadiness.state(FeatureId.Texts, play, true, all, { true }))
        assertEquals(FeatureState.Off, FeatureReadiness.state(FeatureId.RemoteScreen, mac, false, none, { false }))
        // Remote screen needs screen recording and accessibility on the Mac, then its PIN.
        assertEquals(FeatureState.NeedsAllow(2), FeatureReadiness.state(FeatureId.RemoteScreen, mac, true, none, { false }))
        val recording = GuidePermission.OnMac(MacPermission.ScreenRecording)
        assertEquals(FeatureState.NeedsAllow(1), FeatureReadiness.state(FeatureId.RemoteScreen, mac, true, { it == recording }, { false }))
        assertEquals(FeatureState.NeedsStep(FeatureStep.RemotePin), FeatureReadiness.state(FeatureId.RemoteScreen, mac, true, all, { false }))
        assertEquals(FeatureState.Ready, FeatureReadiness.state(FeatureId.RemoteScreen, mac, true, all, { true }))
    }

    @Test
    fun `the camera extension and permissions the device lacks count as a step, not as allowing`() {
        // Webcam on the Mac needs only the camera extension: a step, never a permission to allow.
        assertEquals(FeatureState.NeedsStep(FeatureStep.CameraExtension), FeatureReadiness.state(FeatureId.Webcam, mac, true, none, { false }))
        // A permission this device does not have at all is not counted.
        assertEquals(FeatureState.NeedsStep(FeatureStep.RemotePin), FeatureReadiness.state(FeatureId.RemoteScreen, mac, true, none, { false }, has = { false }))
    }
}
