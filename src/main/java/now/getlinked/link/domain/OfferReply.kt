/*
 * How the Mac answers an offer: over any route, only on the same network, not at all until the
 * user connects by hand, or not because both sides dialled at once.
 */
package now.getlinked.link.domain

enum class OfferReply { AnyRoute, SameNetwork, ByHand, Crossed }
