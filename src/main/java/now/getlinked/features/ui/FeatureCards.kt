/*
 * Renders a feature picker from a FeatureCardsUiState and reports taps upward as FeatureCardsEvent
 * values, never changing the state itself. The public entry delegates to a shared body, which
 * either shows only the picker or wraps it in a weighted scroll slot above a docked Continue bar.
 * The picker measures its own width and picks compact row cards or an even grid of poster tiles.
 * Both layouts share the same frame modifier, check circle and two-line text, so a tile's toggle,
 * dimming, focus and picked look never differ between them. Previews reuse the shared body with a
 * no-op handler and a fixed focus ring.
 */
package now.getlinked.features.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp

import now.getlinked.art.ui.LinkArtImage
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.LocalIsTv
import now.getlinked.designsystem.components.EvenGrid
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.components.PreviewOnScreen
import now.getlinked.designsystem.components.PreviewScreen
import now.getlinked.designsystem.components.WidthClass
import now.getlinked.designsystem.components.dimmedUnless
import now.getlinked.designsystem.components.loggedWith
import now.getlinked.designsystem.focusRing
import now.getlinked.designsystem.focusRingShown
import now.getlinked.designsystem.initialFocus
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.Res as DesignRes
import now.getlinked.designsystem.resources.ic_check
import now.getlinked.features.domain.FeatureId
import now.getlinked.features.domain.FeatureState
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.feature_cards_continue
import now.getlinked.ui.resources.feature_cards_picked
import now.getlinked.ui.resources.feature_cards_website_only

import org.jetbrains.compose.resources.pluralStringResource
import org.jetbrains.compose.resources.stringResource
import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * Feature-toggle cards: a picker of feature tiles built from one [FeatureCardsUiState] that emits
 * [FeatureCardsEvent]s upward. With the footer it is a full-screen list that scrolls above a docked
 * `Continue` bar; without it, only the picker itself.
 */

/** Ambient and spot colour of the shadow under a picked tile. */
private val Shadow: Color = Color.Black.copy(alpha = 0.18f)

/**
 * Live entry point: it always passes focusShown as null, so every tile's ring follows real focus
 * rather than a pinned preview value.
 */
@Composable
fun FeatureCards(
    state: FeatureCardsUiState,
    onEvent: (FeatureCardsEvent) -> Unit,
    modifier: Modifier = Modifier,
    footer: Boolean = true,
) = FeatureCardsContent(state, onEvent, modifier, footer, focusShown = null)

/**
 * The shared body. [footer] `true` gives the scrollable cards plus the docked pill `Continue` bar;
 * `false` gives the bare picker. [focusShown] forces which tile SHOWS its focus ring for a static
 * preview; live screens pass `null`.
 */
@Composable
internal fun FeatureCardsContent(
    state: FeatureCardsUiState,
    onEvent: (FeatureCardsEvent) -> Unit,
    modifier: Modifier,
    footer: Boolean,
    focusShown: FeatureId?,
) = if (!footer) {
    // Without the footer the picker is the whole content; it still carries the test anchor.
    Picker(state, onEvent, focusShown, modifier.testTag("e2e:featureCards"))
} else {
    // fillMaxSize gives the inner weighted Column a bounded height to share with the bar; without
    // it the weight has no leftover space to fill.
    Column(modifier = modifier.fillMaxSize().testTag("e2e:featureCards")) {
        // Only the cards scroll, in their own weighted slot; the `Continue` bar stays docked below.
        Column(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .verticalScroll(rememberScrollState()),
        ) {
            // A fresh Modifier is passed here because the caller's modifier and the test tag are
            // already on the outer Column and must not be applied twice.
            Picker(state, onEvent, focusShown, Modifier)
        }
        // The bar reads only the picked count from the state, so tile-level changes do not reach
        // it except through that number.
        PickerBar(state.pickedCount, onEvent)
    }
}

