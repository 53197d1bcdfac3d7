/*
 * Keeps in-memory copies of this account's device-share lists and stored default permissions, read
 * from the records port, and publishes them as state flows. Polling, push signals, cloud accept
 * events and successful commands all end in the same refresh, which a mutex serialises so lists
 * are never half-written by two reads at once. Commands go through a wrapper that turns exceptions
 * into a Result and re-reads afterwards. Some commands patch one list in place before re-reading
 * so the change shows at once. Every public entry point does nothing while the sharing flag is
 * off.
 */
package now.getlinked.devicesharing.application

import java.util.concurrent.CancellationException
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import now.getlinked.devicesharing.domain.DeviceShare
import now.getlinked.devicesharing.domain.DeviceSharingFlag
import now.getlinked.devicesharing.domain.InviteForMe
import now.getlinked.devicesharing.domain.InvitePreview
import now.getlinked.devicesharing.domain.ShareId
import now.getlinked.devicesharing.domain.ShareInvite
import now.getlinked.devicesharing.domain.ShareKind
import now.getlinked.devicesharing.domain.ShareNotice
import now.getlinked.devicesharing.domain.SharePerms
import now.getlinked.devicesharing.domain.ShareRefusal
import now.getlinked.devicesharing.domain.ShareRefused
import now.getlinked.devicesharing.ports.CreatedInvite
import now.getlinked.devicesharing.ports.DeviceShareCloud
import now.getlinked.devicesharing.ports.DeviceShareRecords
import now.getlinked.link.domain.Fingerprint
import now.getlinked.presence.domain.Seen

/**
 * The observable device shares of this account: the owner's shares, the
 * guest's shares, invites, notices and stored defaults. Once started, the
 * lists are re-read every [REFRESH].
 */
