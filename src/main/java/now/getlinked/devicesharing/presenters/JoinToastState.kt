/*
 * Holds two names; as a data class, equal when both match.
 */
package now.getlinked.devicesharing.presenters

data class JoinToastState(
    val name: String,
    val ownerFirstName: String,
)
