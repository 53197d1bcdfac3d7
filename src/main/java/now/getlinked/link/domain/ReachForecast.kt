/*
 * How a linked device can be reached from here: from anywhere, only on the same network (and
 * why), or not at all (and why).
 */
package now.getlinked.link.domain

sealed interface ReachForecast {
    data object Anywhere : ReachForecast

    /** [awayNow] is true when the device is away from this network at the moment. */
    data class SameNetworkOnly(val why: Why, val awayNow: Boolean = false) : ReachForecast {
        enum class Why { NoAway, RelayOff }
    }

    data class Unavailable(val why: Why) : ReachForecast {
        enum class Why { SharePaused, DevicePaused, NoPushToken, TooOld, SignedOut }
    }
}
