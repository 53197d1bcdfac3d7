/*
 * Whether a device row's connect pill reads as nearby: the device is heard nearby and not
 * connected, and it cannot be told apart as online over the internet.
 */
package now.getlinked.link.ui

import now.getlinked.presence.domain.DevicePresence
import now.getlinked.presence.domain.Seen

/** The nearby mark of a row's connect pill. */
object NearbyConnect {
    /** True for a device heard [nearby], not [connected], that is not online by its [seen] at [nowMs]. */
    fun pill(nearby: Boolean, connected: Boolean, seen: Seen?, nowMs: Long, internet: Boolean): Boolean =
        nearby && !connected && DevicePresence.of(false, seen, nowMs, internet = internet) != DevicePresence.Online
}
