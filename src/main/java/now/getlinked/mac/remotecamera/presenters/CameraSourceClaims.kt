/*
 * Claims on this Mac as a camera source, held while a page shows its cameras. The first claim and
 * the last release each tell the linked devices afresh what this Mac's cameras offer.
 */
package now.getlinked.mac.remotecamera.presenters

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

class CameraSourceClaims(private val changed: () -> Unit) {
    private val held = AtomicInteger()

    fun claim(): Claim {
        if (held.incrementAndGet() == 1) changed()
        val released = AtomicBoolean()
        return Claim { if (released.compareAndSet(false, true) && held.decrementAndGet() == 0) changed() }
    }

    /** One claim; releasing it again does nothing. */
    fun interface Claim {
        fun release()
    }
}
