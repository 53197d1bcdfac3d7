/*
 * Ends a dial as Crossed and cancels its connect, whose own result is then never read.
 */
package now.getlinked.link.application

import kotlinx.coroutines.Deferred
import now.getlinked.link.ports.Dialled

/** Cancels the pending connect and resolves the dial as `Crossed`. */
internal fun cancelAndCross(connecting: Deferred<Dialled>): Dialled {
    connecting.cancel()
    return Dialled.Crossed
}
