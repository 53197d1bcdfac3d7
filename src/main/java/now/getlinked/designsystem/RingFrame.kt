package now.getlinked.designsystem

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color

/**
 * The background colour of a ring frame and the content colour to show inside it.
 */
@Immutable
data class RingFrame(val background: Color, val content: Color)
