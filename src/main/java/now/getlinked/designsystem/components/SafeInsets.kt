/*
 * Works out the window insets a screen should keep clear of, and draws simulated system bars for
 * previews. The safeUi and safeBars getters read two composition locals. A non-null preview inset
 * set fully replaces the real window insets, and the overscan is then united with the result.
 * PreviewSystemBars provides its own bar sizes as the preview insets to its content, then paints
 * the bars. Anything inside it that pads by safeUi or safeBars therefore lines up with the painted
 * bars.
 */
package now.getlinked.designsystem.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.displayCutout
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.union
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.DpSize
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.PreviewBars

/**
 * The [WindowInsets] to lay out by in a **preview**. By default this is `null` and layout reads
 * the real window insets; [PreviewSystemBars] provides fixed values instead.
 */
val LocalPreviewInsets = staticCompositionLocalOf<WindowInsets?> { null }

/**
 * Extra inset added on top of the safe insets by [safeUi] and [safeBars] (for example
 * [tvOverscan]). It is zero unless provided.
 */
val LocalOverscan = staticCompositionLocalOf { WindowInsets(0, 0, 0, 0) }

/**
 * Overscan buffer for a TV panel: [LinkSizes.tvOverscanSide] on the sides and
 * [LinkSizes.tvOverscanEnd] at the top and bottom.
 */
val tvOverscan: WindowInsets
    get() = WindowInsets(
        left = LinkSizes.tvOverscanSide,
        top = LinkSizes.tvOverscanEnd,
        right = LinkSizes.tvOverscanSide,
        bottom = LinkSizes.tvOverscanEnd,
    )

/**
 * The insets to lay a full-screen **content** surface out by: the preview insets if provided,
 * otherwise the drawable safe area (`safeDrawing`), plus [LocalOverscan].
 */
val WindowInsets.Companion.safeUi: WindowInsets
    /**
     * union keeps the larger value on each side rather than adding them. With a 24 dp top inset
     * and a 16 dp overscan top, the result is 24 dp, so the overscan acts as a per-side minimum.
     */
    @Composable get() = (LocalPreviewInsets.current ?: WindowInsets.safeDrawing)
        .union(LocalOverscan.current)

/**
 * Like [safeUi], but built from the system bars united with the display cutout instead of
 * `safeDrawing`. [LocalOverscan] still rides on top.
 */
val WindowInsets.Companion.safeBars: WindowInsets
    /**
     * When preview insets are provided they replace this system-bar and cutout union entirely,
     * exactly as they do in safeUi.
     */
    @Composable get() = (LocalPreviewInsets.current ?: WindowInsets.systemBars.union(WindowInsets.displayCutout))
        .union(LocalOverscan.current)

/**
 * Draws [content] with simulated system bars sized by [bars] painted over it. The content sees
 * [bars] through [LocalPreviewInsets], so [safeUi] and [safeBars] resolve to them.
 */
@Composable
fun PreviewSystemBars(
    modifier: Modifier = Modifier,
    bars: PreviewBars = PreviewBars.tablet,
    content: @Composable BoxScope.() -> Unit,
) {
    // The bar's start size goes in as the left inset and its end size as the right inset.
    val insets = WindowInsets(
        left = bars.start,
        top = bars.top,
        right = bars.end,
        bottom = bars.bottom,
    )
    // Translucent black for every bar, so the content underneath stays visible.
    val bar = Color.Black.copy(alpha = 0.28f)
    // Light ink, used only for the gesture handle.
    val ink = Color.White.copy(alpha = 0.85f)

    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        // The content reads the simulated bars through [LocalPreviewInsets]. It is composed first,
        // so the bars paint over whatever this box holds.
        CompositionLocalProvider(LocalPreviewInsets provides insets) {
            // The inner box fills the whole outer box, so the content is laid out at full size
            // under the bars.
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) { content() }
        }
        // Status bar.
        Box(Modifier.fillMaxWidth().height(bars.top).background(bar)) {
            // A cutout width of zero or less draws no cutout at all.
            if (bars.cutout.value > 0f) {
                // Camera cutout: its centre sits at the [PreviewBars.cutoutAt] fraction of the bar's
                // width. Without a given height it is square, kept inside the bar by a margin.
                Box(Modifier.fillMaxWidth(bars.cutoutAt).height(bars.top)) {
                    // A NaN height means no height was given. This is how Dp.Unspecified is
                    // stored.
                    val dot = if (bars.cutoutHeight.value.isNaN()) {
                        // For example, cutout 30 dp, bar 24 dp and margin 4 dp give min(30, 20), a
                        // 20 × 20 dot.
                        minOf(bars.cutout, bars.top - LinkSizes.previewCutoutMargin)
                            .let { DpSize(it, it) }
                    } else {
                        // A given height is used as is and is not clamped to the bar.
                        DpSize(bars.cutout, bars.cutoutHeight)
                    }
                    // CenterEnd puts the dot's right edge at the cutoutAt fraction, and the
                    // half-width offset moves its centre onto that point. With a 400 dp bar at
                    // 0.5, the centre lands at 200 dp.
                    Box(
                        Modifier
                            .align(Alignment.CenterEnd)
                            .offset(x = dot.width / 2)
                            .size(dot)
                            .background(Color.Black, LinkTheme.shapes.pill),
                    )
                }
            }
        }
        // Navigation bar; the gesture handle is drawn only when there is a bottom inset.
        Box(
            Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .height(bars.bottom)
                .background(bar),
            contentAlignment = Alignment.Center,
        ) {
            // With no bottom inset the bar has zero height, and the handle is skipped.
            if ((bars.bottom.value) > 0f) {
                // The handle is centred in the navigation bar by the box's contentAlignment.
                Box(
                    Modifier
                        .size(LinkSizes.previewGestureHandle)
                        .background(ink, LinkTheme.shapes.pill),
                )
            }
        }
        // Side bars.
        Box(Modifier.align(Alignment.CenterStart).width(bars.start).fillMaxHeight().background(bar))
        // The side bars span the full height, so at the corners they overlap the status and
        // navigation bars and the two translucent layers darken there.
        Box(Modifier.align(Alignment.CenterEnd).width(bars.end).fillMaxHeight().background(bar))
    }
}
