package now.getlinked.access.ports

import now.getlinked.access.domain.SetupPermission

/** This computer's setup permissions: read, ask for, and turn off (open their settings). */
interface SetupPermissions {
    fun granted(permission: SetupPermission): Boolean

    /** The readable states of [permissions]; one whose state cannot be read is left out. */
    fun states(permissions: List<SetupPermission>): Map<SetupPermission, Boolean>

    fun ask(permission: SetupPermission)

    fun turnOff(permission: SetupPermission)
}
