package now.getlinked.calls.ui

import now.getlinked.calls.domain.Call
import now.getlinked.calls.domain.CallButton

/** Preview values of the Calls page. */
object CallsSamples {
    /** A ringing call from a contact. */
    val ringing = CallUiState(
        id = "call-1",
        caller = "Sam Rivera",
        number = "+44 20 7946 0018",
        buttons = setOf(CallButton.Answer, CallButton.Decline),
    )

    /** A phone with a call under way and its recent calls. */
    val recents = CallsUiState(
        deviceName = "Pixel 10 Pro Fold",
        recents = listOf(
            Call("+44 20 7946 0018", "Sam Rivera", 1_762_041_000_000L, 312, "incoming"),
            Call("+44 7700 900123", null, 1_762_030_000_000L, 0, "missed"),
            Call("+44 20 7946 0555", "Dentist", 1_761_990_000_000L, 95, "outgoing"),
        ),
        activeCall = ringing.copy(
            incoming = false,
            elapsedText = "02:41",
            buttons = setOf(CallButton.Mute, CallButton.HangUp),
            routeOptions = listOf("Phone", "Speaker"),
            selectedRoute = 0,
        ),
    )
}

/** The ringing sample the card previews start from. */
internal val previewRinging: CallUiState get() = CallsSamples.ringing

/** [call] as a card of the preview phone. */
internal fun previewCard(call: CallUiState) = CallCardUiState(deviceName = CallsSamples.recents.deviceName!!, call = call)

/** A preview frame of [widthDp] by [heightDp] (the whole content when unset). */
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.FUNCTION)
annotation class LinkPreview(val widthDp: Int = -1, val heightDp: Int = -1)
