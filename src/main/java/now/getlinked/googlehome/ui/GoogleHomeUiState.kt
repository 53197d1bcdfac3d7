/*
 * Holds link and sign-in status and the device list that inHome filters.
 */
package now.getlinked.googlehome.ui

/**
 * For example, a shown, shared, non-camera device counts only when sharedAllowed is true.
 */
data class GoogleHomeUiState(val linked: Boolean, val signedIn: Boolean = true, val devices: List<GoogleHomeDevice> = emptyList()) {
    /** Counts the devices exposed in Google Home: shown, non-camera devices, with
     *  shared ones only when [sharedAllowed] is set. */
    fun inHome(sharedAllowed: Boolean): Int = devices.count { it.shown && !it.camera && (!it.shared || sharedAllowed) }
}
