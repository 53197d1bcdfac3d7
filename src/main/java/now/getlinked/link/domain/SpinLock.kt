/*
 * Gives mutual exclusion by spinning on an atomic flag, where 0 means free and 1 means held.
 */
package now.getlinked.link.domain

import java.util.concurrent.atomic.AtomicInteger

internal class SpinLock {
    private val held = AtomicInteger(0)

    fun <T> withLock(block: () -> T): T {
        // Busy-wait until the lock is acquired
        while (!held.compareAndSet(0, 1)) {}
        return try {
            block()
        } finally {
            // Cleared in finally so a throwing block still releases the lock; a nested withLock on
            // the same thread would spin forever.
            held.set(0)
        }
    }
}
