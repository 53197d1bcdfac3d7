/*
 * Gathers the deck UI's fixed sizes, gaps and motion factors in one object; some entries alias
 * DeckDp constants and others are literal dp, so a DeckDp change reaches only the aliased ones.
 */
package now.getlinked.designsystem

import androidx.compose.ui.unit.dp

/**
 * The dp sizes the deck UI is authored against.
 */
object DeckSizes {
    val cellMin = 52.dp

    /** Icon size range. */
    val iconMin = DeckDp.d18
    /**
     * iconMax at 32dp sits above the 18dp iconMin; keep iconMin at or below iconMax so the range
     * stays valid.
     */
    val iconMax = 32.dp
    /** Label floor. */
    val labelMin = 56.dp

    /** Corner radius range. */
    val cornerMin = DeckDp.d12
    val cornerMax = DeckDp.d20

    val galleryCell = 80.dp

    val runBar = DeckDp.d4

    val dense = DeckDp.d72
    val gapRoomy = 8.dp
    val gapDense = 6.dp

    /** Stats-cell element sizes. */
    val statRing = DeckDp.d44
    val statRingStroke = DeckDp.d4
    val statGraph = 56.dp

    val hideTargetWidth = 96.dp

    val dropTargetHeight = 52.dp

    val columnsChoice = 40.dp

    val pageChipHeight = 32.dp

    // Motion factors.

    /** The press scale of a held app. */
    const val focusedScale = 1.06f

    /** The scale of a dragged app's image. */
    const val liftedScale = 1.12f

    /** The turn of a dragged app's image. */
    const val liftedTurn = -3f

    /**
     * Alpha runs from 0 (invisible) to 1 (opaque), so disconnectedAlpha at 0.38 fades further than
     * dimAlpha at 0.5.
     */
    const val dimAlpha = 0.5f

    const val disconnectedAlpha = 0.38f

    /** The lifted app's drop shadow. */
    val liftShadow = DeckDp.d12

    /** Dashed frame stroke and dash length. */
    val dashStroke = 1.5.dp
    val dashLength = DeckDp.d6
}
