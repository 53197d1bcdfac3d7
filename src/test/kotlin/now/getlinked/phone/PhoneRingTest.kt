package now.getlinked.phone

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.runComposeUiTest
import java.nio.file.Files
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue
import kotlin.time.Duration
import now.getlinked.find.application.RingRequest
import now.getlinked.find.ui.RingThisDeviceEvent
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.ports.Dialled
import now.getlinked.link.ports.LinkTransport
import now.getlinked.link.ports.WakeWatch
import now.getlinked.link.ui.AndroidAction
import now.getlinked.push.ports.NotificationStatus
import now.getlinked.stubs.cloud.CloudStub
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

    /**
     * Another phone of the account, linked to this one device to device (its dial answered by the other's link, as
     * [PhoneTvTest]'s TV), rings from its card on the phone's home; the card reads Stop, and Stop ends the ring.
     */
    @OptIn(ExperimentalTestApi::class)
    @Test
    fun anotherPhoneRingsFromItsCardOnHomeUntilStop() = runComposeUiTest {
        val stub = CloudStub(port = 0).start()
        lateinit var other: PhoneApp
        val radio = object : LinkTransport {
            override suspend fun connect(mac: Fingerprint, byUser: Boolean, relay: Boolean, answerWithin: Duration?, woken: WakeWatch?): Dialled {
                val (toOther, toPhone) = PhoneTvTest.Wire.pair()
                other.link.answer(toPhone)
                return Dialled.Up(toOther)
            }
        }
        val phone = stubbedPhone(stub, Files.createTempDirectory("phone-rings").toFile(), radio = radio)
        other = stubbedPhone(stub, Files.createTempDirectory("phone-rung").toFile(), name = "Work phone")
        try {
            // The other device's "ring this device" is on (its Find).
            other.ring.onEvent(RingThisDeviceEvent.Switched(true))
            other.start()
            runBlocking { other.account.signIn() }
            phone.start()
            setContent { PhoneRoot(phone) }
            passOnboardingWithoutMac(phone)
            val id = other.fingerprint.value
            waitUntil(timeoutMillis = 30_000) {
                phone.androidDevices.state.value.any { it.id == id && AndroidAction.Ring in it.actions } &&
                    other.peerStore.peers.any { it.fingerprint == phone.fingerprint }
            }
            tap("e2e:row.connect:Work phone")
            waitUntil(timeoutMillis = 20_000) { phone.link.connected.value.any { it.fingerprint.value == id } }
            tap("e2e:androidDevice.hero.ring")
            waitUntil(timeoutMillis = 20_000) { other.ringOutputs.ringing.value }
            assertEquals(phone.fingerprint, other.ringLink.ringer.ringing.value?.from)
            waitUntil(timeoutMillis = 10_000) { onAllNodes(hasTestTag("e2e:androidDevice.hero.ring") and hasText("Stop")).fetchSemanticsNodes().isNotEmpty() }
            tap("e2e:androidDevice.hero.ring")
            waitUntil(timeoutMillis = 10_000) { !other.ringOutputs.ringing.value }
        } finally {
            other.stop()
            phone.stop()
            stub.close()
        }
    }
}
