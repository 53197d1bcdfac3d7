/*
 * Renders the Google Home entry of the account page as a tappable segment row that can be marked
 * as highlighted. When the highlighted flag turns on, a keyed effect scrolls the row into view and
 * then animates a shared glow alpha. The row's draw modifier reads that alpha on every frame and
 * paints a layered halo outside the card's shape before drawing the row. When the flag turns off,
 * the glow is reset to zero, so nothing extra is drawn.
 */
package now.getlinked.googlehome.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.drawOutline
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.platform.testTag
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LocalReduceMotion
import now.getlinked.designsystem.components.SegmentRow
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.google_home_title
import org.jetbrains.compose.resources.stringResource

/** Number of 1 → 0.15 pulses played before the glow settles. */
private const val GOOGLE_HOME_GLOW_CYCLES = 3

/**
 * Duration in milliseconds of each rise, each fall and the final settle tween, so three cycles
 * plus the settle take 3 × 640 + 320 = 2240 ms.
 */
private const val GOOGLE_HOME_GLOW_POP_MS = 320

/**
 * Alpha the glow rests at after pulsing, held for as long as highlighted stays true.
 */
private const val GOOGLE_HOME_GLOW_SETTLE_ALPHA = 0.6f

/** Number of nested rounded outlines drawn for the halo. */
private const val GOOGLE_HOME_GLOW_LAYERS = 6

/**
 * An account-page segment row that can "light up" to mark it as the highlighted row. Draws a halo outside the
 * rounded card outline, extending it outward by [now.getlinked.designsystem.LinkSizes.highlightRing].
 */
@Composable
fun GoogleHomeSegmentRow(
    state: GoogleHomeUiState,
    shape: Shape,
    onOpen: () -> Unit,
    highlighted: Boolean = false,
) {
    val reduceMotion = LocalReduceMotion.current
    // Glow alpha: pulses between 1 and 0.15 a few times, then settles at a steady glow.
    val glow = remember { Animatable(if (highlighted) 1f else 0f) }
    // Scrolls the lit row into view whenever the highlight turns on.
    val requester = remember { BringIntoViewRequester() }
    // Keyed on highlighted, so a flag change cancels any running pulse; turning it off then snaps
    // the glow to zero.
    LaunchedEffect(highlighted) {
        if (!highlighted) {
            glow.snapTo(0f)
        } else {
            // This call suspends, so pulsing starts only after the scroll request returns.
            requester.bringIntoView()
            // With reduced motion the glow jumps straight to full alpha 1, not to the settle
            // alpha, and never pulses.
            if (reduceMotion) {
                glow.snapTo(1f)
            } else {
                repeat(GOOGLE_HOME_GLOW_CYCLES) {
                    glow.animateTo(1f, tween(durationMillis = GOOGLE_HOME_GLOW_POP_MS))
                    glow.animateTo(0.15f, tween(durationMillis = GOOGLE_HOME_GLOW_POP_MS))
                }
                glow.animateTo(GOOGLE_HOME_GLOW_SETTLE_ALPHA, tween(durationMillis = GOOGLE_HOME_GLOW_POP_MS))
            }
        }
    }
    val primary = MaterialTheme.colorScheme.primary
    val ringSize = LinkSizes.highlightRing
    Box(
        modifier = Modifier
            .bringIntoViewRequester(requester)
            .then(if (highlighted) Modifier.testTag("e2e:account.googleHome.highlight") else Modifier)
            .drawWithContent {
                // Nested outlines grow outward from the card edge; alpha falls toward the outer edge for a soft fade.
                val a = glow.value
                // At zero alpha the halo is skipped entirely and only the row content is drawn.
                if (a > 0f) {
                    val ringPx = ringSize.toPx()
                    val step = ringPx / GOOGLE_HOME_GLOW_LAYERS
                    // Layers are drawn from the outermost inward, so the inner, more opaque
                    // strokes paint over the outer ones. With a 12 px ring, the step is 2. Layer 6
                    // sits 12 px out with a 10.6 px stroke at about 0.08 of the glow alpha. Layer
                    // 1 sits 2 px out with a 0.6 px stroke at about 0.92 of it.
                    for (i in GOOGLE_HOME_GLOW_LAYERS downTo 1) {
                        val outer = i * step
                        val inner = (i - 1) * step
                        val layerSize = Size(size.width + 2 * outer, size.height + 2 * outer)
                        val outline = shape.createOutline(layerSize, layoutDirection, this)
                        val alpha = a * (GOOGLE_HOME_GLOW_LAYERS - i + 0.5f) / GOOGLE_HOME_GLOW_LAYERS
                        // The outline is built at the enlarged size, so shifting it by outer on
                        // both axes centres it on the card.
                        translate(left = -outer, top = -outer) {
                            drawOutline(
                                outline = outline,
                                color = primary,
                                alpha = alpha,
                                style = Stroke(width = inner + 0.6f),
                            )
                        }
                    }
                }
                // Content is drawn last, so the card covers the inner part of every stroke.
                drawContent()
            },
        contentAlignment = Alignment.TopStart,
    ) {
        SegmentRow(
            shape = shape,
            title = stringResource(Res.string.google_home_title),
            modifier = Modifier.testTag("e2e:account.googleHome"),
            subtitle = state.summary(),
            onClick = onOpen,
            leading = { GoogleHomeCardIcon() },
            trailing = { Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null) },
        )
    }
}
