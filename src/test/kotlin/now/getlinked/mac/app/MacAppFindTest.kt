package now.getlinked.mac.app

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.flow.MutableStateFlow
import now.getlinked.find.application.DeviceRingLink
import now.getlinked.find.domain.FindMessage
import now.getlinked.find.domain.FindMessages
import now.getlinked.find.domain.RingStop
import now.getlinked.find.domain.RingState
import now.getlinked.find.ports.RingReports
import now.getlinked.link.ports.handle
import now.getlinked.link.ports.send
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

    @Test
    fun `a linked phone rings this Mac, and finding the Mac tells the phone`(): Unit = runBlocking {
        CabledPhone().use { cabled ->
            val app = cabled.app
            app.start()
            val heard = MutableStateFlow<FindMessage.State?>(null)
            cabled.phone.handle(FindMessages) { _, message -> if (message is FindMessage.State) heard.value = message }
            cabled.link()

            cabled.phone.send(cabled.macFp, FindMessages, FindMessage.Ring("r1"))
            val ringer = app.cloud.homeRinger.ringer
            withTimeout(20.seconds) { ringer.ringing.first { it?.fromName == "Pixel" } }
            ringer.found()
            withTimeout(10.seconds) { heard.first { it?.stopped == RingStop.Device.wire } }
            assertEquals(null, ringer.ringing.value)
        }
    }
}
