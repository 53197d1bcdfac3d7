/*
 * Defines the closed set of actions as serializable variants, each tagged by its serial name so
 * kotlinx.serialization can encode and decode the variant polymorphically. Each variant checks its
 * own required fields through problem(), and Toggle passes that check on to the two actions it
 * holds.
 */
package now.getlinked.deck.domain

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
sealed interface ActionKind {

    /** Name of the required field that is empty, or `null` when the action is complete. */
    fun problem(): String? = null

    /** A key combination, optionally tied to one app. */
    @Serializable
    @SerialName("keys")
    data class Keys(val combo: String, val app: String? = null) : ActionKind {
        override fun problem() = if (combo.isBlank()) "combo" else null
    }

    @Serializable
    @SerialName("openApp")
    data class OpenApp(val app: String) : ActionKind {
        override fun problem() = if (app.isBlank()) "app" else null
    }

    @Serializable
    @SerialName("openFile")
    data class OpenFile(val path: String) : ActionKind {
        override fun problem() = if (path.isBlank()) "path" else null
    }

    @Serializable
    @SerialName("openUrl")
    data class OpenUrl(val url: String) : ActionKind {
        override fun problem() = if (url.isBlank()) "url" else null
    }

    @Serializable
    @SerialName("typeText")
    data class TypeText(val text: String) : ActionKind {
        /**
         * Uses isEmpty rather than isBlank, so text made only of spaces counts as complete and
         * only the empty string is reported.
         */
        override fun problem() = if (text.isEmpty()) "text" else null
    }

    /** A shortcut, referred to by its name. */
    @Serializable
    @SerialName("shortcut")
    data class Shortcut(val name: String) : ActionKind {
        override fun problem() = if (name.isBlank()) "name" else null
    }

    /** A script, optionally run in a terminal. */
    @Serializable
    @SerialName("command")
    data class Command(val script: String, val terminal: Boolean = false) : ActionKind {
        override fun problem() = if (script.isBlank()) "script" else null
    }

    /**
     * Media and MacControl keep the default problem(), so they are always reported as complete.
     */
    @Serializable
    @SerialName("media")
    data class Media(val key: MediaKey) : ActionKind

    @Serializable
    @SerialName("macControl")
    data class MacControl(val control: MacControlKind) : ActionKind

    /** A sequence of steps run in order. */
    @Serializable
    @SerialName("steps")
    data class Steps(val steps: List<Step>, val quick: Boolean = false) : ActionKind {
        /**
         * Both an empty list and one longer than MAX_STEPS give "steps", so the result alone
         * cannot tell the two apart; 500 steps pass and 501 fail.
         */
        override fun problem() = when {
            steps.isEmpty() -> "steps"
            steps.size > MAX_STEPS -> "steps"
            else -> null
        }
    }

    /** A control that switches between two actions; toggles may not be nested. */
    @Serializable
    @SerialName("toggle")
    data class Toggle(val on: ActionKind, val off: ActionKind) : ActionKind {
        /**
         * A nested toggle on either side is reported before any field problem; otherwise on is
         * checked first, so if both sides are incomplete only on's field name is returned.
         */
        override fun problem() = when {
            on is Toggle || off is Toggle -> "toggle"
            else -> on.problem() ?: off.problem()
        }
    }

    companion object {
        const val MAX_STEPS = 500
    }
}
