/*
 * The shut-down control's state and events: links from this device are switched off by the
 * person, for a while or until turned on again, and what needs a link while they are off asks to
 * turn them back on.
 */
package now.getlinked.link.ui.shutdown

import androidx.compose.runtime.staticCompositionLocalOf
import now.getlinked.link.domain.LinkAction

/** The device being shut down, as the texts name it. */
enum class ShutDownPlace { Mac, Phone, Tv, Device }

/** How long links stay shut down. */
enum class ShutDownSpan { Hour, Morning, Tomorrow, UntilOn }

/** What an action needs: [action] on [device] (a fingerprint or device id; null when none is chosen). */
data class LinkNeed(val action: LinkAction, val device: String?)

/** The turn-on ask: [action] was asked for (on [target], a device's name) while links are off. */
data class ResumeAsk(val action: LinkAction, val target: String? = null)

/**
 * The shut-down control.
 *
 * @property place The device being shut down.
 * @property off Links are shut down.
 * @property untilMs When they turn back on by themselves (epoch ms); null while on, or until turned on.
 * @property confirming The shut-down card is open, asking how long.
 * @property ask Something needed a link while off: the turn-on card asks.
 */
data class ShutDownUiState(
    val place: ShutDownPlace = ShutDownPlace.Device,
    val off: Boolean = false,
    val untilMs: Long? = null,
    val confirming: Boolean = false,
    val ask: ResumeAsk? = null,
)

/** What the person does with the shut-down control. */
sealed interface ShutDownEvent {
    /** The power button: opens the shut-down card, or while off, the turn-on ask. */
    data object Power : ShutDownEvent
    /** Shut links down for [span]. */
    data class ShutDown(val span: ShutDownSpan) : ShutDownEvent
    /** Close the card or the ask, changing nothing. */
    data object NotNow : ShutDownEvent
    /** Turn links back on. */
    data object TurnOn : ShutDownEvent
    /** Something needs a link: while off, the turn-on card asks on [target]'s behalf. */
    data class Need(val need: LinkNeed, val target: String? = null) : ShutDownEvent
    /** Read about shutting down. */
    data object LearnMore : ShutDownEvent
}

/** Whether links are shut down, for the device cards and status lines below the home screen. */
val LocalLinkShutDown = staticCompositionLocalOf { false }
