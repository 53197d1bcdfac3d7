/*
 * Holds a no-op callback that accepts one fingerprint and discards it.
 */
package now.getlinked.link.presenters

import now.getlinked.link.domain.Fingerprint

internal val ringNoOp: (Fingerprint) -> Unit = { _ -> }
