/*
 * The offline home's device entry and the events its screen sends.
 */
package now.getlinked.offline.ui

import now.getlinked.nearby.domain.NearbyAccess
import org.jetbrains.compose.resources.DrawableResource

/** One of the account's devices as the offline home draws it: its fingerprint [id], [name] and [avatar]. */
data class OfflineDevice(val id: String, val name: String, val avatar: DrawableResource)

/** What the person does on the offline home. */
sealed interface OfflineEvent {
    /** Look for the account's devices nearby. */
    data object FindNearby : OfflineEvent
    /** Connect to the nearby device [id] (a fingerprint). */
    data class Connect(val id: String) : OfflineEvent
    /** Fix what keeps nearby search from working. */
    data class FixAccess(val access: NearbyAccess) : OfflineEvent
    data object TurnOnNearby : OfflineEvent
    data object Close : OfflineEvent
}
