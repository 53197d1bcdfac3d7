/*
 * Turns an invite code into join-screen state: the account flow is narrowed to its joining value
 * for InviteJoin, and InviteJoin's state is mapped back into JoinUiState. Screen events either
 * start the join or leave through the navigation callbacks.
 */
package now.getlinked.devicesharing.presenters

import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

import now.getlinked.account.ui.AccountUiState
import now.getlinked.account.ui.getJoining
import now.getlinked.app.AppNavigator
import now.getlinked.devicesharing.application.DeviceShares
import now.getlinked.devicesharing.application.InviteJoin
import now.getlinked.devicesharing.application.InviteJoinState
import now.getlinked.devicesharing.ui.JoinEvent
import now.getlinked.devicesharing.ui.JoinUiState

/**
 * Presents a shared-device invite join as a flat [JoinUiState] over [InviteJoin]: it opens the
 * shared [code], feeds it the account's joining state, and routes "not now" and a finished join
 * home via [navigator] and sign-in requests to [onSignIn].
 */
class JoinPresenter(
    code: String,
    shares: DeviceShares,
    account: StateFlow<AccountUiState>,
    private val navigator: AppNavigator,
    scope: CoroutineScope,
    private val onSignIn: () -> Unit = {},
    log: (String) -> Unit = {},
    joinedFor: Duration = 1.seconds,
) {
    // The joining flow is seeded with account.value.getJoining() and collected eagerly in scope,
    // so InviteJoin holds the current joining value from construction rather than only after the
    // first emission.
    private val join = InviteJoin(
        shares,
        account.map { it.getJoining() }.stateIn(scope, SharingStarted.Eagerly, account.value.getJoining()),
        scope,
        log,
        { navigator.showHome() },
        joinedFor,
    )

    // Seeded from join.state.value, so readers see the mapped current state at once; Eagerly keeps
    // the mapping running in scope even with no collectors.
    val state: StateFlow<JoinUiState> = join.state
        .map { it.uiState() }
        .stateIn(scope, SharingStarted.Eagerly, join.state.value.uiState())

    // Must stay below the property initializers, which run in declaration order, so that join and
    // state already exist when open is called.
    init {
        join.open(code)
    }

    fun onEvent(event: JoinEvent) {
        when (event) {
            JoinEvent.Join -> join.join()
            JoinEvent.NotNow -> navigator.showHome()
            JoinEvent.SignIn -> onSignIn()
        }
    }

    // None and Loading both show as Loading; Ready, Refused and Joined copy their fields across
    // unchanged.
    private fun InviteJoinState.uiState(): JoinUiState = when (this) {
        InviteJoinState.None, InviteJoinState.Loading -> JoinUiState.Loading
        InviteJoinState.SignedOut -> JoinUiState.SignedOut
        is InviteJoinState.Ready -> JoinUiState.Ready(
            ownerName = ownerName,
            ownerInitial = ownerInitial,
            deviceName = deviceName,
            joiningAs = joiningAs,
            perms = perms,
            joining = joining,
            ownerPhoto = ownerPhoto,
        )
        is InviteJoinState.Refused -> JoinUiState.Refused(refusal = refusal, boundEmail = boundEmail)
        is InviteJoinState.Joined -> JoinUiState.Joined(deviceName = deviceName)
    }
}
