/*
 * Morphs a device's home card or list row into the device page hero and back. DeviceMorphContent
 * switches screens with AnimatedContent inside a SharedTransitionLayout. It picks fade or
 * keep-until-finished transitions for home-to-page and page-to-home changes. Each child receives a
 * DeviceMorph through LocalDeviceMorph, or null when reduced motion is on. The modifier functions
 * read that local and register sharedBounds or sharedElement under keys built from the device id
 * and MorphFrom.origin, so both screens must build the same key. When the local is null, every
 * modifier returns its receiver unchanged.
 */
package now.getlinked.link.ui

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.BoundsTransform
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.EnterExitState
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionLayout
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.animation.core.animateDp
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.updateTransition
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import now.getlinked.designsystem.LinkMotion
import now.getlinked.designsystem.LinkShapes
import now.getlinked.designsystem.LocalReduceMotion

/**
 * Set per AnimatedContent child by DeviceMorphContent and null elsewhere; a null value makes every
 * morph modifier in this file a no-op.
 */
internal val LocalDeviceMorph = staticCompositionLocalOf<DeviceMorph?> { null }

/** Where the current device-page navigation came from. */
internal val LocalMorphFrom = staticCompositionLocalOf<MorphFrom?> { null }

/**
 * Hosts the device screens in one [SharedTransitionLayout], so home cards and rows can morph into
 * the device page and back. [contentKey] decides which target changes swap the content.
 */
@OptIn(ExperimentalSharedTransitionApi::class, ExperimentalAnimationApi::class)
@Composable
internal fun <S> DeviceMorphContent(
    target: S,
    isHome: (S) -> Boolean,
    isPage: (S) -> Boolean,
    modifier: Modifier = Modifier,
    contentKey: (S) -> Any? = { it },
    content: @Composable BoxScope.(S) -> Unit,
) {
    val reduce = LocalReduceMotion.current
    // One MorphFrom per host, kept across target changes and shared by every child's DeviceMorph,
    // so the page reads the same origin object that home surfaces see.
    val from = remember { MorphFrom() }
    // Reuse the provided home device order, otherwise keep a local one.
    val homeOrder = LocalHomeDeviceOrder.current ?: remember { HomeDeviceOrder() }
    // The transition is created here rather than inside AnimatedContent so the effect below can
    // compare its current and target states.
    val screens = updateTransition(target, label = "device morph")
    // Once settled on home, the next page navigation starts from the card again.
    LaunchedEffect(screens.currentState, screens.targetState) {
        // This is true only once the transition has settled, so the reset never happens
        // mid-animation while a page is still morphing back from a row.
        if (screens.currentState == screens.targetState && isHome(screens.targetState)) {
            from.origin = MorphOrigin.Card
        }
    }
    SharedTransitionLayout(modifier = modifier) {
        // Remember the spec so it isn't rebuilt on every recomposition.
        val spec = remember(isHome, isPage, reduce) {
            val fwd: AnimatedContentTransitionScope<S>.() -> ContentTransform = {
                when {
                    // With reduced motion there are no shared bounds, because LocalDeviceMorph is
                    // null, so a plain crossfade replaces the hero morph.
                    isHome(initialState) && isPage(targetState) -> if (reduce) {
                        ContentTransform(
                            fadeIn(LinkMotion.crossfade()),
                            fadeOut(LinkMotion.crossfade()),
                            sizeTransform = null,
                        )
                    } else {
                        // The page fades in over the hero morph; home stays until the
                        // transitions finish.
                        ContentTransform(
                            fadeIn(LinkMotion.slowEffects()),
                            ExitTransition.KeepUntilTransitionsFinished,
                            sizeTransform = null,
                        )
                    }
                    // The negative target z-index draws the entering home beneath the exiting
                    // page, so the page's fade-out reveals it.
                    isPage(initialState) && isHome(targetState) -> if (reduce) {
                        ContentTransform(
                            fadeIn(LinkMotion.crossfade()),
                            fadeOut(LinkMotion.crossfade()),
                            sizeTransform = null,
                        )
                    } else {
                        // Home appears beneath the page while the page fades out.
                        ContentTransform(
                            EnterTransition.None,
                            fadeOut(LinkMotion.slowEffects()),
                            targetContentZIndex = -1f,
                            sizeTransform = null,
                        )
                    }
                    else -> ContentTransform(EnterTransition.None, ExitTransition.None, sizeTransform = null)
                }
            }
            fwd
        }
        // Targets that give equal contentKey values keep the same child without a transition; the
        // else branch above gives other swaps, such as page to page, no animation at all.
        screens.AnimatedContent(
            modifier = Modifier.fillMaxSize(),
            transitionSpec = spec,
            contentKey = contentKey,
        ) { active ->
            val morph = remember(this@SharedTransitionLayout, this) {
                // Each child gets its own AnimatedVisibilityScope, so the outgoing and incoming
                // screens see opposite enter and exit states of the same switch.
                DeviceMorph(this@SharedTransitionLayout, this, from)
            }
            // LocalMorphFrom and LocalHomeDeviceOrder are provided even with reduced motion; only
            // the morph itself is withheld.
            CompositionLocalProvider(
                LocalDeviceMorph provides if (reduce) null else morph,
                LocalMorphFrom provides from,
                LocalHomeDeviceOrder provides homeOrder,
            ) {
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    content(active)
                }
            }
        }
    }
}