/**
 * The feature tiles laid out by width class: one row card per feature on compact widths, an even
 * grid of poster tiles otherwise (at least three columns on TV). [focusShown] forces which tile
 * SHOWS its focus ring for a static preview.
 */
@Composable
private fun Picker(
    state: FeatureCardsUiState,
    onEvent: (FeatureCardsEvent) -> Unit,
    focusShown: FeatureId?,
    modifier: Modifier,
) {
    // Spacing tokens are read once and reused for the padding and gaps of both layouts.
    val s = LinkTheme.spacing
    // Two TV signals are used: this composition local sets the grid column minimum, while state.tv
    // below decides initial focus.
    val isTv = LocalIsTv.current
    // Initial focus goes to the first tile that isn't unavailable, and only for a TV state.
    val firstAvailable = state.tiles.firstOrNull { it.state != FeatureState.Unavailable }?.feature
    // first is null on non-TV states, and also on TV when every tile is unavailable, so then no
    // tile requests initial focus.
    val first = if (state.tv) firstAvailable else null
    BoxWithConstraints(modifier.fillMaxWidth()) {
        // The width class comes from the incoming max width constraint, so the same state can
        // render as rows in a narrow pane and as a grid in a wide one.
        val cls = WidthClass.of(maxWidth)
        // Compact layouts use the smaller s4 side padding and every wider class uses s6; the bar
        // has its own fixed padding.
        val pad = if (cls == WidthClass.Compact) s.s4 else s.s6
        if (cls == WidthClass.Compact) {
            // Compact: one full-width row card per feature.
            Column(
                modifier = Modifier.padding(horizontal = pad, vertical = s.s2),
                verticalArrangement = Arrangement.spacedBy(s.tileGap),
            ) {
                // Tiles keep the state's list order, and each row works out its website-only flag
                // by looking up its feature in state.websiteBuildOnly.
                state.tiles.forEach { tile ->
                    PickerRow(
                        tile = tile,
                        websiteOnly = tile.feature in state.websiteBuildOnly,
                        onEvent = onEvent,
                        firstFocus = tile.feature == first,
                        focusShown = tile.feature == focusShown,
                    )
                }
            }
        } else {
            // Wider: the whole tile list across an even grid; TV gets at least three columns.
            val tiles = state.tiles
            // The column lambda is remembered on isTv, so EvenGrid gets the same function instance
            // until TV mode changes. For example, a width where featureColumns gives 2 yields 3 on
            // TV, while a result of 4 stays 4.
            val columns = remember(isTv) {
                { w: Dp -> if (isTv) maxOf(3, featureColumns(w)) else featureColumns(w) }
            }
            // EvenGrid calls the content once per index from 0 until tiles.size and hands each
            // call a cell modifier for its slot.
            EvenGrid(
                itemCount = tiles.size,
                columnsFor = columns,
                modifier = Modifier.padding(horizontal = pad, vertical = s.s2),
                gap = s.s4,
            ) { i, cell ->
                val tile = tiles[i]
                // The grid's cell modifier is passed as the tile's base modifier, so tileFrame and
                // the padding are chained after the cell's own sizing.
                PickerTile(
                    tile = tile,
                    websiteOnly = tile.feature in state.websiteBuildOnly,
                    onEvent = onEvent,
                    modifier = cell,
                    firstFocus = tile.feature == first,
                    focusShown = tile.feature == focusShown,
                )
            }
        }
    }
}

