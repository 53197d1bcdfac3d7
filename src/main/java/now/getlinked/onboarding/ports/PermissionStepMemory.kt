package now.getlinked.onboarding.ports

import now.getlinked.onboarding.domain.LinkPermission

// Remembers which permission steps have already been settled.
interface PermissionStepMemory {
    // Whether this permission's step has already been settled.
    fun settled(permission: LinkPermission): Boolean

    // Mark the step as settled.
    fun markSettled(permission: LinkPermission)
}
