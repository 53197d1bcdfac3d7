/*
 * The Mac's Join a device sheet: an invite link is pasted and opened, the invite is looked up in
 * the cloud and shown with its owner and grant, and joining accepts it. Only one sheet is open at
 * a time; each step that waits on the cloud checks afterwards that the sheet it began in is still
 * the one shown.
 */
package now.getlinked.mac.devicesharing.presenters

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import now.getlinked.account.domain.AccountState
import now.getlinked.devicesharing.application.DeviceShares
import now.getlinked.devicesharing.domain.ShareRefusal
import now.getlinked.devicesharing.domain.ShareRefused
import now.getlinked.devicesharing.ui.MacJoinEvent
import now.getlinked.devicesharing.ui.MacJoinState

/** The join sheet's state, null while it is closed, and what its buttons do. */
class MacShareJoin(
    private val shares: DeviceShares,
    private val account: StateFlow<AccountState>,
    private val scope: CoroutineScope,
    /** Opens the account page to sign in. */
    private val signIn: () -> Unit,
) {
    private val mutableState = MutableStateFlow<MacJoinState?>(null)
    val state: StateFlow<MacJoinState?> = mutableState.asStateFlow()

    /** The invite code of the sheet shown, once its link was opened. */
    private var code: String? = null

    /** Opens the sheet at an empty link to paste. */
    fun openPaste() {
        code = null
        mutableState.value = MacJoinState.Paste()
    }

    fun onEvent(event: MacJoinEvent) {
        when (event) {
            is MacJoinEvent.LinkChanged -> if (state.value is MacJoinState.Paste) mutableState.value = MacJoinState.Paste(event.link)
            MacJoinEvent.Open -> (state.value as? MacJoinState.Paste)?.let { open(it.link) }
            MacJoinEvent.Join -> join()
            MacJoinEvent.NotNow -> close()
            MacJoinEvent.SignIn -> {
                close()
                signIn()
            }
        }
    }

    private fun close() {
        code = null
        mutableState.value = null
    }

    private fun open(link: String) {
        val invite = codeOf(link)
        if (invite == null) {
            mutableState.value = MacJoinState.Paste(link, invalid = true)
            return
        }
        val signedIn = account.value as? AccountState.SignedIn
        if (signedIn == null) {
            mutableState.value = MacJoinState.SignedOut()
            return
        }
        code = invite
        val loading = MacJoinState.Loading
        mutableState.value = loading
        scope.launch {
            val result = shares.peek(invite)
            if (state.value !== loading || code != invite) return@launch
            mutableState.value = result.fold(
                onSuccess = { preview ->
                    MacJoinState.Ready(
                        ownerName = preview.ownerName,
                        ownerInitial = preview.ownerName.trim().take(1).uppercase(),
                        deviceName = preview.deviceName,
                        joiningAs = signedIn.account.email,
                        perms = preview.perms,
                    )
                },
                onFailure = { refused(it) },
            )
        }
    }

    private fun join() {
        val ready = state.value as? MacJoinState.Ready ?: return
        val invite = code ?: return
        if (ready.joining) return
        val joining = ready.copy(joining = true)
        mutableState.value = joining
        scope.launch {
            val result = shares.accept(invite)
            if (state.value !== joining) return@launch
            mutableState.value = result.fold(
                onSuccess = { MacJoinState.Joined(ready.deviceName) },
                onFailure = { refused(it) },
            )
        }
    }

    // A refusal by the cloud is shown as such; signing in first is asked as the signed-out sheet.
    private fun refused(error: Throwable): MacJoinState {
        val refusal = (error as? ShareRefused)?.refusal ?: ShareRefusal.Unknown
        return if (refusal == ShareRefusal.NotSignedIn) MacJoinState.SignedOut() else MacJoinState.Refused(refusal)
    }

    companion object {
        /**
         * The invite code a pasted link carries: after its `#`, else its last path part; null for
         * text that is no web link or carries no code.
         */
        fun codeOf(link: String): String? {
            val text = link.trim()
            if (!text.startsWith("https://") && !text.startsWith("http://")) return null
            val code = if ('#' in text) text.substringAfter('#') else text.substringBefore('?').trimEnd('/').substringAfterLast('/')
            return code.takeIf { it.isNotBlank() && it.all { c -> c.isLetterOrDigit() || c == '-' || c == '_' } }
        }
    }
}
