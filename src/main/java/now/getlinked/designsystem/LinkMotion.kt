/*
 * Motion tokens: springs for movement (spatial) and for colour and alpha (effects), each in a
 * default and a slow speed, plus two tweens for cross-fades. The reduce-motion flag rides in
 * LocalReduceMotion; callers that honour it swap these specs for snap().
 */
package now.getlinked.designsystem

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

object LinkMotion {
    /** Movement and size changes. */
    fun <T> spatial(): FiniteAnimationSpec<T> = spring(dampingRatio = 0.9f, stiffness = 700f)

    /** Large movements (page morphs). */
    fun <T> slowSpatial(): FiniteAnimationSpec<T> = spring(dampingRatio = 0.9f, stiffness = 300f)

    /** Colour and alpha changes. */
    fun <T> effects(): FiniteAnimationSpec<T> = spring(dampingRatio = 1f, stiffness = 1600f)

    fun <T> slowEffects(): FiniteAnimationSpec<T> = spring(dampingRatio = 1f, stiffness = 800f)

    /** Cross-fade between two contents. */
    fun <T> crossfade(): FiniteAnimationSpec<T> = tween(durationMillis = 200)

    /** A fade that waits for the movement to mostly finish. */
    fun <T> lateFade(): FiniteAnimationSpec<T> = tween(durationMillis = 150, delayMillis = 200)

    fun color(): FiniteAnimationSpec<Color> = effects()

    val color: AnimationSpec<Color> = effects()
    val dp: AnimationSpec<Dp> = spatial()
}

/** The OS "reduce motion" setting; [LinkTheme] provides it. */
val LocalReduceMotion = staticCompositionLocalOf { false }

/** Whether the OS asks for reduced motion. The desktop JVM exposes no such setting. */
fun systemReducesMotion(): Boolean = false