class DeviceShares(
    private val cloud: DeviceShareCloud,
    internal val records: DeviceShareRecords,
    private val scope: CoroutineScope,
    private val enabled: () -> Boolean = { DeviceSharingFlag.enabled },
) {
    // Only this class writes these backing flows; a refresh replaces each list whole rather than
    // merging into it.
    private val mutableOwned = MutableStateFlow<List<DeviceShare>>(emptyList())
    private val mutableShared = MutableStateFlow<List<DeviceShare>>(emptyList())
    private val mutableInvites = MutableStateFlow<List<ShareInvite>>(emptyList())
    private val mutableNotices = MutableStateFlow<List<ShareNotice>>(emptyList())

    /** This account's own devices and who they are shared with. */
    val owned: StateFlow<List<DeviceShare>> = mutableOwned.asStateFlow()

    /** Devices this account is a guest on. */
    val shared: StateFlow<List<DeviceShare>> = mutableShared.asStateFlow()

    /** Invites the owner has created. */
    val invites: StateFlow<List<ShareInvite>> = mutableInvites.asStateFlow()

    /** Notices for this account. */
    val notices: StateFlow<List<ShareNotice>> = mutableNotices.asStateFlow()

    /** Invites addressed to this account. */
    private val mutableInvitesForMe = MutableStateFlow<List<InviteForMe>>(emptyList())
    val invitesForMe: StateFlow<List<InviteForMe>> = mutableInvitesForMe.asStateFlow()

    /** Stored default permissions, per device. */
    private val mutableDefaults =
        MutableStateFlow<Map<Fingerprint, Map<String, Boolean>>>(emptyMap())
    val defaults: StateFlow<Map<Fingerprint, Map<String, Boolean>>> = mutableDefaults.asStateFlow()

    // Held for a whole refresh so the sign-out clearing and the six reads are never interleaved
    // with another refresh.
    private val lock = Mutex()
    // The polling job from start, checked so a second call does not launch a second loop.
    private var running: Job? = null

    /**
     * Start polling. Does nothing while a poll is already running.
     */
    fun start() {
        // The flag is checked on every call, so turning it off stops new polling but does not
        // cancel a loop already running.
        if (!enabled()) return
        // A completed or cancelled job counts as not running, so start can relaunch polling after
        // the scope cancels it.
        if (running?.isActive == true) return
        running = scope.launch {
            // Launched as a child of the polling job, so cancelling running also stops this
            // collection; each accept event from the cloud triggers a full re-read.
            launch { records.changes().collect { refresh() } }
            while (true) {
                refresh()
                // The delay comes after the read, so the first refresh happens as soon as polling
                // starts.
                delay(REFRESH)
            }
        }
    }

    /**
     * Re-read everything in the background.
     */
    fun pushed() {
        if (!enabled()) return
        // Fire-and-forget in the scope and not tied to the polling job, so it still runs when
        // start was never called.
        scope.launch { refresh() }
    }

    /** Re-read all lists now; when signed out, clear them. */
    suspend fun refresh() {
        if (!enabled()) return
        // Removing the Job key keeps the scope's other context elements, while the block stays a
        // child of the caller's coroutine and follows its cancellation.
        withContext(scope.coroutineContext.minusKey(Job)) {
            lock.withLock {
                // When signed out, all six flows are emptied, defaults included, and no read is
                // attempted.
                if (!records.signedIn) {
                    mutableOwned.value = emptyList()
                    mutableShared.value = emptyList()
                    mutableInvites.value = emptyList()
                    mutableNotices.value = emptyList()
                    mutableInvitesForMe.value = emptyList()
                    mutableDefaults.value = emptyMap()
                    return@withLock
                }
                // Each list is read on its own; a failed read leaves it as it was.
                read { records.owned() }?.let { mutableOwned.value = it }
                read { records.shared() }?.let { mutableShared.value = it }
                read { records.invites() }?.let { mutableInvites.value = it }
                read { records.notices() }?.let { mutableNotices.value = it }
                read { records.invitesForMe() }?.let { mutableInvitesForMe.value = it }
                read { records.shareDefaults() }?.let { mutableDefaults.value = it }
            }
        }
    }

    /** The shares this account holds on one of its own devices. */
    fun ownedBy(device: Fingerprint): List<DeviceShare> =
        owned.value.filter { it.device == device }

    /** Open invites on one device. */
    fun invitesFor(device: Fingerprint): List<ShareInvite> =
        invites.value.filter { it.device == device }

    /**
     * Seats taken on a device: accepted shares plus pending invites.
     */
    fun seatsUsed(device: Fingerprint): Int =
        ownedBy(device).size + invitesFor(device).size

    /** Effective defaults for one device and kind. */
    fun defaultsOf(device: Fingerprint, kind: ShareKind): SharePerms = defaultsOf(device, kind, defaults.value)

    /** Create an invite, then re-read. */
    suspend fun invite(
        kind: ShareKind,
        device: Fingerprint,
        email: String?,
        perms: SharePerms? = null,
    ): Result<CreatedInvite> = command { cloud.createInvite(kind, device.value, email, perms) }

    /** Resend an invite. */
    suspend fun resend(inviteId: String): Result<CreatedInvite> =
        command { cloud.resendInvite(inviteKindOf(inviteId), inviteId) }

    /** Cancel a pending invite. */
    suspend fun cancel(inviteId: String): Result<Unit> =
        command { cloud.cancelInvite(inviteKindOf(inviteId), inviteId) }

    /** Look up an invite before accepting it. */
    suspend fun peek(code: String): Result<InvitePreview> = command(refreshAfter = false) { cloud.peekInvite(code) }

    /** Accept an invite, then wait briefly for the new share to be read back. */
    suspend fun accept(code: String): Result<ShareId> {
        val result = command { cloud.acceptInvite(code) }
        // A failed accept returns its failure straight away; otherwise the value is the new
        // share's id.
        val share = result.getOrNull() ?: return result
        // Re-read a bounded number of times until the new share shows up.
        repeat(ACCEPT_READS) {
            // Checks before each wait, so six rounds give at most about three seconds of 500 ms
            // pauses after command's own refresh. Success is returned even if the share never
            // appears.
            if (shared.value.any { it.id == share }) return result
            delay(ACCEPT_WAIT)
            refresh()
        }
        return result
    }

    /** Change the permissions on a granted share. */
    suspend fun setPerms(share: ShareId, perms: SharePerms): Result<SharePerms> {
        // ownedShare throws ShareRefused when the id is not in owned, and command turns that into
        // a failed Result instead of letting it escape.
        val result = command(refreshAfter = false) {
            val held = ownedShare(share)
            cloud.setPerms(perms.kind, held.device.value, held.guest, perms)
        }
        // Apply the stored perms locally, then re-read.
        result.getOrNull()?.let { stored ->
            mutableOwned.value = mutableOwned.value.map {
                // Both id and the stored kind must match; if the cloud returns perms of another
                // kind, no entry changes until the refresh.
                if (it.id == share && it.kind == stored.kind) it.copy(perms = stored) else it
            }
            // The refresh may overwrite the local patch with the records' view; if the owned read
            // fails, the patch stays.
            refresh()
        }
        return result
    }

    /** Change a device's stored default permissions. */
    suspend fun setDefaults(device: Fingerprint, perms: SharePerms): Result<SharePerms> {
        val result = command(refreshAfter = false) { cloud.setDefaults(device.value, perms) }
        result.getOrNull()?.let { stored ->
            mutableDefaults.value = mutableDefaults.value + (device to stored.values)
            refresh()
        }
        return result
    }

    /**
     * Ring a device shared with this account.
     */
    suspend fun ringShared(share: ShareId): Result<String> =
        command(refreshAfter = false) { cloud.ringShared(sharedShare(share).device.value) }

    /** Stop the ring of a device shared with this account. */
    suspend fun stopShared(share: ShareId): Result<Unit> =
        command(refreshAfter = false) { cloud.stopShared(sharedShare(share).device.value) }

    /** Revoke a guest's share on an owned device. */
    suspend fun remove(share: ShareId): Result<Unit> =
        command {
            // Looked up inside command so an unknown id becomes a failed Result, as in setPerms.
            val held = ownedShare(share)
            cloud.removeGuest(held.kind, held.device.value, held.guest)
        }

    /** Drop one's own access to a device. */
    suspend fun leave(share: ShareId): Result<Unit> =
        command { cloud.leave(sharedShare(share).device.value) }

    /**
     * Ask the cloud to sync one share, owned or shared, now.
     */
    suspend fun sync(share: ShareId): Result<Unit> =
        command {
            // Owned shares come first in the combined list, so an id present in both resolves to
            // the owned entry.
            val held = (owned.value + shared.value).firstOrNull { it.id == share }
                ?: throw ShareRefused(ShareRefusal.NotFound)
            cloud.sync(held.kind, held.device.value, held.guest)
        }

    // Searches the last published snapshot, which may be up to one refresh interval old.
    private fun ownedShare(share: ShareId): DeviceShare =
        owned.value.firstOrNull { it.id == share }
            ?: throw ShareRefused(ShareRefusal.NotFound)

    private fun sharedShare(share: ShareId): DeviceShare =
        shared.value.firstOrNull { it.id == share }
            ?: throw ShareRefused(ShareRefusal.NotFound)

    /** The kind of a known invite; TV when the invite is unknown. */
    private fun inviteKindOf(inviteId: String): ShareKind =
        invites.value.firstOrNull { it.id == inviteId }?.deviceKind ?: ShareKind.Tv

    /** Reject an invite addressed to this account. */
    suspend fun rejectInvite(id: String): Result<Unit> {
        // No re-read; on success the invite is dropped from the local list, and the next refresh
        // replaces that list anyway.
        val result = command(refreshAfter = false) { records.rejectInvite(id) }
        if (result.isSuccess) {
            mutableInvitesForMe.value = mutableInvitesForMe.value.filterNot { it.id == id }
        }
        return result
    }

    /**
     * Set last-seen on a share; false when the write failed.
     */
    suspend fun setSeen(share: ShareId, seen: Seen): Boolean = withContext(scope.coroutineContext.minusKey(Job)) {
        // An exception from the write becomes null through read, giving false; cancellation still
        // propagates.
        read { setSeenStep(share, seen) } != null
    }

    /** Set whether this account gets alerts for a share; false when the write failed. */
    suspend fun setListens(share: ShareId, listens: Boolean): Boolean = withContext(scope.coroutineContext.minusKey(Job)) {
        read { setListensStep(share, listens) } != null
    }

    /** Dismiss a pending notice. */
    suspend fun dismiss(notice: String) {
        // Not wrapped in read, so a failing dismiss throws to the caller and the notice is not
        // removed locally.
        withContext(scope.coroutineContext.minusKey(Job)) { records.dismiss(notice) }
        mutableNotices.value = mutableNotices.value.filterNot { it.id == notice }
    }

    /** Runs [block]; any failure other than cancellation gives null. */
    private suspend fun <T> read(block: suspend () -> T): T? =
        try {
            // Cancellation is rethrown so a cancelled poll or caller stops instead of being
            // treated as a failed read; all other exceptions become null.
            block()
        } catch (cause: CancellationException) {
            throw cause
        } catch (_: Exception) {
            null
        }

    /** A command, then a re-read when asked for and the command succeeded. */
    private suspend fun <T> command(
        refreshAfter: Boolean = true,
        call: suspend () -> T,
    ): Result<T> {
        val result = try {
            // The call runs outside the lock; the follow-up refresh takes the lock only after the
            // call has finished.
            kotlin.Result.success<T>(withContext(scope.coroutineContext.minusKey(Job)) { call() })
        } catch (cause: CancellationException) {
            throw cause
        } catch (cause: Exception) {
            kotlin.Result.failure<T>(cause)
        }
        // A failed command never triggers a re-read, so the lists stay as they were.
        if (result.isSuccess) {
            if (refreshAfter) refresh()
        }
        return result
    }

    companion object {
        /**
         * Interval between polling reads, counted from the end of one refresh to the start of the
         * next.
         */
        val REFRESH = 1.minutes

        internal val RETRY = 2.seconds

        /**
         * Pause between reads while waiting for an accepted share.
         */
        private val ACCEPT_WAIT = 500.milliseconds
        /**
         * With ACCEPT_WAIT this bounds the wait in accept to 6 × 500 ms = 3 s.
         */
        private const val ACCEPT_READS = 6

        /**
         * Stored defaults for a device and kind from [set], else the kind's
         * own defaults.
         */
        fun defaultsOf(
            device: Fingerprint,
            kind: ShareKind,
            set: Map<Fingerprint, Map<String, Boolean>>,
        ): SharePerms {
            // A stored entry for the device is tried first; if SharePerms.of returns null for that
            // kind and map, the kind's own defaults are used, the same as when nothing is stored.
            set[device]?.let { stored -> return SharePerms.of(kind, stored) ?: kind.defaults }
            return kind.defaults
        }
    }
}
