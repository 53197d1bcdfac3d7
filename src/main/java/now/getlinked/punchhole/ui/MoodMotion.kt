/*
 * Turns one loop phase into a HeadPose for the head's mood animation. The phase is the pinned
 * value, else the running loop state, else 0. A cosine swell of that phase scales the depth
 * animatable, and the phase also drives a linear angle. Each call to pose reads loop and depth
 * afresh, so it samples their latest values.
 */
package now.getlinked.punchhole.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import kotlin.math.PI
import kotlin.math.cos

/**
 * Builds the head's pose from one loop phase: [pinned] when set, otherwise [loop], otherwise zero.
 * [depth] scales how far the head swells.
 */
private class MoodMotion(
    private val loop: State<Float>?,
    private val pinned: Float?,
    private val depth: Animatable<Float, AnimationVector1D>,
) {
    /** The pose for the current phase against [colour]. */
    fun pose(colour: Color, alpha: Float, hide: Float, ears: Float): HeadPose {
        // Pinned wins even while a loop runs; with neither, t is 0 and swell is 0.
        val t = pinned ?: loop?.value ?: 0f
        // 0 at the start and end of the loop, 1 halfway through.
        val swell = (1f - cos(2f * PI.toFloat() * t)) / 2f
        // The fourth value runs from about 0.44×depth at t=0 up to depth at t=0.5; the fifth is
        // -6π·t, for example -3π at t=0.5.
        return HeadPose(
            colour,
            alpha,
            ears,
            depth.value * (0.04f + (0.09f - 0.04f) * swell) / 0.09f,
            -6f * PI.toFloat() * t,
            hide,
        )
    }
}
