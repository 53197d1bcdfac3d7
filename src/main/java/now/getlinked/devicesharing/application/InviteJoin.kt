/*
 * Joining a shared device by its invite code: the invite is read (who shares which device, with
 * what), then accepted for the account signed in. Signed out, the join waits for a sign-in and
 * reads the invite then. A refused read or accept shows the cloud's reason.
 */
package now.getlinked.devicesharing.application

import java.util.concurrent.CancellationException
import kotlin.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import now.getlinked.devicesharing.domain.SharePerms
import now.getlinked.devicesharing.domain.ShareRefusal
import now.getlinked.devicesharing.domain.ShareRefused

/** Where joining by an invite stands. */
sealed interface InviteJoinState {
    /** No invite opened. */
    data object None : InviteJoinState

    data object Loading : InviteJoinState

    /** Joining needs an account first. */
    data object SignedOut : InviteJoinState

    /** The invite is good: [ownerName] shares [deviceName] with [perms]; this account joins as [joiningAs]. */
    data class Ready(
        val ownerName: String,
        val ownerInitial: String,
        val deviceName: String,
        val joiningAs: String,
        val perms: SharePerms,
        val joining: Boolean = false,
        val ownerPhoto: String? = null,
    ) : InviteJoinState

    data class Refused(val refusal: ShareRefusal, val boundEmail: String? = null) : InviteJoinState

    data class Joined(val deviceName: String) : InviteJoinState
}

class InviteJoin(
    private val shares: DeviceShares,
    /** Whom this account joins as (its email), or null while signed out. */
    private val joining: StateFlow<String?>,
    private val scope: CoroutineScope,
    private val log: (String) -> Unit,
    /** A finished join leaves the page, [joinedFor] after it says so. */
    private val onJoined: () -> Unit,
    private val joinedFor: Duration,
) {
    private val mutableState = MutableStateFlow<InviteJoinState>(InviteJoinState.None)
    val state: StateFlow<InviteJoinState> = mutableState.asStateFlow()

    private var code: String? = null
    private var work: Job? = null

    init {
        // Signing in (or out) while an invite is open reads it again for the account now signed in.
        // Whom the page opened for is read here, so a sign-in before the watch starts still reads again.
        var last = joining.value
        scope.launch {
            joining.collect { who ->
                if (who != last) {
                    last = who
                    code?.let { read(it) }
                }
            }
        }
    }

    /** Opens the invite [code]. */
    fun open(code: String) {
        this.code = code
        read(code)
    }

    /** Accepts the open invite for this account. */
    fun join() {
        val code = code ?: return
        val ready = mutableState.value as? InviteJoinState.Ready ?: return
        if (ready.joining) return
        mutableState.value = ready.copy(joining = true)
        work = scope.launch {
            shares.accept(code)
                .onSuccess {
                    log("joined ${ready.deviceName}")
                    mutableState.value = InviteJoinState.Joined(ready.deviceName)
                    delay(joinedFor)
                    onJoined()
                }
                .onFailure { mutableState.value = refused(it) }
        }
    }

    private fun read(code: String) {
        work?.cancel()
        val who = joining.value
        if (who == null) {
            mutableState.value = InviteJoinState.SignedOut
            return
        }
        mutableState.value = InviteJoinState.Loading
        work = scope.launch {
            shares.peek(code)
                .onSuccess { invite ->
                    mutableState.value = InviteJoinState.Ready(
                        ownerName = invite.ownerName,
                        ownerInitial = invite.ownerName.trim().take(1).uppercase(),
                        deviceName = invite.deviceName,
                        joiningAs = who,
                        perms = invite.perms,
                    )
                }
                .onFailure { mutableState.value = refused(it) }
        }
    }

    private fun refused(cause: Throwable): InviteJoinState {
        if (cause is CancellationException) throw cause
        log("invite refused: ${cause.message}")
        return InviteJoinState.Refused((cause as? ShareRefused)?.refusal ?: ShareRefusal.Unknown)
    }
}
