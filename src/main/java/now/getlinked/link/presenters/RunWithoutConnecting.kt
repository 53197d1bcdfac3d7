/*
 * Calls the supplied action once, on the caller's thread, then returns.
 */
package now.getlinked.link.presenters

import now.getlinked.link.domain.Fingerprint

/** Runs the given action; the fingerprint is not used. */
internal object RunWithoutConnecting : (Fingerprint, () -> Unit) -> Unit {
    /**
     * Any exception thrown by act propagates straight to the caller.
     */
    override fun invoke(unused: Fingerprint, act: () -> Unit) {
        act()
    }
}
