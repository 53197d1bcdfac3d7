/*
 * The person a shared device belongs to, as its card and page show them.
 */
package now.getlinked.link.ui

/** The owner of a device shared with this one: their [name] and, when they have one, their [photo] address. */
data class DeviceOwner(
    val name: String,
    val photo: String? = null,
)
