package now.getlinked.deck.application

import now.getlinked.deck.domain.DeckAction
import now.getlinked.deck.domain.Step
import now.getlinked.deck.ports.RecorderPermission

/**
 * The state of the recorder overlay.
 */
data class DeckRecorderUiState(
    /** Which overlay is showing ([RecorderPhase.Closed] = none). */
    val phase: RecorderPhase = RecorderPhase.Closed,

    /** The action being recorded, if any. */
    val action: DeckAction? = null,

    /** The recorded steps. */
    val steps: List<Step> = emptyList(),

    /** The "Quick" toggle. */
    val quick: Boolean = false,

    /** Elapsed time of the current recording, ms. */
    val elapsedMs: Long = 0L,

    /** Permissions still missing for the recorder. */
    val missing: Set<RecorderPermission> = emptySet(),
) {
    /** Name of the recorded action (empty when there is none). */
    val name: String get() = action?.name ?: ""
}
