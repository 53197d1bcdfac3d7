/*
 * The PIN that guards this computer: choosing it (stored as a salted hash), checking a device's
 * entry with lockouts after wrong tries, and the passes a right entry gives: for the session, or
 * remembered for a while when the device asked to be remembered.
 */
package now.getlinked.remote.application

import java.security.MessageDigest
import java.security.SecureRandom
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import now.getlinked.link.domain.Fingerprint
import now.getlinked.remote.domain.PinCheck
import now.getlinked.remote.domain.RemotePin

/**
 * The PIN and who has passed it. [read] and [write] keep the salted hash (null: no PIN);
 * [trusted] devices need no PIN at all.
 */
class RemotePins(
    private val read: () -> ByteArray?,
    private val write: (ByteArray?) -> Unit,
    private val clock: () -> Long,
    private val trusted: (Fingerprint) -> Boolean = { false },
    private val rememberMs: Long = REMEMBER_MS,
) {
    /** Whether a PIN is set, and the devices locked out until each instant. */
    data class State(val set: Boolean = false, val locked: Map<Fingerprint, Long> = emptyMap())

    private class Tries(var wrong: Int = 0, var lockouts: Int = 0, var until: Long? = null)

    private val tries = mutableMapOf<Fingerprint, Tries>()

    /** Each pass and the instant it lapses. */
    private val passes = mutableMapOf<Fingerprint, Long>()
    private val remembered = mutableSetOf<Fingerprint>()

    private val mutableState = MutableStateFlow(State(set = read() != null))
    val state: StateFlow<State> = mutableState.asStateFlow()

    private val mutableLockouts = MutableSharedFlow<Fingerprint>(extraBufferCapacity = 16)

    /** Each device as it is locked out. */
    val lockouts: SharedFlow<Fingerprint> = mutableLockouts.asSharedFlow()

    fun hasPin(): Boolean = read() != null

    /** Whether [device] must enter the PIN before it is let in. */
    @Synchronized
    fun needed(device: Fingerprint): Boolean {
        if (trusted(device)) return false
        val until = passes[device] ?: return true
        if (clock() < until) return false
        passes.remove(device)
        remembered.remove(device)
        return true
    }

    /** The instant [device]'s lockout ends; null when it isn't locked out. */
    @Synchronized
    fun lockedUntil(device: Fingerprint): Long? = tries[device]?.until?.takeIf { it > clock() }

    /** Checks [pin] from [device]; a right one passes it, remembered for a while when [remember]. */
    @Synchronized
    fun check(device: Fingerprint, pin: String, remember: Boolean): PinCheck {
        lockedUntil(device)?.let { return PinCheck.Locked(it) }
        if (matches(pin)) {
            tries.remove(device)
            passes[device] = if (remember) clock() + rememberMs else Long.MAX_VALUE
            if (remember) remembered += device else remembered -= device
            publish()
            return PinCheck.Right
        }
        val t = tries.getOrPut(device) { Tries() }
        t.wrong++
        if (t.wrong < RemotePin.TRIES) return PinCheck.Wrong(RemotePin.TRIES - t.wrong, RemotePin.waitAfter(t.lockouts))
        // The last try of a round locks the device out, each lockout longer than the one before.
        val until = clock() + RemotePin.waitAfter(t.lockouts)
        t.wrong = 0
        t.lockouts++
        t.until = until
        publish()
        mutableLockouts.tryEmit(device)
        return PinCheck.Locked(until)
    }

    /** Sets the PIN; false when it isn't 4 to 8 digits or can't be stored. Every pass ends. */
    @Synchronized
    fun choose(pin: String): Boolean {
        if (pin.length !in RemotePin.LENGTH || !pin.all { it in '0'..'9' }) return false
        val salt = ByteArray(SALT).also { SecureRandom().nextBytes(it) }
        if (runCatching { write(salt + hash(salt, pin)) }.isFailure) return false
        passes.clear()
        remembered.clear()
        publish()
        return true
    }

    /** [device] no longer knows the PIN. */
    @Synchronized
    fun forget(device: Fingerprint) {
        passes.remove(device)
        remembered.remove(device)
    }

    /** [device]'s session ended: a pass for that session only ends with it. */
    @Synchronized
    fun ended(device: Fingerprint) {
        if (device !in remembered) passes.remove(device)
    }

    /** [device]'s link dropped mid-session: its pass waits a little for it to come back. */
    @Synchronized
    fun dropped(device: Fingerprint) {
        if (device !in remembered && device in passes) passes[device] = clock() + DROP_GRACE_MS
    }

    private fun matches(pin: String): Boolean {
        val stored = read()?.takeIf { it.size > SALT } ?: return false
        val salt = stored.copyOfRange(0, SALT)
        return MessageDigest.isEqual(stored.copyOfRange(SALT, stored.size), hash(salt, pin))
    }

    private fun hash(salt: ByteArray, pin: String): ByteArray =
        MessageDigest.getInstance("SHA-256").digest(salt + pin.toByteArray())

    private fun publish() {
        val now = clock()
        mutableState.value = State(
            set = read() != null,
            locked = tries.mapNotNull { (device, t) -> t.until?.takeIf { it > now }?.let { device to it } }.toMap(),
        )
    }

    companion object {
        /** How long a device that asked to be remembered needs no PIN. */
        const val REMEMBER_MS = 30L * 24 * 60 * 60 * 1000
        private const val DROP_GRACE_MS = 2 * 60_000L
        private const val SALT = 16
    }
}