/**
 * Card and row keys never collide: for id "a1" they are "device-hero-a1" and "device-row-a1", and
 * the page must use whichever one its source used.
 */
private fun morphKey(
    id: String,
    origin: MorphOrigin,
): String = when (origin) {
    MorphOrigin.Card -> "device-hero-$id"
    MorphOrigin.Row -> "device-row-$id"
}

/** Whole-surface morph between a device's home card or row and the device page hero. */
@Composable
internal fun Modifier.deviceMorph(id: String, page: Boolean): Modifier {
    val morph = LocalDeviceMorph.current ?: return this
    // The page follows the origin of its navigation; home surfaces use the card key.
    val origin = if (page) morph.from.origin else MorphOrigin.Card
    return morphBounds(morph, morphKey(id, origin), page, origin)
}

/** Whole-surface morph keyed to the device's home list row. */
@Composable
internal fun Modifier.deviceRowMorph(id: String): Modifier {
    val morph = LocalDeviceMorph.current ?: return this
    // The origin Row is passed so the resting corners come out as segmentOuter rather than the
    // card's hero corners.
    return morphBounds(morph, morphKey(id, MorphOrigin.Row), page = false, origin = MorphOrigin.Row)
}

// The (top, foot) corners a surface shows at rest.
private fun restingCorners(
    origin: MorphOrigin,
    page: Boolean,
): Pair<Dp, Dp> = when {
    // The page is square at the top and rounded only at the foot; cards are rounded all round with
    // the hero corner; rows use segmentOuter.
    page -> Dp.Hairline to LinkShapes.deviceHeroCorner
    origin == MorphOrigin.Card -> LinkShapes.deviceHeroCorner to LinkShapes.deviceHeroCorner
    else -> LinkShapes.segmentOuter to LinkShapes.segmentOuter
}

