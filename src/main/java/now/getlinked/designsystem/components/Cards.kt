/*
 * The design system's surfaces: Wallpaper is the window background everything sits on, TonalCard
 * a card on it in one of three tones, TonalPanel a floating panel (menus, overlays, sidebars).
 * Their padding parameters go by several names at their call sites; each picks the first one
 * given.
 */
package now.getlinked.designsystem.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp
import now.getlinked.designsystem.LinkTheme

/**
 * The window background. [filled] makes it fill the available space; [isWideLayout] uses the
 * lower wide-window surface; [cornerRadius] clips it to the card corners (a floating preview
 * frame); [applyNavigationBarInsets] keeps [content] clear of the navigation bar.
 */
@Composable
fun Wallpaper(
    modifier: Modifier = Modifier,
    filled: Boolean = false,
    isWideLayout: Boolean = false,
    cornerRadius: Boolean = false,
    applyNavigationBarInsets: Boolean = false,
    content: @Composable BoxScope.() -> Unit,
) {
    val colors = LinkTheme.colors
    val shape = if (cornerRadius) LinkTheme.shapes.card else null
    Box(
        modifier = modifier
            .then(if (filled) Modifier.fillMaxSize() else Modifier)
            .then(if (shape != null) Modifier.clip(shape) else Modifier)
            .background(if (isWideLayout) colors.surfaceLow else colors.window)
            .then(if (applyNavigationBarInsets) Modifier.windowInsetsPadding(WindowInsets.navigationBars) else Modifier),
        contentAlignment = Alignment.TopStart,
    ) {
        CompositionLocalProvider(LocalContentColor provides colors.onSurface) { content() }
    }
}

/** Container color of a card in [tone]. */
@Composable
internal fun CardTone.container(): Color = when (this) {
    CardTone.Raised -> LinkTheme.colors.lowest
    CardTone.Sunken -> LinkTheme.colors.well
    CardTone.Flat -> LinkTheme.colors.surfaceLow
}

/**
 * A card on the [Wallpaper]: [content] stacked in a column, inset by [contentPadding] (or
 * [padding]), on the [tone]'s container in [shape].
 */
@Composable
fun TonalCard(
    modifier: Modifier = Modifier,
    tone: CardTone = CardTone.Raised,
    shape: Shape = LinkTheme.shapes.card,
    contentPadding: PaddingValues? = null,
    padding: PaddingValues? = null,
    content: @Composable ColumnScope.() -> Unit,
) {
    val inset = contentPadding ?: padding ?: PaddingValues(LinkTheme.spacing.s5)
    Column(
        modifier = modifier
            .clip(shape)
            .background(tone.container(), shape)
            .then(if (tone == CardTone.Flat) Modifier.border(1.dp, LinkTheme.colors.stroke, shape) else Modifier)
            .padding(inset),
    ) {
        CompositionLocalProvider(LocalContentColor provides LinkTheme.colors.onSurface) { content() }
    }
}

/**
 * A floating panel: a raised, lightly shadowed surface in [shape] holding [content] in a column
 * spaced by [verticalArrangement] and inset by [padding] (or [contentPadding] /
 * [containerPadding]).
 */
@Composable
fun TonalPanel(
    modifier: Modifier = Modifier,
    shape: Shape = LinkTheme.shapes.lg,
    padding: PaddingValues? = null,
    contentPadding: PaddingValues? = null,
    containerPadding: PaddingValues? = null,
    verticalArrangement: Arrangement.Vertical = Arrangement.Top,
    content: @Composable ColumnScope.() -> Unit,
) {
    val inset = padding ?: contentPadding ?: containerPadding ?: PaddingValues(LinkTheme.spacing.s4)
    Column(
        modifier = modifier
            .shadow(6.dp, shape, clip = false)
            .clip(shape)
            .background(LinkTheme.colors.lowest, shape)
            .border(1.dp, LinkTheme.colors.stroke, shape)
            .padding(inset),
        verticalArrangement = verticalArrangement,
    ) {
        CompositionLocalProvider(LocalContentColor provides LinkTheme.colors.onSurface) { content() }
    }
}
