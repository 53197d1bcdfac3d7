/*
 * Holds this device's flags: the verified remote flags, whether the signed-in account is an admin,
 * and the overrides pinned on this device. Overrides are kept only for the admin that pinned them.
 */
package now.getlinked.flags.application

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import now.getlinked.flags.domain.AdminHash
import now.getlinked.flags.domain.DeviceFlags
import now.getlinked.flags.domain.FlagDefinition
import now.getlinked.flags.domain.FlagOverride
import now.getlinked.flags.domain.FlagOverrides
import now.getlinked.flags.domain.VerifiedFlags
import now.getlinked.flags.ports.FlagOverrideStore

/** The device's flag state ([state]) and the developer screen's override actions. */
class RemoteFlags(
    private val store: FlagOverrideStore,
    private val uid: () -> String?,
    remote: VerifiedFlags = VerifiedFlags.none,
    /** Flags this device's start forces over the remote values (`Flags.forcedBy`). */
    private val forced: Map<String, Boolean> = emptyMap(),
) {
    @Volatile
    private var verified = remote

    private val mutableState = MutableStateFlow(compute())
    val state: StateFlow<DeviceFlags> = mutableState.asStateFlow()

    /** New verified flags arrived from the cloud. */
    fun update(remote: VerifiedFlags) {
        verified = remote
        refresh()
    }

    /** Recomputes after the signed-in account changed. */
    fun refresh() {
        mutableState.value = compute()
    }

    /** Pins [flag] to [choice]; [FlagOverride.Remote] removes the pin. Only an admin may pin. */
    fun setOverride(flag: FlagDefinition, choice: FlagOverride) {
        val owner = adminHash()?.takeIf { verified.isAdmin(uid()) } ?: return
        val values = ownOverrides(owner) - flag.key
        val next = choice.value?.let { values + (flag.key to it) } ?: values
        store.save(FlagOverrides(owner, next).takeIf { next.isNotEmpty() })
        refresh()
    }

    /** Removes every pin. */
    fun resetOverrides() {
        store.save(null)
        refresh()
    }

    private fun adminHash(): String? = uid()?.let(AdminHash::of)

    private fun ownOverrides(owner: String): Map<String, Boolean> =
        store.load()?.takeIf { it.owner == owner }?.values.orEmpty()

    private fun compute(): DeviceFlags {
        val hash = adminHash()
        val admin = verified.isAdmin(uid())
        return DeviceFlags(
            remote = verified.flags.overriddenBy(forced),
            admin = admin,
            adminHash = hash,
            overrides = if (admin && hash != null) ownOverrides(hash) else emptyMap(),
        )
    }
}
