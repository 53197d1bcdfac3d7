/*
 * Answering a phone's call on this Mac: the Mac joins the call as the phone's hands-free device,
 * so the call is answered on the phone and its audio comes here. Keeps which call each phone
 * answered here.
 */
package now.getlinked.mac.calls.presenters

import kotlinx.coroutines.flow.StateFlow
import now.getlinked.calls.domain.CallCommand
import now.getlinked.calls.domain.HandsFreeCheck
import now.getlinked.calls.domain.HandsFreeSetup
import now.getlinked.calls.ports.CallLink
import now.getlinked.calls.ui.AnswerHereSetupEvent
import now.getlinked.link.domain.Fingerprint

class AnswerHerePresenter(
    private val link: CallLink,
    /** What the Mac's hands-free side offers, as it changes; unsupported where there is none. */
    val check: StateFlow<HandsFreeCheck>,
    /** Opens the Mac's Bluetooth settings. */
    private val openBluetoothSettings: () -> Unit,
    /** Opens the Mac's privacy settings at a pane (Privacy_Bluetooth, Privacy_Microphone), where it is allowed. */
    private val openPrivacySettings: (String) -> Unit,
) {
    private val answered = mutableMapOf<Fingerprint, String>()

    /** Whether a call can be answered here now: the guide's steps are done. */
    val ready: Boolean get() = HandsFreeSetup.of(check.value) == HandsFreeSetup.Ready

    fun onEvent(id: String, event: AnswerHereSetupEvent) {
        when (event) {
            is AnswerHereSetupEvent.Shown -> Unit
            AnswerHereSetupEvent.OpenBluetoothSettings -> openBluetoothSettings()
            AnswerHereSetupEvent.AllowBluetooth -> openPrivacySettings("Privacy_Bluetooth")
            AnswerHereSetupEvent.AllowMicrophone -> openPrivacySettings("Privacy_Microphone")
        }
    }

    /** Answers [peer]'s call [id] here; false when the Mac can't take calls or the phone wasn't told. */
    fun answer(peer: Fingerprint, id: String): Boolean {
        if (!ready) return false
        val sent = link.perform(peer, CallCommand.Answer(id))
        if (sent) synchronized(answered) { answered[peer] = id }
        return sent
    }

    /** Ends [device]'s call [id] when it was answered here; false when it wasn't. */
    fun end(device: Fingerprint, id: String): Boolean {
        if (!synchronized(answered) { answered.remove(device, id) }) return false
        link.perform(device, CallCommand.HangUp(id))
        return true
    }
}
