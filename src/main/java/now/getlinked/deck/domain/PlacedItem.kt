/*
 * Models the serializable items that fill grid cells: a button that runs an action, or a live stat
 * tile that may run one when tapped. Each variant maps its own field onto actionId, so callers
 * read one property whatever the type.
 */
package now.getlinked.deck.domain

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Something that sits in a cell of the surface grid.
 *
 * Sealed so consumers `when` over the catalogue and the compiler insists every item type
 * is handled.
 */
@Serializable
sealed interface PlacedItem {

    /** The action id this item runs when tapped, or null for a display-only item. */
    val actionId: String?

    /** A thing you run, identified by its action id. */
    @Serializable
    @SerialName("action")
    data class Button(val action: String) : PlacedItem {
        // Always non-null, narrowing the interface's nullable type, since a button exists to run
        // its action.
        override val actionId: String get() = action
    }

    /**
     * A thing you check: a small instrument that renders the live value and may run an
     * action when tapped.
     */
    @Serializable
    @SerialName("stat")
    data class StatTile(
        val stat: Stat,
        val show: StatShow = StatShow.Number,
        val tapAction: String? = null,
        /** Threshold at which the readout counts as a warning, or null for none. */
        val warnAt: Double? = null,
    ) : PlacedItem {
        /**
         * Null when no tapAction is given, making the tile display-only.
         */
        override val actionId: String? get() = tapAction

        /** The sizes this tile is offered at; TOP_APP additionally gets 4x1. */
        val sizes: Set<Pair<Int, Int>>
            get() = if (stat == Stat.TOP_APP) SIZES + (4 to 1) else SIZES

        /**
         * The sizes getter adds to a copy, so SIZES stays unchanged; TOP_APP yields 1x1, 2x1, 2x2
         * and 4x1.
         */
        private companion object {
            /** Sizes offered to every stat tile. */
            val SIZES = setOf(1 to 1, 2 to 1, 2 to 2)
        }
    }
}
