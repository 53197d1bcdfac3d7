/*
 * Refs compare by kind and id, so a Mac ref and an Android ref with the same id are not equal.
 */
package now.getlinked.link.ui

/**
 * One swipeable page of the phone's home-screen device carousel, keyed by the id of the device
 * that owns it.
 */
sealed interface DevicePageRef {
    val id: String

    data class Mac(override val id: String) : DevicePageRef
    data class Android(override val id: String) : DevicePageRef
}
