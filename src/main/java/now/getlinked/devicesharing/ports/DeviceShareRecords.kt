/*
 * Defines the port a device-sharing surface reads from and reports user actions to. Suspend reads
 * return lists and maps to show, and a few suspend calls record the user's choices. changes()
 * emits a bare Unit with no data, so the surface must call the reads again after each emission to
 * pick up new state. Members with default bodies are optional, so an implementation only has to
 * supply the core reads, dismiss and changes.
 */
package now.getlinked.devicesharing.ports

import kotlinx.coroutines.flow.Flow
import now.getlinked.devicesharing.domain.DeviceShare
import now.getlinked.devicesharing.domain.InviteForMe
import now.getlinked.devicesharing.domain.ShareId
import now.getlinked.devicesharing.domain.ShareInvite
import now.getlinked.devicesharing.domain.ShareNotice
import now.getlinked.link.domain.Fingerprint
import now.getlinked.presence.domain.Seen

/**
 * What a surface needs to show device sharing: the devices you own and have shared, the devices
 * shared with you, the open invitations, and notices that can be dismissed. [changes] lets the
 * surface re-read when its data changes.
 */
interface DeviceShareRecords {
    /** Whether there is a signed-in account for this surface to show; defaults to true. */
    val signedIn: Boolean get() = true

    /**
     * Required, like every read through notices(), because none of them has a default body; each
     * call returns a fresh list.
     */
    suspend fun owned(): List<DeviceShare>
    suspend fun shared(): List<DeviceShare>
    suspend fun invites(): List<ShareInvite>
    suspend fun notices(): List<ShareNotice>
    /**
     * Takes the notice as a plain String, unlike setListens and setSeen, which take a ShareId.
     */
    suspend fun dismiss(notice: String)

    /**
     * Per-device default listen context (fingerprint -> (contextTag -> listens?)).
     * Optional: returns empty by default.
     */
    suspend fun shareDefaults(): Map<Fingerprint, Map<String, Boolean>> = emptyMap()

    /** Open invitations made to you on others' devices. Optional: returns empty by default. */
    suspend fun invitesForMe(): List<InviteForMe> = emptyList()

    /** The user's listen toggle for a delivered share. Optional: does nothing by default. */
    suspend fun setListens(share: ShareId, listens: Boolean) {}

    /** The user's seen state change for a delivered share. Optional: does nothing by default. */
    suspend fun setSeen(share: ShareId, seen: Seen) {}

    /** Reject an open invitation made to you. Optional: does nothing by default. */
    suspend fun rejectInvite(id: String) {}

    /** Emits whenever the held share data changes. */
    fun changes(): Flow<Unit>
}
