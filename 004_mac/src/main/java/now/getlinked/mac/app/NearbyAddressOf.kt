/*
 * Binds NearbyWatch.addressOf to a watcher as a function from a fingerprint to an optional address
 * string.
 */
package now.getlinked.mac.app

import kotlin.jvm.internal.FunctionReferenceImpl
import now.getlinked.link.domain.Fingerprint
import now.getlinked.nearby.application.NearbyWatch

class NearbyAddressOf(receiver: NearbyWatch) : FunctionReferenceImpl(
    1,
    receiver,
    NearbyWatch::class.java,
    "addressOf",
    "addressOf-frMS0zo(Ljava/lang/String;)Ljava/lang/String;",
    0,
), (Fingerprint) -> String? {
    /**
     * The superclass stores the receiver untyped, hence the cast back to NearbyWatch.
     */
    override fun invoke(p1: Fingerprint) = (receiver as NearbyWatch).addressOf(p1)
}
