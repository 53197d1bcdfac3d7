package now.getlinked.link.ui

import androidx.compose.runtime.internal.StabilityInferred
import now.getlinked.designsystem.LinkSizes

/**
 * Timing of the tiles' staggered entrance: each tile starts a step after the one before it, and
 * the step shrinks so the last tile never starts later than [LastStartMillis].
 */
internal object TileStagger {
    /** Per-tile delay step. */
    const val StepMillis = 45

    /** Latest a tile is allowed to *start*; the last stagger slot clamps to it, never beyond. */
    const val LastStartMillis = 400

    /** How far below its slot a tile starts. */
    val RiseFrom = LinkSizes.tileRise

    /** The scale a tile starts its entrance from. */
    const val StartScale = 0.96f

    /** The fraction of the entrance by which the shape morph leads. */
    const val MorphLead = 0.7f

    /** Delay before the tile at reading [index] of [visible] starts settling. */
    fun delayMillis(index: Int, visible: Int): Int = index * stepMillis(visible)

    /** Delay for the tile at ([row], [column]) of a [columns]-wide grid, row-major. */
    fun delayMillis(row: Int, column: Int, columns: Int, visible: Int): Int =
        delayMillis(row * columns + column, visible)

    /**
     * The per-tile step this reveal runs at: the full [StepMillis] until it would overrun
     * [LastStartMillis], then compressed so the whole grid starts inside that window whatever the
     * tile count.
     */
    fun stepMillis(visible: Int): Int =
        if (visible <= 1) 0 else minOf(StepMillis, LastStartMillis / (visible - 1))
}
