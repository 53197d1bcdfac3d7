/*
 * A shared device's sharing page and the page of one person it is shared with. The sharing page
 * lists the device's guests and open invites and makes new invites (a Pro capability: without it
 * the page asks for the paywall); the person page changes one guest's permissions or removes them;
 * the hub lists the devices the account can share and those shared with it.
 */
package now.getlinked.devicesharing.application

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import now.getlinked.account.domain.AccountDevice
import now.getlinked.devicesharing.domain.DeviceShare
import now.getlinked.devicesharing.domain.ShareId
import now.getlinked.devicesharing.domain.ShareInvite
import now.getlinked.devicesharing.domain.ShareKind
import now.getlinked.devicesharing.domain.SharePerms
import now.getlinked.devicesharing.domain.ShareRefusal
import now.getlinked.devicesharing.domain.ShareRefused
import now.getlinked.link.domain.Fingerprint

/** What a sharing page asks of the app around it. */
interface SharingPageActions {
    fun copy(text: String)

    fun shareText(text: String)

    fun openPerson(share: ShareId)

    /** The plan doesn't include sharing devices: show what Pro adds. */
    fun paywall()
}

sealed interface SharingPageEvent {
    /** Open the invite form. */
    data object Invite : SharingPageEvent

    data class EmailChanged(val email: String) : SharingPageEvent

    /** Send the invite: to the email typed, or as a link when none is. */
    data object SendInvite : SharingPageEvent

    data object CloseInvite : SharingPageEvent

    data object CopyLink : SharingPageEvent

    data object ShareLink : SharingPageEvent

    data class CancelInvite(val id: String) : SharingPageEvent

    data class OpenPerson(val share: ShareId) : SharingPageEvent

    /** The page was closed. */
    data object Closed : SharingPageEvent
}

data class SharingPageUiState(
    val kind: ShareKind,
    val guests: List<DeviceShare> = emptyList(),
    val invites: List<ShareInvite> = emptyList(),
    /** The invite form is open. */
    val inviting: Boolean = false,
    val email: String = "",
    /** The link of the invite just made. */
    val link: String? = null,
    val working: Boolean = false,
    val refusal: ShareRefusal? = null,
)

/** The sharing page of [device], a [kind] device of this account. [allowed] is whether the plan includes sharing devices. */
class SharingPagePresenter(
    private val device: Fingerprint,
    private val kind: ShareKind,
    private val shares: DeviceShares,
    private val actions: SharingPageActions,
    private val allowed: () -> Boolean,
    private val scope: CoroutineScope,
) {
    private val form = MutableStateFlow(SharingPageUiState(kind))

    val state: StateFlow<SharingPageUiState> =
        combine(form, shares.owned, shares.invites) { form, owned, invites ->
            form.copy(guests = owned.filter { it.device == device }, invites = invites.filter { it.device == device })
        }.stateIn(scope, SharingStarted.Eagerly, form.value)

    fun onEvent(event: SharingPageEvent) {
        when (event) {
            SharingPageEvent.Invite -> if (allowed()) form.update { it.copy(inviting = true, link = null, refusal = null) } else actions.paywall()
            is SharingPageEvent.EmailChanged -> form.update { it.copy(email = event.email, refusal = null) }
            SharingPageEvent.SendInvite -> send()
            SharingPageEvent.CloseInvite, SharingPageEvent.Closed -> form.value = SharingPageUiState(kind)
            SharingPageEvent.CopyLink -> form.value.link?.let(actions::copy)
            SharingPageEvent.ShareLink -> form.value.link?.let(actions::shareText)
            is SharingPageEvent.CancelInvite -> scope.launch { shares.cancel(event.id) }
            is SharingPageEvent.OpenPerson -> actions.openPerson(event.share)
        }
    }

    private fun send() {
        if (!allowed()) return actions.paywall()
        val email = form.value.email.trim().ifEmpty { null }
        form.update { it.copy(working = true, refusal = null) }
        scope.launch {
            val made = shares.invite(kind, device, email, shares.defaultsOf(device, kind))
            form.update { now ->
                now.copy(working = false, link = made.getOrNull()?.url, refusal = made.exceptionOrNull()?.let(::refusalOf))
            }
        }
    }
}

