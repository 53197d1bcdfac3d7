/*
 * Holds a fingerprint callback that ignores its argument and does nothing.
 */
package now.getlinked.link.presenters

import now.getlinked.link.domain.Fingerprint

internal val lookNoOp: (Fingerprint) -> Unit = { _ -> }
