/*
 * Holds a fingerprint callback whose body is empty and ignores input.
 */
package now.getlinked.link.presenters

import now.getlinked.link.domain.Fingerprint

internal val openMediaNoOp: (Fingerprint) -> Unit = { _ -> }
