/*
 * The PIN that guards this computer's screen, terminal and cameras: how many wrong tries a device
 * gets before it waits, and the waits, longer after each lockout.
 */
package now.getlinked.remote.domain

/** The PIN's rules. */
object RemotePin {
    /** Wrong tries before a lockout. */
    const val TRIES = 3

    /** The lockout after each round of wrong tries; the last one repeats. */
    val WAITS_MS: List<Long> = listOf(60_000L, 5 * 60_000L, 15 * 60_000L, 60 * 60_000L)

    /** A PIN is four to eight digits. */
    val LENGTH = 4..8

    /** The wait after [lockouts] earlier lockouts. */
    fun waitAfter(lockouts: Int): Long = WAITS_MS[lockouts.coerceIn(0, WAITS_MS.lastIndex)]
}

/** What an entered PIN gave. */
sealed interface PinCheck {
    data object Right : PinCheck

    /** Wrong: [triesLeft] before a lockout of [nextWaitMs]. */
    data class Wrong(val triesLeft: Int, val nextWaitMs: Long) : PinCheck

    /** Locked out [until] that clock instant. */
    data class Locked(val until: Long) : PinCheck
}

/** A card telling that the device [id], named [name], was locked out for wrong PINs. */
data class PinLockoutCardState(val id: String, val name: String)

/** The answers on a lockout card: let the device in without the PIN, keep it to the PIN, or just close the card. */
sealed interface PinLockoutEvent {
    val id: String

    data class Allow(override val id: String) : PinLockoutEvent

    data class Block(override val id: String) : PinLockoutEvent

    data class Dismiss(override val id: String) : PinLockoutEvent
}
