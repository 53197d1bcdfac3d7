package now.getlinked.mac.app

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import now.getlinked.find.application.DeviceRingLink
import now.getlinked.find.domain.RingState
import now.getlinked.find.ports.RingReports
import now.getlinked.stubs.phone.PhoneRingOutputs

/** The Mac app rings a linked phone to find it, and calls the ring off. */
class MacAppFindTest {
    @Test
    fun `the Mac rings a linked phone and stops the ring`(): Unit = runBlocking {
        CabledPhone().use { cabled ->
            val app = cabled.app
            val phoneFp = cabled.phoneFp
            app.start()
            val outputs = PhoneRingOutputs()
            val ringLink = DeviceRingLink(cabled.phone, object : RingReports { override suspend fun say(report: now.getlinked.find.domain.RingReport) {} }, outputs, outputs, cabled.scope, System::currentTimeMillis)
            cabled.link()

            app.ringOrStop(phoneFp)
            withTimeout(10.seconds) {
                ringLink.ringer.ringing.first { it != null }
                app.rings.first { it[phoneFp] is RingState.Ringing }
            }
            app.ringOrStop(phoneFp)
            withTimeout(10.seconds) { ringLink.ringer.ringing.first { it == null } }
            assertEquals(null, app.rings.value[phoneFp])
        }
    }
}
