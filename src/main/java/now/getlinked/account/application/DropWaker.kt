/*
 * Turns link open and close events into wake calls for paired devices. It keeps the set of
 * connected devices and the time of each accepted wake. Non-disconnect closes, wake-ups of this
 * device and nearby sightings all go through one private path. That path skips held devices and
 * throttles repeat wakes unless told to wake right away.
 */
package now.getlinked.account.application

import kotlin.time.Duration
import kotlin.time.Duration.Companion.minutes
import now.getlinked.link.application.ReconnectRules
import now.getlinked.link.domain.Fingerprint

/**
 * Keeps the paired devices reaching each other, by watching this app's own links.
 *
 * A device that drops for a reason other than a disconnect is woken through [call], at most once
 * per [every] unless the wake is asked for right away. Time is passed in through [nowMs].
 */
class DropWaker(
    private val call: (Fingerprint) -> Boolean,
    private val nowMs: () -> Long,
    private val every: Duration = 1.minutes,
    private val autoConnect: () -> Boolean = { true },
    private val held: (Fingerprint) -> Boolean = { false },
    private val dropped: (Fingerprint) -> Unit = {},
) {
    private var connected = emptySet<Fingerprint>()
    // Holds the nowMs time of the last wake that call accepted, per device. A refused call keeps
    // the older time, so the throttle does not hold back a retry.
    private val lastWoken = mutableMapOf<Fingerprint, Long>()

    /** The device is connected. */
    fun opened(device: Fingerprint) {
        connected = connected + device
    }

    /** A connected device was closed; unless it was a disconnect, it is woken. */
    fun closed(device: Fingerprint, reason: String) {
        // A close for a device that is not marked connected, such as a second close for the same
        // drop, does nothing.
        if (device !in connected) return
        connected = connected - device

        if (!ReconnectRules.isDisconnect(reason) && autoConnect()) {
            wakeOne(device)

            // A held device is neither woken nor reported as dropped.
            if (!held(device)) dropped(device)
        }
    }

    /** Closes the devices lost since the last call and opens the new ones. */
    fun connectedChanged(now: List<Fingerprint>) {
        val current = now.toSet()
        // Lost devices are closed with the DROPPED reason, so whether they get woken depends on
        // how ReconnectRules judges that reason.
        for (device in connected - current) closed(device, reason = DROPPED)

        for (device in current - connected) opened(device)
    }

    /**
     * The device woke up. Every linked device that is not connected is woken regardless of
     * [every].
     */
    fun awoke(linked: List<Fingerprint>) {
        if (!autoConnect()) return

        for (device in linked.filter { it !in connected }) wakeOne(device, now = true)
    }

    /** A linked device was seen nearby; it is woken right away unless it is connected. */
    fun nearby(device: Fingerprint) {
        if (!autoConnect() || device in connected) return

        wakeOne(device, now = true)
    }

    /**
     * Wakes `device`, unless it is held, or unless `now` is false and a wake for it went out less
     * than [every] ago. Only a wake that [call] accepts is recorded.
     */
    private fun wakeOne(device: Fingerprint, now: Boolean = false) {
        if (held(device)) return

        val at = nowMs()
        val last = lastWoken[device]
        // With every set to one minute, a wake at 10000 and a close at 40000 give 30000 < 60000,
        // so the wake is skipped; at 70000 it goes out.
        if (!now && last != null && at - last < every.inWholeMilliseconds) return

        if (call(device)) lastWoken[device] = at
    }

    private companion object {
        const val DROPPED = "dropped"
    }
}