/** The docked pill `Continue` bar: the picked count and one primary pill continuing the flow. */
@Composable
private fun PickerBar(picked: Int, onEvent: (FeatureCardsEvent) -> Unit) {
    val s = LinkTheme.spacing
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = s.s6, vertical = s.s3),
        horizontalArrangement = Arrangement.spacedBy(s.s4),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // picked is passed both as the plural quantity and as the format argument, so the count
        // chooses the plural form and also appears in the text.
        Text(
            pluralStringResource(Res.plurals.feature_cards_picked, picked, picked),
            modifier = Modifier.weight(1f).testTag("e2e:featureCards.count"),
            color = LinkTheme.colors.text2,
            style = MaterialTheme.typography.bodyMedium,
        )
        // The click lambda is remembered on onEvent, so the pill gets a stable callback and sends
        // a Continue event on each click.
        PillButton(
            label = stringResource(Res.string.feature_cards_continue),
            onClick = remember(onEvent) { { onEvent(FeatureCardsEvent.Continue) } },
            modifier = Modifier.testTag("e2e:featureCards.continue"),
            style = PillStyle.Primary,
        )
    }
}

/** One row card: the art thumbnail, then the name and second line, then the trailing check. */
@Composable
private fun PickerRow(
    tile: FeatureTile,
    websiteOnly: Boolean,
    onEvent: (FeatureCardsEvent) -> Unit,
    firstFocus: Boolean,
    focusShown: Boolean,
) {
    val s = LinkTheme.spacing
    // One shape instance is shared by the focus ring, shadow, background and clip in tileFrame, so
    // all four keep the same corners.
    val shape = RoundedCornerShape(LinkSizes.tileCorner)
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .tileFrame(tile, shape, onEvent, firstFocus, focusShown)
            .padding(s.s2_5),
        horizontalArrangement = Arrangement.spacedBy(s.s3),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        LinkArtImage(
            art = tile.feature.linkArt,
            modifier = Modifier.width(LinkSizes.tileRowArt).clip(LinkTheme.shapes.md),
        )
        // weight(1f) gives the words all the width left over after the fixed-width art and the
        // check, which keeps the check at the trailing edge.
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(s.s0_5)) {
            Words(tile, websiteOnly)
        }
        // In the row layout the check sits beside the words, not over the art as in the poster
        // tile.
        CheckCircle(picked = tile.picked)
    }
}

/** One grid poster card: the clipped art with the check overlaid on its top-end corner, then the
 * name and second line. */
@Composable
private fun PickerTile(
    tile: FeatureTile,
    websiteOnly: Boolean,
    onEvent: (FeatureCardsEvent) -> Unit,
    modifier: Modifier,
    firstFocus: Boolean,
    focusShown: Boolean,
) {
    val s = LinkTheme.spacing
    val shape = RoundedCornerShape(LinkSizes.tileCorner)
    // The caller's cell modifier comes first so the frame, background and padding are applied
    // inside the grid slot.
    Column(
        modifier = modifier
            .tileFrame(tile, shape, onEvent, firstFocus, focusShown)
            .padding(LinkSizes.artCardPadding),
    ) {
        // The Box clips to the art corner, so the art's edges are rounded separately from the
        // outer tile shape.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(LinkSizes.artCardArtCorner)),
        ) {
            LinkArtImage(art = tile.feature.linkArt, modifier = Modifier.fillMaxWidth())
            // Declared after the art, so the check is drawn on top of it and aligned to the Box's
            // top-end corner with s2 inset.
            CheckCircle(
                picked = tile.picked,
                modifier = Modifier.align(Alignment.TopEnd).padding(s.s2),
            )
        }
        Column(
            modifier = Modifier.padding(horizontal = s.s2, vertical = s.s3),
            verticalArrangement = Arrangement.spacedBy(s.s0_5),
        ) {
            // Poster tiles and row cards render the same Words, so text changes apply to both
            // layouts.
            Words(tile, websiteOnly)
        }
    }
}

/** The card words shared by the row and poster layouts: the feature name, then a second line that
 * is the website-only notice for website-only features and the feature's line otherwise. */
