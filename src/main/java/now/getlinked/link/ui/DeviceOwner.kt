/*
 * The person a shared device belongs to, as its card and page show them.
 */
package now.getlinked.link.ui

import androidx.compose.ui.Modifier

/** The owner of a device shared with this one: their [name] and, when they have one, their [photo] address. */
data class DeviceOwner(
    val name: String,
    val photo: String? = null,
)

/** The owner a device tile wears in its corner: their [photo] address, their [name] for the initials, and the badge's [modifier]. */
data class TileOwner(
    val photo: String?,
    val name: String,
    val modifier: Modifier = Modifier,
)
