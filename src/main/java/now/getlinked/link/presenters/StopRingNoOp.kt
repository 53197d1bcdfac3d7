/*
 * Holds a fingerprint callback that returns without using its argument.
 */
package now.getlinked.link.presenters

import now.getlinked.link.domain.Fingerprint

internal val stopRingNoOp: (Fingerprint) -> Unit = { _ -> }
