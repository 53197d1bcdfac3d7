/*
 * A device's battery: charge level in percent and whether it is charging.
 */
package now.getlinked.battery.domain

import kotlinx.serialization.Serializable

/** A battery reading; [level] runs 0 to 100. */
@Serializable
data class Battery(val level: Int, val charging: Boolean)
