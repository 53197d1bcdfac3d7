/*
 * Holds a fingerprint callback that accepts and drops its argument.
 */
package now.getlinked.link.presenters

import now.getlinked.link.domain.Fingerprint

internal val disconnectNoOp: (Fingerprint) -> Unit = { _ -> }
