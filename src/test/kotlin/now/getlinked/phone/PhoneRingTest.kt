package now.getlinked.phone

import java.nio.file.Files
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue
import now.getlinked.find.application.RingRequest
import now.getlinked.find.ui.RingThisDeviceEvent
import now.getlinked.push.ports.NotificationStatus
import now.getlinked.stubs.phone.PhoneRingOutputs
import now.getlinked.stubs.phone.PhoneSystem

class PhoneRingTest {
    @Test
    fun ringingWithNotificationsRefusedPointsToSettingsAndTheSwitchHoldsAcrossStarts() = runBlocking {
        val dir = Files.createTempDirectory("phone-ring").toFile()
        val config = PhoneConfig.fromSystem { null }.copy(dataDir = dir)
        val app = PhoneApp(config, PhoneSystem(grantNotifications = false, picker = { emptyList() }))
        app.ring.onEvent(RingThisDeviceEvent.Switched(true))
        withTimeout(5_000) { app.ring.state.first { it.on && it.notifications == NotificationStatus.Denied } }
        assertTrue(app.ring.state.value.needsPermission)

        app.ring.onEvent(RingThisDeviceEvent.OpenSettings)
        app.ring.refresh()
        withTimeout(5_000) { app.ring.state.first { !it.needsPermission } }
        app.stop()

        val again = PhoneApp(config, PhoneSystem(picker = { emptyList() }))
        assertTrue(again.ring.state.value.on)
        again.stop()
    }

    @Test
    fun aRingFromAMacSoundsLoudUntilFoundThenPutsTheVolumeBack() {
        val config = PhoneConfig.fromSystem { null }.copy(dataDir = Files.createTempDirectory("phone-ringing").toFile())
        val app = PhoneApp(config, PhoneSystem(picker = { emptyList() }))
        val volume = app.ringOutputs.volume
        // Asked by push (no Mac on the link to answer), so the report goes the other way.
        app.ringLink.ringer.ring(RingRequest("r1", from = null, fromName = "Studio Mac"))
        assertTrue(app.ringOutputs.ringing.value)
        assertEquals(PhoneRingOutputs.LOUDEST, app.ringOutputs.volume)
        assertEquals("Studio Mac", app.ringLink.ringer.ringing.value?.fromName)

        app.ringLink.ringer.found()
        assertFalse(app.ringOutputs.ringing.value)
        assertEquals(null, app.ringLink.ringer.ringing.value)
        assertEquals(volume, app.ringOutputs.volume)
        app.stop()
    }
}
