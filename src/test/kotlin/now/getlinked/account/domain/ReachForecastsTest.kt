package now.getlinked.account.domain

import kotlin.test.Test
import kotlin.test.assertEquals
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.ReachFailure
import now.getlinked.link.domain.ReachForecast
import now.getlinked.link.domain.ReachSide

class ReachForecastsTest {
    private val phone = AccountDevice(Fingerprint("a1b2c3d4e5f60718"), "Phone", "phone", "key", AccountDevice.State.Linked)
    private val relayOn = ReachSide(relay = true)

    @Test
    fun whatStopsADeviceWinsOverTheRelayAndTheNetwork() {
        assertEquals(ReachForecast.Anywhere, reachForecast(phone, relayOn, null))
        assertEquals(
            ReachForecast.Unavailable(ReachForecast.Unavailable.Why.DevicePaused),
            reachForecast(phone.copy(paused = true), ReachSide(relay = false), null),
        )
        assertEquals(ReachForecast.Unavailable(ReachForecast.Unavailable.Why.TooOld), reachForecast(phone, relayOn, ReachFailure.TooOld(3)))
        assertEquals(
            ReachForecast.SameNetworkOnly(ReachForecast.SameNetworkOnly.Why.RelayOff),
            reachForecast(phone, ReachSide(relay = false), ReachFailure.Offline),
        )
        assertEquals(
            ReachForecast.SameNetworkOnly(ReachForecast.SameNetworkOnly.Why.NoAway),
            reachForecast(phone.copy(tv = true), relayOn, null),
        )
    }
}
