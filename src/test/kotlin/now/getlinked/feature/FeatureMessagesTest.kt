package now.getlinked.feature

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertTrue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import now.getlinked.battery.domain.Battery
import now.getlinked.battery.domain.BatteryMessage
import now.getlinked.battery.domain.BatteryMessages
import now.getlinked.calls.application.CallMirror
import now.getlinked.calls.domain.CallCommand
import now.getlinked.calls.domain.CallMessage
import now.getlinked.calls.domain.CallMessages
import now.getlinked.calls.domain.LiveCall
import now.getlinked.files.domain.FileMessages
import now.getlinked.find.application.DeviceRinger
import now.getlinked.find.application.RingRequest
import now.getlinked.find.domain.FindMessage
import now.getlinked.find.domain.FindMessages
import now.getlinked.find.domain.RingReport
import now.getlinked.find.domain.RingStop
import now.getlinked.find.ports.RingOutputs
import now.getlinked.find.ports.RingRestore
import now.getlinked.link.domain.ControlMessage
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.ports.send

class FeatureMessagesTest {
    @Test
    fun codecsRoundTripAndRefuseWhatTheyDoNotKnow() {
        val state = FindMessages.state(RingReport("r1", RingStop.Device, torch = true, atMs = 5))
        assertEquals(state, FindMessages.decode(FindMessages.encode(state)))
        assertEquals(RingStop.Device, FindMessages.reportOf(state)?.stopped)
        assertNull(FindMessages.reportOf(FindMessage.State("r1", stopped = "exploded")))
        assertNull(FindMessages.decode(ControlMessage("find.ring")))
        // Battery levels outside 0..100 are clamped; no level means no reading.
        assertEquals(Battery(100, true), BatteryMessages.batteryOf(BatteryMessage.State(140, true)))
        assertNull(BatteryMessages.batteryOf(BatteryMessages.state(null)))
    }

    @Test
    fun fileBodiesCarryTheirIdAndNamesCannotLeaveTheFolder() {
        val body = FileMessages.data(0x01020304, byteArrayOf(9, 8))
        val (id, bytes) = FileMessages.dataOf(body)!!
        assertEquals(0x01020304, id)
        assertEquals(listOf<Byte>(9, 8), bytes.toList())
        assertNull(FileMessages.dataOf(byteArrayOf(1, 2)))
        assertEquals("/DCIM/a.jpg", FileMessages.fileOf("/DCIM", FileMessages.Entry("a.jpg"))?.path)
        assertNull(FileMessages.fileOf("/DCIM", FileMessages.Entry("..")))
        assertNull(FileMessages.fileOf("/DCIM", FileMessages.Entry("x/y")))
        assertEquals(FileMessages.Reason.Failed, FileMessages.Reason.fromWire("whatever"))
    }

    @Test
    fun mirroredCallsFollowThePhoneAndOnlyItsOwnCallsTakeCommands() {
        val links = PairedLinks()
        val mirror = CallMirror(links.a)
        val commands = mutableListOf<CallCommand>()
        links.b.handle(CallMessages.COMMAND) { _, message ->
            (CallMessages.decode(message) as? CallMessage.Command)?.let { commands += it.command }
        }
        links.b.send(links.peerA.fingerprint, CallMessages, CallMessage.State(listOf(LiveCall("c1", "+1", state = "ringing")), "Pixel"))
        assertTrue(mirror.calls.value.single().ringing)
        assertEquals("Pixel", mirror.bluetoothNames.value[links.peerB.fingerprint])
        assertTrue(mirror.answer(links.peerB.fingerprint, "c1"))
        assertFalse(mirror.answer(links.peerB.fingerprint, "nope"))
        assertEquals(listOf<CallCommand>(CallCommand.Answer("c1")), commands)
        links.drop()
        assertTrue(mirror.calls.value.isEmpty())
    }

    @Test
    fun theRingerRingsOnceAndOnlyTheAskerWithdraws() {
        val scope = CoroutineScope(Dispatchers.Unconfined)
        val reports = mutableListOf<RingReport>()
        var sounding = 0
        var restored = 0
        val ringer = DeviceRinger(
            outputs = object : RingOutputs {
                override fun start(): Boolean { sounding++; return false }
                override fun stop() { sounding-- }
            },
            restore = object : RingRestore {
                override fun save() {}
                override fun restore() { restored++ }
            },
            scope = scope,
            nowMs = { 0 },
            tell = { _, report -> reports += report },
        )
        val guest = Fingerprint("guest")
        ringer.ring(RingRequest("r1", guest, "Sam", guest = true))
        ringer.ring(RingRequest("r1", guest, "Sam", guest = true))
        assertEquals(1, sounding)
        ringer.withdraw("r1", Fingerprint("someone-else"))
        assertEquals(1, sounding)
        ringer.withdraw("r1", guest)
        assertEquals(0, sounding)
        assertEquals(1, restored)
        // A stop for a ring that is no longer sounding changes nothing.
        ringer.stop(RingStop.Timeout, "r1")
        assertEquals(listOf(null, null, RingStop.Mac), reports.map { it.stopped })
        scope.cancel()
    }
}
