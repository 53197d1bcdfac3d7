/*
 * Phone calls as the Mac sees them: call book entries, contacts, the commands a call card sends,
 * the card's buttons and settings, and the checks behind answering a call here over Bluetooth.
 */
package now.getlinked.calls.domain

import kotlinx.serialization.Serializable

/** One call in a phone's recent calls; [timestamp] in epoch ms. */
@Serializable
data class Call(
    val number: String,
    val name: String? = null,
    val timestamp: Long = 0,
    val durationSeconds: Long = 0,
    /** "incoming", "outgoing" or "missed". */
    val type: String = "incoming",
)

/** One contact and their numbers. */
@Serializable
data class Contact(val name: String, val numbers: List<String> = emptyList())

/** What a call card asks of a live call on the phone. */
@Serializable
sealed interface CallCommand {
    val id: String

    @Serializable
    data class Answer(override val id: String) : CallCommand

    @Serializable
    data class Decline(override val id: String) : CallCommand

    @Serializable
    data class HangUp(override val id: String) : CallCommand

    @Serializable
    data class Mute(override val id: String, val muted: Boolean) : CallCommand
}

/** The buttons a call card shows. */
enum class CallButton { Answer, Decline, Mute, HangUp }

/** The answer-here button on a ringing call's card. */
enum class AnswerHereButton { SetUp, Ready, Connecting, Failed }

/** How a call card behaves. */
data class CallCardSettings(
    val showNotifications: Boolean = true,
    val ringForCalls: Boolean = true,
    val deviceNames: Map<String, String> = emptyMap(),
)

/** What answering calls here over Bluetooth hands-free needs, as checked. */
data class HandsFreeCheck(
    val supported: Boolean,
    val bluetooth: Permission,
    val microphone: Permission,
    val paired: Boolean,
) {
    enum class Permission { Allowed, Denied, NotAsked }

    companion object {
        val UNSUPPORTED = HandsFreeCheck(false, Permission.NotAsked, Permission.NotAsked, false)
    }
}

/** Where setting up answer-here stands. */
enum class HandsFreeSetup {
    Unsupported,
    NeedsPairing,
    NeedsPermission,
    Ready;

    companion object {
        fun of(check: HandsFreeCheck): HandsFreeSetup = when {
            !check.supported -> Unsupported
            !check.paired -> NeedsPairing
            check.bluetooth != HandsFreeCheck.Permission.Allowed ||
                check.microphone != HandsFreeCheck.Permission.Allowed -> NeedsPermission
            else -> Ready
        }
    }
}
