/*
 * Stand-in for the Mac's hands-free side (LinkHandsFree, AppResources.handsFreeHelper), which cannot
 * run here (not macOS): the Mac offers to answer calls as the phone's Bluetooth headset, and pairing
 * and the Bluetooth and microphone permissions stand as the user gives them in the settings the
 * answer-here guide opens: opening the Bluetooth settings pairs, opening a privacy pane allows its
 * permission. Held in memory.
 */
package now.getlinked.stubs.mac

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import now.getlinked.calls.domain.HandsFreeCheck
import now.getlinked.calls.domain.HandsFreeCheck.Permission

class StandInHandsFree {
    private val mutableCheck = MutableStateFlow(HandsFreeCheck(true, Permission.NotAsked, Permission.NotAsked, false))

    /** What the Mac offers, as the user sets it up. */
    val check: StateFlow<HandsFreeCheck> = mutableCheck.asStateFlow()

    /** The user pairs the phone in the Bluetooth settings. */
    fun openBluetoothSettings() = mutableCheck.update { it.copy(paired = true) }

    /** The user allows [pane]'s permission (Privacy_Bluetooth or Privacy_Microphone) in the privacy settings. */
    fun openPrivacySettings(pane: String) = mutableCheck.update {
        if (pane == "Privacy_Bluetooth") it.copy(bluetooth = Permission.Allowed) else it.copy(microphone = Permission.Allowed)
    }
}
