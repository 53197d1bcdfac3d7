/*
 * Collects each invite snapshot in the given scope, posts for invites not yet in notified, and
 * cancels ones this instance posted once their id leaves a snapshot.
 */
package now.getlinked.devicesharing.presenters

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import now.getlinked.devicesharing.domain.InviteForMe

/**
 * Mirrors the current invites onto the OS notification shade.
 *
 * Each invite posts once. The same invite reappearing in the list must not re-ping. When an invite
 * leaves the list its notification is cancelled, so the shade reflects only what is still in the
 * list. This is an invariant of the list, not of any one event.
 */
class InviteNotifications(
    invites: Flow<List<InviteForMe>>,
    private val notifier: InviteNotifier,
    private val notified: NotifiedInvites,
    scope: CoroutineScope,
) {
    // Ids we've posted and not yet cancelled, in posting order (LinkedHashSet), so a multi-invite
    // wipe rescinds oldest-first.
    private val posted = linkedSetOf<String>()

    init {
        // Each emitted list is handled fully before the next is collected, so changed never runs
        // concurrently with itself.
        scope.launch { invites.collect(::changed) }
    }

    private fun changed(current: List<InviteForMe>) {
        // If the list is empty, every posted id is stale and all are cancelled below.
        val live = current.mapTo(mutableSetOf()) { it.id }

        // Oldest-first, by the invite's timestamp.
        current.sortedBy { it.at }.forEach { invite ->
            val shown = notified.has(invite.id)
            if (!shown) {
                // A fresh invite: ping the shade once, only where posting is allowed. Otherwise
                // don't mark it, so it rings when posting later becomes allowed.
                if (notifier.canPost()) {
                    notifier.post(invite)
                    // Marked only after post, so an invite is never recorded as shown without
                    // having been posted.
                    notified.add(invite.id)
                    posted += invite.id
                }
            }
        }

        // An invite that's left the list no longer needs the shade; rescind its ping.
        (posted - live).forEach(notifier::cancel)
        // Runs after cancelling, so posted {a,b} with live {b} cancels a and leaves {b}.
        posted.retainAll(live)
    }
}
