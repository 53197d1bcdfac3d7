/*
 * What one side of a sound exchange says and understands, and the throttle that keeps only the
 * latest value per key while sends are spaced out.
 */
package now.getlinked.sound.application

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import now.getlinked.link.domain.Fingerprint
import now.getlinked.sound.domain.SoundMessage

/**
 * One side's half of a [SoundExchange]: [Own] is this side's sound, [Theirs] the peer's as shown,
 * [Change] a change asked of the peer, [Asked] a change the peer asks of this side.
 */
interface SoundDialect<Own : Any, Theirs, Change : Any, Asked> {
    /** The message telling a peer this side's sound. */
    fun state(own: Own): SoundMessage

    /** The message asking [peer] for [change]. */
    fun set(peer: Fingerprint, change: Change): SoundMessage

    /** The peer's sound a message tells, if it tells one. */
    fun theirs(message: SoundMessage): Theirs?

    /** The changes a message asks of this side. */
    fun asked(message: SoundMessage): List<Asked>

    /** The control a change acts on; a later change of the same control replaces an earlier one. */
    fun control(change: Change): Any

    /** Two changes of one control as one. */
    fun merged(first: Change, second: Change): Change = second

    /** The change to hold over [theirs], or null to hold [change] as it is. */
    fun held(theirs: Theirs & Any, change: Change): Change? = null

    /** [theirs] with [change] laid over it. */
    fun applied(theirs: Theirs & Any, change: Change): Theirs & Any
}

/**
 * Sends at most one value per key every [everyMs]: the first goes at once, later ones within the
 * window are merged into one that goes when the window ends.
 */
class LatestThrottle<K, V>(
    private val scope: CoroutineScope,
    private val clock: () -> Long,
    private val merge: (V, V) -> V = { _, latest -> latest },
    private val everyMs: Long = 150,
    private val send: (K, V) -> Unit,
) {
    private val lastSent = mutableMapOf<K, Long>()
    private val waiting = mutableMapOf<K, V>()
    private val timers = mutableMapOf<K, Job>()

    fun offer(key: K, value: V) {
        val queued = waiting[key]
        if (queued != null) {
            waiting[key] = merge(queued, value)
            return
        }
        val since = clock() - (lastSent[key] ?: Long.MIN_VALUE / 2)
        if (since >= everyMs) {
            lastSent[key] = clock()
            send(key, value)
            return
        }
        waiting[key] = value
        timers[key] = scope.launch {
            delay(everyMs - since)
            timers.remove(key)
            val latest = waiting.remove(key) ?: return@launch
            lastSent[key] = clock()
            send(key, latest)
        }
    }

    /** Forgets every key [which] picks, waiting values included. */
    fun drop(which: (K) -> Boolean) {
        waiting.keys.filter(which).forEach(waiting::remove)
        timers.keys.filter(which).forEach { timers.remove(it)?.cancel() }
        lastSent.keys.filter(which).forEach(lastSent::remove)
    }
}

/** The volume bubble shown when a device's volume changes: whose, the level, and whether Do Not Disturb is on. */
data class SoundBubble(val device: String, val value: Int, val dndOn: Boolean)