sealed interface SharingPersonEvent {
    data class PermsChanged(val perms: SharePerms) : SharingPersonEvent

    data object Remove : SharingPersonEvent

    data object Back : SharingPersonEvent
}

/** One guest's share; null once it is gone. */
data class SharingPersonUiState(
    val share: DeviceShare? = null,
    val working: Boolean = false,
    val refusal: ShareRefusal? = null,
)

/** The page of the guest [share] was made for; [back] returns to the sharing page. */
class SharingPersonPresenter(
    private val share: ShareId,
    private val shares: DeviceShares,
    private val back: () -> Unit,
    private val scope: CoroutineScope,
) {
    private val work = MutableStateFlow(SharingPersonUiState())

    val state: StateFlow<SharingPersonUiState> =
        combine(work, shares.owned) { work, owned -> work.copy(share = owned.firstOrNull { it.id == share }) }
            .stateIn(scope, SharingStarted.Eagerly, work.value)

    fun onEvent(event: SharingPersonEvent) {
        when (event) {
            is SharingPersonEvent.PermsChanged -> run { shares.setPerms(share, event.perms) }
            SharingPersonEvent.Remove -> run { shares.remove(share).also { if (it.isSuccess) back() } }
            SharingPersonEvent.Back -> back()
        }
    }

    private fun run(command: suspend () -> Result<*>) {
        work.update { it.copy(working = true, refusal = null) }
        scope.launch {
            val done = command()
            work.update { it.copy(working = false, refusal = done.exceptionOrNull()?.let(::refusalOf)) }
        }
    }
}

private fun refusalOf(failure: Throwable): ShareRefusal = (failure as? ShareRefused)?.refusal ?: ShareRefusal.Unknown

/** A device of this account that can be shared, with how many guests it has. */
data class SharingOffer(val device: Fingerprint, val kind: ShareKind, val deviceName: String, val guests: Int)

data class SharingHubUiState(
    /** The account's phones and TVs, each of which can be shared. */
    val youShare: List<SharingOffer> = emptyList(),
    /** The devices other accounts share with this one. */
    val sharedWithYou: List<DeviceShare> = emptyList(),
    /** Files a guest sends are asked about before they are saved. */
    val askBeforeSaving: Boolean = false,
)

/** The Sharing section's hub: what this account can share, and what is shared with it. */
class SharingHubPresenter(
    shares: DeviceShares,
    devices: StateFlow<List<AccountDevice>>,
    askBeforeSaving: StateFlow<Boolean>,
    private val openDevice: (Fingerprint, ShareKind) -> Unit,
    private val openShared: (ShareId) -> Unit,
    private val setAskBeforeSaving: (Boolean) -> Unit,
    scope: CoroutineScope,
) {
    val state: StateFlow<SharingHubUiState> =
        combine(devices, shares.owned, shares.shared, askBeforeSaving) { devices, owned, shared, ask ->
            SharingHubUiState(
                youShare = devices.mapNotNull { device ->
                    val kind = when {
                        device.tv -> ShareKind.Tv
                        device.kind == PHONE -> ShareKind.Phone
                        else -> return@mapNotNull null
                    }
                    SharingOffer(device.fingerprint, kind, device.name, owned.count { it.device == device.fingerprint })
                },
                sharedWithYou = shared,
                askBeforeSaving = ask,
            )
        }.stateIn(scope, SharingStarted.Eagerly, SharingHubUiState())

    fun onEvent(event: SharingHubEvent) {
        when (event) {
            is SharingHubEvent.OpenDevice -> openDevice(event.device, event.kind)
            is SharingHubEvent.OpenShared -> openShared(event.share)
            is SharingHubEvent.SetAskBeforeSaving -> setAskBeforeSaving(event.ask)
        }
    }

    private companion object {
        const val PHONE = "phone"
    }
}
