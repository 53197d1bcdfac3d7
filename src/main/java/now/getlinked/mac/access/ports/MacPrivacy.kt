package now.getlinked.mac.access.ports

import now.getlinked.access.domain.MacPermission

/** Where one of the Mac's privacy grants stands. */
enum class PrivacyAccess { Allowed, Denied, NotAsked }

/** The Mac's privacy grants (microphone, Bluetooth, Focus, ...): read them, and ask for one. */
interface MacPrivacy {
    /** The grants that can be read now; one that can't be read is left out. */
    fun read(): Map<MacPermission, PrivacyAccess>

    /** Asks the person to allow [permission]. */
    fun allow(permission: MacPermission)

    companion object {
        /** Reads no grant and asks for none. */
        val none: MacPrivacy = object : MacPrivacy {
            override fun read(): Map<MacPermission, PrivacyAccess> = emptyMap()
            override fun allow(permission: MacPermission) {}
        }
    }
}