@Composable
private fun Words(tile: FeatureTile, websiteOnly: Boolean) {
    // The feature name comes from the feature's own string resource and is shown whatever the
    // tile's state is.
    Text(
        text = stringResource(tile.feature.nameRes),
        color = LinkTheme.colors.onSurface,
        style = MaterialTheme.typography.titleMedium.copy(
            fontSize = LinkSizes.artCardTitleText,
            fontWeight = FontWeight.Bold,
        ),
    )
    // The second line is chosen here. A feature in websiteBuildOnly always shows the website-only
    // notice, even when its use count would select another line.
    Text(
        text = stringResource(
            if (websiteOnly) {
                Res.string.feature_cards_website_only
            } else {
                // The line resource comes from the feature and the tile's use count, so two tiles
                // of the same feature with different counts may show different text.
                tile.feature.lineRes(tile.uses)
            },
        ),
        color = LinkTheme.colors.text2,
        style = MaterialTheme.typography.bodyMedium.copy(fontSize = LinkSizes.artCardLineText),
    )
}

/** The shared tile chrome: test tag, dimming when unavailable, focus ring, shadow and fill when
 * picked, clip, the switch toggle, optional initial focus and a minimum row height. */
@Composable
private fun Modifier.tileFrame(
    tile: FeatureTile,
    shape: Shape,
    onEvent: (FeatureCardsEvent) -> Unit,
    firstFocus: Boolean,
    focusShown: Boolean,
): Modifier {
    // Modifier order below matters: dimming wraps everything, and the shadow and fill come before
    // the clip. The toggle comes after the clip, so its press indication stays inside the tile
    // shape.
    val colors = LinkTheme.colors
    // Only the Unavailable state blocks toggling; every other FeatureState can be flipped.
    val flippable = tile.state != FeatureState.Unavailable
    // The new Boolean value is ignored because the Toggle event carries only the feature. Whoever
    // handles the event decides the new picked value, and the lambda is rebuilt only when onEvent
    // or the tile changes.
    val toggle = remember(onEvent, tile) {
        { _: Boolean -> onEvent(FeatureCardsEvent.Toggle(tile.feature)) }
    }
    // The switch handler is passed through loggedWith under the "switch" label, and the value
    // returned is what toggleable calls on change.
    val loggedToggle = loggedWith("switch", toggle)
    return this
        .testTag("e2e:featureCards.tile.${tile.feature.wire}")
        .dimmedUnless(flippable)
        // Static previews pin the ring via `focusShown`; otherwise the ring follows real focus.
        .then(if (focusShown) Modifier.focusRingShown(shape) else Modifier.focusRing(shape))
        // A picked tile is raised on a shadow and takes the picked fill; a plain tile stays flat.
        .then(
            if (tile.picked) {
                // clip = false lets the shadow draw outside the tile bounds. Because it comes
                // before the later clip(shape), that clip does not cut it off.
                Modifier.shadow(
                    LinkSizes.tileRaise,
                    shape,
                    clip = false,
                    ambientColor = Shadow,
                    spotColor = Shadow,
                )
            } else {
                Modifier
            },
        )
        .background(color = if (tile.picked) colors.tilePicked else colors.tileFlat, shape = shape)
        .clip(shape)
        // Only tiles that aren't unavailable can be toggled.
        .toggleable(
            value = tile.picked,
            enabled = flippable,
            role = Role.Switch,
            onValueChange = loggedToggle,
        )
        .then(if (firstFocus) Modifier.initialFocus() else Modifier)
        .heightIn(min = LinkTheme.density.rowMin)
}

/**
 * The tile check: a solid primary circle with a check icon when picked, otherwise a translucent
 * circle with a strong stroke and no icon.
 */
