/*
 * The outcome of reaching a peer: the value got (usually a lease), or why it failed.
 */
package now.getlinked.link.domain

sealed interface Reach<out T> {
    data class Reached<out T>(val value: T) : Reach<T>

    data class Failed(val failure: ReachFailure) : Reach<Nothing>
}

/** The reached value, or null on failure. */
fun <T> Reach<T>.reachedOrNull(): T? = (this as? Reach.Reached)?.value
