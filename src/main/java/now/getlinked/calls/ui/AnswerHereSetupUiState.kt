package now.getlinked.calls.ui

import now.getlinked.calls.domain.HandsFreeCheck
import now.getlinked.calls.domain.HandsFreeSetup

/**
 * The answer-here guide for one phone ([id]): the phone's name, the name this Mac shows over
 * Bluetooth, and what the hands-free check found.
 */
data class AnswerHereSetupUiState(
    val id: String,
    val phone: String,
    val bluetoothName: String,
    val check: HandsFreeCheck,
) {
    /** The step the guide stands at, from [check]. */
    val setup: HandsFreeSetup get() = HandsFreeSetup.of(check)
}

/** What the answer-here guide asks of its presenter. */
sealed interface AnswerHereSetupEvent {
    /** The guide came on screen ([offered] true) or left it (false). */
    data class Shown(val offered: Boolean) : AnswerHereSetupEvent

    data object OpenBluetoothSettings : AnswerHereSetupEvent

    data object AllowBluetooth : AnswerHereSetupEvent

    data object AllowMicrophone : AnswerHereSetupEvent
}