@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
private fun Modifier.morphBounds(
    morph: DeviceMorph,
    key: String,
    page: Boolean,
    origin: MorphOrigin,
): Modifier {
    // The overlay clip's corners animate between this surface's resting corners (visible) and the
    // other side's resting corners (absent).
    val resting = restingCorners(origin, page)
    // The absent corners are the counterpart's resting corners. For a row, restingCorners(Row,
    // true) gives (Hairline, deviceHeroCorner), which are the page's corners. For a page reached
    // from a row, they are (segmentOuter, segmentOuter).
    val absent = restingCorners(origin, !page)
    val visibility = morph.visibility.transition
    // The entering side animates from PreEnter, which uses the absent corners, to Visible, which
    // uses the resting ones. The exiting side goes from Visible to PostExit, so both clips
    // converge on the same corners.
    val top by visibility.animateDp(
        transitionSpec = { LinkMotion.slowSpatial() },
        label = "morph top corners",
    ) { state -> if (state == EnterExitState.Visible) resting.first else absent.first }
    val foot by visibility.animateDp(
        transitionSpec = { LinkMotion.slowSpatial() },
        label = "morph foot corners",
    ) { state -> if (state == EnterExitState.Visible) resting.second else absent.second }
    // rememberSharedContentState and sharedBounds are members of SharedTransitionScope, hence the
    // scope switch.
    return with(morph.transition) {
        val state = rememberSharedContentState(key)
        this@morphBounds.sharedBounds(
            sharedContentState = state,
            animatedVisibilityScope = morph.visibility,
            enter = EnterTransition.None,
            exit = when {
                // The page side exits with lateFade, while home cards and rows fade out with
                // slowEffects.
                page -> fadeOut(LinkMotion.lateFade())
                else -> fadeOut(LinkMotion.slowEffects())
            },
            boundsTransform = remember { BoundsTransform { _, _ -> LinkMotion.slowSpatial() } },
            // Scale by width, anchored at the top, so the vertical overflow is cropped.
            resizeMode = SharedTransitionScope.ResizeMode.scaleToBounds(
                contentScale = ContentScale.FillWidth,
                alignment = Alignment.TopCenter,
            ),
            clipInOverlayDuringTransition = OverlayClip(
                RoundedCornerShape(top.coerceAtLeast(Dp.Hairline), top.coerceAtLeast(Dp.Hairline), foot.coerceAtLeast(Dp.Hairline), foot.coerceAtLeast(Dp.Hairline)),
            ),
        )
    }
}

/**
 * Alpha of the open chevron across the morph. Without a morph it is static: 0f on the page,
 * 1f elsewhere.
 */
@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
internal fun openIconAlpha(page: Boolean): State<Float> {
    val morph = LocalDeviceMorph.current
        ?: return remember(page) { mutableFloatStateOf(if (page) 0f else 1f) }
    return morph.visibility.transition.animateFloat(
        transitionSpec = { LinkMotion.slowEffects() },
        label = "open chevron",
    ) { state ->
        when {
            // A page opened from a row keeps its chevron hidden throughout, since rows have no
            // chevron morphing into it.
            page && morph.from.origin != MorphOrigin.Card -> 0f
            // From a card, the home chevron fades from 1f to 0f as it exits, while the page
            // chevron starts at 1f in PreEnter and fades to 0f. This keeps it continuous with the
            // card's chevron during the morph.
            state == EnterExitState.Visible -> if (page) 0f else 1f
            else -> if (page) 1f else 0f
        }
    }
}

/**
 * Shared-element morph of a single device part. From a card every part morphs; from a row only
 * the page's owner line does.
 */
@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
internal fun Modifier.deviceMorphPart(
    id: String,
    part: MorphPart,
    page: Boolean = false,
): Modifier {
    val morph = LocalDeviceMorph.current ?: return this
    val key = when (morph.from.origin) {
        // For a part named Owner and id "a1", this gives "device-owner-a1", and the card and page
        // compute it identically.
        MorphOrigin.Card -> "device-${part.name.lowercase()}-$id"
        // From a row, every other part, including all home-side calls, is left unshared and
        // returns the receiver.
        MorphOrigin.Row -> if (page && part == MorphPart.Owner) ownerRowKey(id) else return this
    }
    return sharedPart(morph, key)
}

/**
 * This key is distinct from the card path's "device-owner-$id", so a row's owner line never pairs
 * with a card's.
 */
private fun ownerRowKey(id: String): String = "device-owner-row-$id"

/** The home row's side of the owner-line morph onto the device page. */
@Composable
internal fun Modifier.deviceRowOwner(id: String): Modifier {
    val morph = LocalDeviceMorph.current ?: return this
    // This pairs with deviceMorphPart(id, MorphPart.Owner, page = true) while the origin is Row.
    return sharedPart(morph, ownerRowKey(id))
}

@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
private fun Modifier.sharedPart(morph: DeviceMorph, key: String): Modifier {
    // Unlike morphBounds, this registers a sharedElement with no fades, resize mode or overlay
    // clip; only the bounds animate, using slowSpatial.
    return with(morph.transition) {
        val part = rememberSharedContentState(key)
        this@sharedPart.sharedElement(
            sharedContentState = part,
            animatedVisibilityScope = morph.visibility,
            boundsTransform = remember { BoundsTransform { _, _ -> LinkMotion.slowSpatial() } },
        )
    }
}
