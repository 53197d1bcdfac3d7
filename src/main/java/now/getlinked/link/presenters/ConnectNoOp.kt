/*
 * Takes a fingerprint and a Boolean callback, ignoring both; callback never runs.
 */
package now.getlinked.link.presenters

import now.getlinked.link.domain.Fingerprint

internal val connectNoOp: (Fingerprint, (Boolean) -> Unit) -> Unit = { _, _ -> }
