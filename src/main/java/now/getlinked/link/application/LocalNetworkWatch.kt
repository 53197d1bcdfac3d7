/*
 * Watches this device's local addresses and calls changed when the set moves to another network
 * (an address set that differs from the last one seen, and is not empty).
 */
package now.getlinked.link.application

import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.delay

class LocalNetworkWatch(
    private val addresses: () -> Set<String>,
    private val changed: suspend () -> Unit,
    private val every: Duration = EVERY,
) {
    /** Looks every [every] until cancelled. */
    suspend fun run() {
        var last = addresses()
        while (true) {
            delay(every)
            val now = addresses()
            if (now != last && now.isNotEmpty()) changed()
            last = now
        }
    }

    companion object {
        val EVERY = 3.seconds
    }
}
