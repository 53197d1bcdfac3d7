/*
 * Forecasts how a device of the account can be reached from this one, from its record, this
 * device's side and the device's last failure.
 */
package now.getlinked.account.domain

import now.getlinked.link.domain.ReachFailure
import now.getlinked.link.domain.ReachForecast
import now.getlinked.link.domain.ReachSide
import now.getlinked.link.domain.WakeRefusal

/**
 * A paused device, one whose app is too old, and one that can't be woken can't be reached; with
 * the relay off here, or for a device that can't be reached away from its network (a TV, or an
 * iPhone that can't be woken), only the same network reaches it; otherwise it is reached anywhere.
 */
fun reachForecast(device: AccountDevice, side: ReachSide, failure: ReachFailure?): ReachForecast = when {
    device.paused || failure == ReachFailure.DevicePaused ->
        ReachForecast.Unavailable(ReachForecast.Unavailable.Why.DevicePaused)
    failure is ReachFailure.TooOld -> ReachForecast.Unavailable(ReachForecast.Unavailable.Why.TooOld)
    failure == ReachFailure.WakeRefused(WakeRefusal.NoPushToken) ->
        ReachForecast.Unavailable(ReachForecast.Unavailable.Why.NoPushToken)
    !side.relay -> ReachForecast.SameNetworkOnly(ReachForecast.SameNetworkOnly.Why.RelayOff, awayNow = device.iosAway)
    device.tv || (device.isIos && !device.wakeable) ->
        ReachForecast.SameNetworkOnly(ReachForecast.SameNetworkOnly.Why.NoAway, awayNow = device.iosAway)
    else -> ReachForecast.Anywhere
}
