/*
 * Holds a no-op callback taking one fingerprint and returning Unit.
 */
package now.getlinked.link.presenters

import now.getlinked.link.domain.Fingerprint

internal val openMirrorNoOp: (Fingerprint) -> Unit = { _ -> }
