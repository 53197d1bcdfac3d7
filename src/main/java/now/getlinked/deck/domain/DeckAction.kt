/*
 * Models one serializable page button and checks it: problem() tests the id, name and icon in
 * turn, stopping at the first failure, and only when all three pass does it ask the kind for its
 * own problem.
 */
package now.getlinked.deck.domain

import kotlinx.serialization.Serializable

/**
 * One button on a page.
 */
@Serializable
data class DeckAction(
    val id: String,
    val name: String,
    /** The name of the icon drawn on the button. */
    val icon: String,
    val colour: DeckColour,
    val kind: ActionKind,
    /**
     * Confirm before this is pressed.
     */
    val ask: Boolean = false,
) {
    /** True when the kind is a toggle. */
    val isToggle: Boolean get() = kind is ActionKind.Toggle

    /**
     * Returns the name of the first invalid field, the kind's own problem, or null
     * when the action is valid.
     */
    fun problem(): String? = when {
        !DeckIds.isId(id) -> "id"
        // A blank or overlong name fails, so a 60-character name passes and a 61-character one
        // returns "name".
        name.isBlank() || name.length > MAX_NAME -> "name"
        icon.isBlank() || icon.length > MAX_ICON -> "icon"
        else -> kind.problem()
    }

    companion object {
        const val MAX_NAME = 60
        const val MAX_ICON = 64
    }
}
