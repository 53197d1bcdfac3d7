/*
 * Holds a fingerprint callback that discards its argument without side effects.
 */
package now.getlinked.link.presenters

import now.getlinked.link.domain.Fingerprint

internal val sendClipboardNoOp: (Fingerprint) -> Unit = { _ -> }
