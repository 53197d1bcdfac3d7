/*
 * What a device tile says is playing on the device.
 */
package now.getlinked.link.ui

/** The [title] playing on a device, and whether it is [paused]. */
data class TilePlaying(
    val title: String,
    val paused: Boolean = false,
)
