/*
 * The Mac's history of mirrored notifications: every notification shown, newest first, read or
 * unread, kept in the store between runs and at most [limit] long.
 */
package now.getlinked.notifications.application

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import now.getlinked.link.domain.Fingerprint
import now.getlinked.notifications.domain.MirroredNotification
import now.getlinked.notifications.domain.NotificationRecord
import now.getlinked.notifications.ports.NotificationHistoryStore

class NotificationHistory(
    private val store: NotificationHistoryStore,
    private val clock: () -> Long,
    /** Names an app by its package; a record without an app name takes this one. */
    private val filter: (String) -> String? = { null },
    private var limit: Int = DEFAULT_LIMIT,
) {
    private val mutableRecords = MutableStateFlow(store.load().take(limit))

    /** The records, newest first. */
    val records: StateFlow<List<NotificationRecord>> = mutableRecords.asStateFlow()

    /** A notification shown: it stands first, unread, in place of an older copy. */
    fun add(notification: MirroredNotification) = change { list ->
        listOf(record(notification)) + list.filterNot { it.identifier == notification.identifier }
    }

    /** The notifications shown now: those the history doesn't hold yet are added. */
    fun update(shown: List<MirroredNotification>) = change { list ->
        val known = list.map { it.identifier }.toSet()
        shown.filterNot { it.identifier in known }.map(::record) + list
    }

    /** Keeps only the records of [peers]. */
    fun retain(peers: Set<Fingerprint>) = change { list -> list.filter { it.peer in peers } }

    fun forget(peer: Fingerprint) = change { list -> list.filterNot { it.peer == peer } }

    /** The records of [old] now belong to [new] (the same device under a new fingerprint). */
    fun move(old: Fingerprint, new: Fingerprint) = change { list ->
        list.map { if (it.peer == old) it.copy(peer = new) else it }
    }

    fun markRead(ids: Collection<String>) = change { list ->
        list.map { if (!it.read && it.identifier in ids) it.copy(read = true) else it }
    }

    /** Marks [peer]'s records read, or everyone's when null. */
    fun markAllRead(peer: Fingerprint?) = change { list ->
        list.map { if (!it.read && (peer == null || it.peer == peer)) it.copy(read = true) else it }
    }

    fun remove(id: String) = change { list -> list.filterNot { it.identifier == id } }

    fun clear(peer: Fingerprint) = forget(peer)

    /** Keeps at most [limit] records from now on. */
    fun trim(limit: Int) {
        this.limit = limit.coerceAtLeast(0)
        change { it }
    }

    private fun record(notification: MirroredNotification): NotificationRecord {
        val item = notification.item
        val named = if (item.appName == null) filter(item.app)?.let { item.copy(appName = it) } ?: item else item
        return NotificationRecord(notification.peer, named, read = false, at = clock())
    }

    @Synchronized
    private fun change(edit: (List<NotificationRecord>) -> List<NotificationRecord>) {
        val next = edit(mutableRecords.value).take(limit)
        if (next == mutableRecords.value) return
        mutableRecords.value = next
        store.save(next)
    }

    companion object {
        const val DEFAULT_LIMIT = 200
    }
}
