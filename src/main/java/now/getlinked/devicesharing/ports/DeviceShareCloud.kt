/*
 * The cloud's sharing calls: invites, permissions, guests, leaving, and ringing a shared device and stopping it.
 */
package now.getlinked.devicesharing.ports

import now.getlinked.devicesharing.domain.InvitePreview
import now.getlinked.devicesharing.domain.ShareId
import now.getlinked.devicesharing.domain.ShareKind
import now.getlinked.devicesharing.domain.SharePerms

/** An invite the cloud created: its id, the link to send, when it expires, whether it was emailed. */
data class CreatedInvite(val id: String, val url: String, val expiresMs: Long, val emailed: Boolean)

/** Sharing requests to the cloud; each throws ShareRefused when refused. */
interface DeviceShareCloud {
    suspend fun createInvite(kind: ShareKind, device: String, email: String?, perms: SharePerms?): CreatedInvite

    suspend fun resendInvite(kind: ShareKind, inviteId: String): CreatedInvite

    suspend fun cancelInvite(kind: ShareKind, inviteId: String)

    suspend fun peekInvite(code: String): InvitePreview

    suspend fun acceptInvite(code: String): ShareId

    suspend fun setPerms(kind: ShareKind, device: String, guest: String, perms: SharePerms): SharePerms

    suspend fun setDefaults(device: String, perms: SharePerms): SharePerms

    suspend fun removeGuest(kind: ShareKind, device: String, guest: String)

    suspend fun leave(device: String)

    suspend fun sync(kind: ShareKind, device: String, guest: String)

    /** Rings a device shared with this account; the ring's id. */
    suspend fun ringShared(device: String): String

    /** Stops the ring of a device shared with this account. */
    suspend fun stopShared(device: String)
}
