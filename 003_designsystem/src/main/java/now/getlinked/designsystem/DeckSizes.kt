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
    val CellMin = 52.dp

    /** Icon size range. */
    val IconMin = DeckDp.d18
    /**
     * IconMax at 32dp sits above the 18dp IconMin; keep IconMin at or below IconMax so the range
     * stays valid.
     */
    val IconMax = 32.dp
    /** Label floor. */
    val LabelMin = 56.dp

    /** Corner radius range. */
    val CornerMin = DeckDp.d12
    val CornerMax = DeckDp.d20

    val GalleryCell = 80.dp

    val RunBar = DeckDp.d4

    val Dense = DeckDp.d72
    val GapRoomy = 8.dp
    val GapDense = 6.dp

    /** Stats-cell element sizes. */
    val StatRing = DeckDp.d44
    val StatRingStroke = DeckDp.d4
    val StatGraph = 56.dp

    val HideTargetWidth = 96.dp

    val DropTargetHeight = 52.dp

    val ColumnsChoice = 40.dp

    val PageChipHeight = 32.dp

    // Motion factors.

    /** The press scale of a held app. */
    const val FocusedScale = 1.06f

    /** The scale of a dragged app's image. */
    const val LiftedScale = 1.12f

    /** The turn of a dragged app's image. */
    const val LiftedTurn = -3f

    /**
     * Alpha runs from 0 (invisible) to 1 (opaque), so DisconnectedAlpha at 0.38 fades further than
     * DimAlpha at 0.5.
     */
    const val DimAlpha = 0.5f

    const val DisconnectedAlpha = 0.38f

    /** The lifted app's drop shadow. */
    val LiftShadow = DeckDp.d12

    /** Dashed frame stroke and dash length. */
    val DashStroke = 1.5.dp
    val DashLength = DeckDp.d6
}
