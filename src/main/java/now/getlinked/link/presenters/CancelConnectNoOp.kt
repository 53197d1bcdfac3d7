/*
 * Holds a fingerprint callback whose body ignores the argument entirely.
 */
package now.getlinked.link.presenters

import now.getlinked.link.domain.Fingerprint

internal val cancelConnectNoOp: (Fingerprint) -> Unit = { _ -> }
