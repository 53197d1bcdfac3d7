/*
 * Holds a callback that takes a fingerprint and performs no work.
 */
package now.getlinked.link.presenters

import now.getlinked.link.domain.Fingerprint

internal val openSoundNoOp: (Fingerprint) -> Unit = { _ -> }
