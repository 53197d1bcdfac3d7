/*
 * A fresh name for one WebRTC session.
 */
package now.getlinked.link.application

import now.getlinked.link.domain.SessionNonce

fun newRtcSession(): String = SessionNonce.generate()
