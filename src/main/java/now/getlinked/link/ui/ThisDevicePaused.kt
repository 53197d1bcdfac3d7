/*
 * This device is paused on the plan: it is past the plan's device count. [nextOn] is the date the
 * next kept device turns over, when one is known.
 */
package now.getlinked.link.ui

/** Why this device is paused, and when the next kept device turns over. */
data class ThisDevicePaused(val nextOn: String? = null)
