package now.getlinked.designsystem

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color

/**
     * A resolved Feature tone: the container fill and the glyph/content ink that
     * sits on it.
     */
    @Immutable
    data class FeatureTone(val container: Color, val content: Color)
