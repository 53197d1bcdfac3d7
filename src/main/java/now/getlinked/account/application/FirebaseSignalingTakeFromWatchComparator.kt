/*
 * Orders watched signals by their keys read as Long; non-numeric keys sort last, after every
 * number.
 */
package now.getlinked.account.application

internal class FirebaseSignalingTakeFromWatchComparator<T> : Comparator<FirebaseSignaling.WatchedSignal> {
    override fun compare(a: FirebaseSignaling.WatchedSignal, b: FirebaseSignaling.WatchedSignal): Int =
        compareValues(a.key.toLongOrNull() ?: Long.MAX_VALUE, b.key.toLongOrNull() ?: Long.MAX_VALUE)
}
