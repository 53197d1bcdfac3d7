/*
 * Manages the permission pages of onboarding for one platform. refresh reads the standing of each
 * paged permission from the system. allow asks the system only when a permission is still
 * NotAsked, and passed records a skipped page in memory. Both suspend methods hold one mutex,
 * update the standings map, then rebuild the pending list. Call refresh first, because publish
 * leaves out any page with no read standing.
 */
package now.getlinked.onboarding.application

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import now.getlinked.onboarding.domain.LinkPermission
import now.getlinked.onboarding.domain.PermissionPlatform
import now.getlinked.onboarding.domain.PermissionStanding
import now.getlinked.onboarding.ports.LinkPermissionSystem
import now.getlinked.onboarding.ports.PermissionStepMemory

class LinkPermissionSteps(
    private val platform: PermissionPlatform,
    private val system: LinkPermissionSystem,
    private val memory: PermissionStepMemory
) {
    private val lock = Mutex()

    private val read = MutableStateFlow<Map<LinkPermission, PermissionStanding>>(emptyMap())

    private val waiting = MutableStateFlow<List<LinkPermission>>(emptyList())

    val standings: StateFlow<Map<LinkPermission, PermissionStanding>> get() = read

    val pending: StateFlow<List<LinkPermission>> get() = waiting

    suspend fun refresh(): List<LinkPermission> = lock.withLock {
        // This replaces the whole map, so entries added earlier by allow for other permissions are
        // dropped.
        read.value = pages(platform).associateWith { permission -> system.standing(permission) }

        publish()
    }

    suspend fun allow(permission: LinkPermission): PermissionStanding = lock.withLock {
        val standing = if (permission !in pages(platform)) {
            // Permissions without an onboarding page are only queried, not recorded.
            return@withLock system.standing(permission)
        } else {
            val before = system.standing(permission)

            // An answered permission is returned as it stands, with no new prompt and no settled
            // mark.
            if (before != PermissionStanding.NotAsked) {
                before
            } else {
                val asked = system.ask(permission)

                // Marking it settled after asking keeps the page out of pending even when the
                // answer is a denial.
                memory.markSettled(permission)

                asked
            }
        }

        read.value = read.value + (permission to standing)

        publish()

        standing
    }

    fun passed(permission: LinkPermission) {
        if (permission !in pages(platform)) return

        memory.markSettled(permission)

        publish()
    }

    fun openSettings(permission: LinkPermission) {
        if (permission in pages(platform)) {
            system.openSettings(permission)
        }
    }

    private fun publish(): List<LinkPermission> {
        val standings = read.value

        waiting.value = pages(platform).filter { permission ->
            val standing = standings[permission]

            // For example, on Ios with Notifications denied and LocalNetwork allowed, only
            // Notifications stays pending until memory marks it settled.
            standing != null && standing != PermissionStanding.Allowed && !memory.settled(permission)
        }

        return waiting.value
    }

    companion object {
        fun permissions(platform: PermissionPlatform): List<LinkPermission> = when (platform) {
            PermissionPlatform.Ios -> listOf(LinkPermission.Notifications, LinkPermission.LocalNetwork)

            PermissionPlatform.Android, PermissionPlatform.Mac -> listOf(LinkPermission.Notifications)

            PermissionPlatform.Tv -> emptyList()
        }

        fun required(platform: PermissionPlatform): Boolean = platform == PermissionPlatform.Android || platform == PermissionPlatform.Mac

        // Platforms where the permissions are required get no onboarding pages.
        fun pages(platform: PermissionPlatform): List<LinkPermission> = if (required(platform)) emptyList() else permissions(platform)
    }
}
