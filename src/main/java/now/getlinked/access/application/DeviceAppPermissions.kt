package now.getlinked.access.application

import now.getlinked.access.domain.PhonePermission

/** The app permissions a linked device reports, each granted or not. */
data class DeviceAppPermissions(val states: Map<PhonePermission, Boolean> = emptyMap()) {
    fun granted(permission: PhonePermission): Boolean = states[permission] == true
}
