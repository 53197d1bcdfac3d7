/*
 * Staggers, then animates one device tile's rise to 1.
 */
package now.getlinked.link.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import kotlinx.coroutines.delay
import now.getlinked.designsystem.LinkMotion

/** One device tile's rise-in: stagger by order, then animate to 1 with the spatial motion spec. */
internal suspend fun riseTile(order: Int, step: Int, rise: (Int) -> Animatable<Float, AnimationVector1D>, index: Int) {
    // Multiplying by a Long avoids Int overflow; order 3 with step 40 waits 120 ms.
    delay(order * step.toLong())
    rise(index).animateTo(1f, LinkMotion.spatial())
}
