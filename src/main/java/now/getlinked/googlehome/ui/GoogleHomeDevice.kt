/*
 * Describes one device with flags for visibility, ownership, camera and availability; most default
 * to shown, unowned, non-camera and available.
 */
package now.getlinked.googlehome.ui

import now.getlinked.link.domain.DeviceForm

data class GoogleHomeDevice(
    val id: String,
    val name: String,
    val form: DeviceForm?,
    val shown: Boolean = true,
    val owner: String? = null,
    val ownerPhoto: String? = null,
    val camera: Boolean = false,
    val available: Boolean = true,
) {
    /**
     * Any non-null owner, even an empty string, marks the device as shared.
     */
    val shared: Boolean get() = owner != null
}