@Composable
private fun CheckCircle(picked: Boolean, modifier: Modifier = Modifier) {
    // The check uses theme colours only, so it follows the theme in both its picked and unpicked
    // looks.
    val colors = LinkTheme.colors
    Box(
        modifier = modifier
            .size(LinkSizes.tileCheck)
            .then(
                if (picked) {
                    Modifier.background(colors.primary, CircleShape)
                } else {
                    Modifier
                        .background(
                            colors.tilePicked.copy(alpha = 0.6f),
                            CircleShape,
                        )
                        .border(LinkSizes.tileCheckStroke, colors.strokeStrong, CircleShape)
                },
            ),
        contentAlignment = Alignment.Center,
    ) {
        // Only the picked state draws the icon; the unpicked circle is an empty ring over a 60
        // percent tilePicked fill.
        if (picked) {
            // contentDescription is null because the tile's toggleable semantics already report
            // the picked value as a switch.
            Icon(
                painter = painterResource(DesignRes.drawable.ic_check),
                contentDescription = null,
                modifier = Modifier.size(LinkSizes.tileCheckIcon),
                tint = colors.onPrimary,
            )
        }
    }
}

// ---------- Previews ----------

@Composable
private fun PickerOn(
    screen: PreviewScreen,
    focusShown: FeatureId? = null,
    footer: Boolean = true,
    state: FeatureCardsUiState = sampleFeatureCards(screen == PreviewScreen.Tv),
) = PreviewOnScreen(screen) {
    // Previews ignore events; focusShown pins which tile wears the ring.
    val noop = remember { { _: FeatureCardsEvent -> } }
    // Previews go through the internal body instead of the public entry, because only the body
    // accepts a pinned focusShown.
    FeatureCardsContent(state, noop, Modifier, footer, focusShown)
}

/**
 * Each of the following previews renders the default sample state on one preview screen, with the
 * footer on and no pinned focus.
 */
@Composable
@Preview
private fun FeatureCardsSmallPhonePreview() = PickerOn(PreviewScreen.SmallPhone)

@Composable
@Preview
private fun FeatureCardsFoldCoverPreview() = PickerOn(PreviewScreen.FoldCover)

@Composable
@Preview
private fun FeatureCardsFoldInnerPreview() = PickerOn(PreviewScreen.FoldInner)

@Composable
@Preview
private fun FeatureCardsPhoneLandscapePreview() = PickerOn(PreviewScreen.PhoneLandscape)

@Composable
@Preview
private fun FeatureCardsDevicePortraitPreview() = PickerOn(PreviewScreen.DevicePortrait)

@Composable
@Preview
private fun FeatureCardsDevicePreview() = PickerOn(PreviewScreen.Device)

@Composable
@Preview
private fun FeatureCardsIPhonePreview() = PickerOn(PreviewScreen.IPhone)

@Composable
@Preview
private fun FeatureCardsIPhoneLandscapePreview() = PickerOn(PreviewScreen.IPhoneLandscape)

@Composable
@Preview
private fun FeatureCardsIPadPortraitPreview() = PickerOn(PreviewScreen.IPadPortrait)

@Composable
@Preview
private fun FeatureCardsIPadLandscapePreview() = PickerOn(PreviewScreen.IPadLandscape)

/**
 * The split-screen preview checks the width class chosen for a narrower iPad pane.
 */
@Composable
@Preview
private fun FeatureCardsIPadSplitPreview() = PickerOn(PreviewScreen.IPadSplit)

/** TV picker. */
@Composable
@Preview
private fun FeatureCardsTvPreview() = PickerOn(PreviewScreen.Tv)

/** Same TV picker with the focus ring shown on one tile. */
@Composable
@Preview
private fun FeatureCardsTvFocusedPreview() = PickerOn(PreviewScreen.Tv, FeatureId.Extend)

/** The picker without the footer: no scroll and no Continue bar. */
@Composable
@Preview
private fun FeatureCardsSettingsPreview() = PickerOn(PreviewScreen.FoldCover, footer = false)

/** Nothing picked: every tile shows the unpicked check. */
@Composable
@Preview
private fun FeatureCardsNonePickedPreview() =
    PickerOn(PreviewScreen.SmallPhone, state = sampleFeatureCards(picked = emptySet()))
