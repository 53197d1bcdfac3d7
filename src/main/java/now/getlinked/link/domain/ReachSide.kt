/*
 * How this device sits right now, as far as reaching the other devices of the account goes.
 */
package now.getlinked.link.domain

/** [relay] is true while this device lets links through the relay when no direct path is found. */
data class ReachSide(val relay: Boolean)
