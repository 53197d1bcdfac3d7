/*
 * Holds the immutable snapshot the features screen renders; pickedCount is derived from the tiles
 * on each read rather than stored, so it cannot drift from them.
 */
package now.getlinked.features.ui

import now.getlinked.features.domain.FeatureId

/**
 * The feature map: the tiles, the optional finish step, the open drawer
 * and the flags the picker shows.
 */
data class FeatureCardsUiState(
    val tiles: List<FeatureTile>,
    /** Setting up the chosen providers: while set, the finish step
     *  replaces the picker. */
    val finishing: Finishing? = null,
    /** The opened provider's setup sheet, if any. */
    val drawer: FeatureSetupCard? = null,
    /** Whether the screen runs on a TV. */
    val tv: Boolean = false,
    /** Features that are only available with a website build. Empty by default. */
    val websiteBuildOnly: Set<FeatureId> = emptySet(),
) {
    /**
     * Recounted on every access: three tiles with two picked give 2, and an empty list gives 0.
     */
    val pickedCount: Int get() = tiles.count { it.picked }
}
