/*
 * Starts a display toward one peer, using the fingerprint and size fixed at construction whenever
 * invoked.
 */
package now.getlinked.mac.app

import now.getlinked.display.domain.DisplaySize
import now.getlinked.link.domain.Fingerprint

internal class RelayDisplayStart(private val macApp: MacApp, private val fingerprint: Fingerprint, private val width: Int, private val height: Int) {
    /** Starts a display toward this peer at the given size. */
    operator fun invoke() {
        // Width and height are passed into DisplaySize exactly as constructed.
        macApp.link.display.start(fingerprint, DisplaySize(width, height))
    }
}
