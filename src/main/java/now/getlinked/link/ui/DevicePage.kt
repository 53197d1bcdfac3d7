/*
 * Builds a device page in Compose: a full-bleed hero band above a scrolling column whose width is
 * clamped to a measured layout, plus the grid of feature tiles that usually fills that column.
 * DevicePageScaffold derives a DevicePageLayout from the available width and publishes it through
 * LocalDevicePageLayout; DeviceTileGrid reads it back for its column count and for whether to take
 * TV focus, and falls back to its own width rule when no layout is provided. While a tile entrance
 * is Rising, the grid keeps one Animatable per tile index. Each placed cell records its top in
 * root coordinates, and the grid uses those positions to split tiles into ones that rise in a
 * stagger and ones that snap straight to rest. The previews show bands at two widths and grids at
 * rest and rising.
 */
package now.getlinked.link.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.onPlaced
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import kotlin.collections.partition
import kotlin.ranges.coerceIn

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import now.getlinked.designsystem.Feature
import now.getlinked.designsystem.LinkDensity
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkSpacing
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.LocalIsTv
import now.getlinked.designsystem.LocalReduceMotion
import now.getlinked.designsystem.components.DevicePageLayout
import now.getlinked.designsystem.components.EvenGrid
import now.getlinked.designsystem.components.EvenRows
import now.getlinked.designsystem.components.FeatureBadge
import now.getlinked.designsystem.components.LocalDevicePageLayout
import now.getlinked.designsystem.components.PageScaffold
import now.getlinked.designsystem.components.dimmedUnless
import now.getlinked.designsystem.components.getIcon
import now.getlinked.designsystem.components.loadingDim
import now.getlinked.designsystem.components.loadingRing
import now.getlinked.designsystem.components.pressable
import now.getlinked.presence.domain.DevicePresence

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.ui.tooling.preview.Preview

/** A device page: a full-bleed hero band above a centred, scrolling content column. */
@Composable
fun DevicePageScaffold(
  id: String,
  title: String,
  art: @Composable (Modifier) -> Unit,
  onBack: () -> Unit,
  presence: DevicePresence?,
  modifier: Modifier = Modifier,
  status: (@Composable () -> Unit)? = null,
  statusTag: String? = null,
  owner: DeviceOwner? = null,
  paused: Boolean = false,
  vitals: DeviceVitals? = null,
  connecting: Boolean = false,
  actions: (@Composable RowScope.() -> Unit)? = {},
  foot: (@Composable () -> Unit)? = {},
  content: @Composable ColumnScope.() -> Unit,
) {
  val spacing = LinkTheme.spacing
  // The hero band carries the title, so the scaffold's own header stays empty.
  PageScaffold(title = "", onBack = onBack, modifier = modifier, actions = actions, fullBleedHeader = true) { topPadding ->
    val direction = LocalLayoutDirection.current
    // These are the scaffold's horizontal insets resolved for the current layout direction, so in
    // a right-to-left layout start is the right edge.
    val inlineStart = topPadding.calculateStartPadding(direction)
    val inlineEnd = topPadding.calculateEndPadding(direction)
    BoxWithConstraints(Modifier.fillMaxSize()) {
      // The layout is chosen from the measured maximum width and the TV flag; it supplies the
      // margin, maximum width, column count and tv flag used below.
      val layout = DevicePageLayout.of(maxWidth, LocalIsTv.current)
      // The scaffold already pads by its inset; take it further only when the
      // measured width demands a wider margin, never less.
      val start = maxOf(layout.margin, inlineStart)
      // For example, a margin of 24dp beside a 0dp inset gives 24dp, while a 48dp inset gives
      // 48dp.
      val end = maxOf(layout.margin, inlineEnd)
      // The column width is the space left between both margins, capped at the layout's maximum
      // and floored at zero so a very narrow window never yields a negative width; for example,
      // 400dp wide with 16dp margins and a 600dp cap gives 368dp.
      val badge = minOf(maxWidth - start - end, layout.maxWidth).coerceAtLeast(0.dp)
      // The content below reads this layout: the tile grid takes its column count and
      // its TV focus from here.
      CompositionLocalProvider(LocalDevicePageLayout provides layout) {
        // The whole page scrolls as one column, so the hero band scrolls away with the content,
        // and the scaffold's bottom inset is added at the end.
        Column(
          modifier =
            Modifier
              .fillMaxSize()
              .verticalScroll(rememberScrollState())
              .padding(bottom = topPadding.calculateBottomPadding()),
          verticalArrangement = Arrangement.spacedBy(spacing.s5),
          horizontalAlignment = Alignment.CenterHorizontally,
        ) {
          // The band gets the full width here, while contentPadding and contentWidth keep its
          // content aligned with the column below.
          DeviceHeroBand(
            modifier = Modifier.fillMaxWidth().deviceMorph(id, true).testTag("e2e:device.band"),
            paused = paused,
            shape = LinkTheme.shapes.deviceBand,
            // Only the content carries the inset: the band fills the viewport to the top
            // edge, its content clamped to the container width beneath the status bar.
            contentPadding = PaddingValues(
              start = start,
              top = topPadding.calculateTopPadding(),
              end = end,
            ),
            contentWidth = badge,
          ) {
            // Arguments are positional, so the order must match HeroContent's parameters or the
            // Boolean flags are silently swapped; the owner corner is built only when an owner is
            // present and is null otherwise.
            HeroContent(
              presence,
              title,
              art,
              status,
              owner?.let { owned -> { OwnerCorner(owned, id, true) } },
              id,
              true,
              false,
              Modifier.fillMaxWidth(),
              statusTag,
              vitals,
              connecting,
              bottom = { foot?.invoke() },
            )
          }
          // The column uses the same start and end padding and the same width as the hero content,
          // so its edges line up with the band's content above it.
          Column(
            modifier =
              Modifier
                .padding(start = start, end = end)
                .width(badge)
                // Space between the column's end and the bottom edge.
                .padding(bottom = spacing.s4)
                .testTag("e2e:device.container"),
            verticalArrangement = Arrangement.spacedBy(spacing.s5),
            horizontalAlignment = Alignment.CenterHorizontally,
          ) {
            content()
          }
        }
      }
    }
  }
}

/**
 * The full-bleed hero band atop a device page: a tinted Surface whose content is padded
 * by [contentPadding] and, when [contentWidth] is given, held to that width and centred.
 * A [paused] band paints in Material's neutral `surfaceContainer`.
 */
@Composable
fun DeviceHeroBand(
  modifier: Modifier = Modifier,
  paused: Boolean = false,
  shape: Shape = LinkTheme.shapes.deviceHero,
  contentPadding: PaddingValues = PaddingValues(0.dp),
  contentWidth: Dp? = null,
  content: @Composable ColumnScope.() -> Unit,
) {
  // The paused tone is an off-state: Material's neutral surface, not a feature colour.
  val dead = paused
  // Both the fill and the content colour switch together, so text and icons inside the band always
  // get the colour that belongs with that background.
  Surface(
    modifier = modifier,
    shape = shape,
    color = if (dead) MaterialTheme.colorScheme.surfaceContainer else LinkTheme.colors.primaryContainer,
    contentColor = if (dead) MaterialTheme.colorScheme.onSurface else LinkTheme.colors.onPrimaryContainer,
  ) {
    // The Box spans the band and centres the column at the top, so a contentWidth narrower than
    // the band leaves equal space on both sides.
    Box(
      modifier = Modifier.fillMaxWidth().padding(contentPadding),
      contentAlignment = Alignment.TopCenter,
    ) {
      // A null contentWidth makes the content fill the padded band instead.
      Column(
        modifier =
          (if (contentWidth != null) Modifier.width(contentWidth) else Modifier.fillMaxWidth())
            .testTag("e2e:device.heroContent"),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
      ) {
        content()
      }
    }
  }
}

/**
 * An even grid of device tiles. The page layout, when provided, fixes the column count;
 * otherwise the grid takes two columns below [LinkSizes.sideBySideMin] on a non-pointer
 * density and three otherwise. On a TV layout the first tile takes focus.
 *
 * While the tile entrance is [TileEntrancePhase.Rising], tiles already below the screen
 * snap to rest and the ones on screen rise into place one after another, staggered by
 * [TileStagger.stepMillis].
 */
@Composable
fun DeviceTileGrid(
  count: Int,
  tile: @Composable (index: Int, modifier: Modifier) -> Unit,
) {
  // This is null when the grid is used outside DevicePageScaffold, which sends the column count to
  // the fallback rule below.
  val pageLayout = LocalDevicePageLayout.current
  // One stable requester on the first tile. Requested from an effect, after the first
  // composition; a failed request just leaves focus where it is.
  val focusRequester = remember { FocusRequester() }
  // The effect is keyed on Unit, so focus is requested once each time this branch enters
  // composition, not on every recomposition or count change.
  if (pageLayout?.tv == true && count > 0) {
    LaunchedEffect(Unit) {
      runCatching { focusRequester.requestFocus() }
    }
  }
  val isPointer = LinkTheme.density == LinkDensity.Pointer
  // With reduce-motion there is no entrance, so the phase reads Rest.
  val entrance = LocalTileEntrance.current
  // A null entrance or reduce-motion leaves active null, which is what makes the phase fall back
  // to Rest.
  val active = entrance?.takeUnless { LocalReduceMotion.current }
  val phase = active?.phase ?: TileEntrancePhase.Rest
  // Each tile's rise progress, keyed by index, so it survives recomposition.
  val animators = remember { mutableMapOf<Int, Animatable<Float, AnimationVector1D>>() }
  // This is a plain map rather than state: it is written during placement and read only by the
  // effect, so writing it never triggers a recomposition.
  val marks = remember { mutableMapOf<Int, Float>() } // a tile's top in root coordinates
  var started by remember { mutableStateOf(false) }
  // The lambda is remembered per phase so it captures the current phase, while the animators map
  // itself carries over across phase changes.
  val rise =
    remember(animators, phase) {
      // A tile first seen before the rise has started parks collapsed; otherwise it is at rest.
      {
          index: Int ->
        animators.getOrPut(index) {
          // Traced: in phase Rest a tile starts at 1f; while Rising, before the effect sets
          // started, it starts at 0f; a tile first composed after started becomes true starts at
          // 1f and never animates.
          Animatable(if (phase == TileEntrancePhase.Rest || started) 1f else 0f)
        }
      }
    }
  // This is the window height in pixels, the same unit as positionInRoot, and it is the threshold
  // below which a tile's recorded top counts as on screen.
  val screenTop = LocalWindowInfo.current.containerSize.height
  // A new phase restarts the effect, and the change cancels any staggered launches still waiting,
  // because they are children of this effect's scope.
  LaunchedEffect(phase) {
    if (phase != TileEntrancePhase.Rising) {
      // Any tile left part-way by a cancelled rise is brought to rest; waiting tiles stay parked.
      if (phase == TileEntrancePhase.Rest) animators.values.forEach { it.snapTo(1f) }
      return@LaunchedEffect
    }
    started = true
    // An unmeasured tile counts as on screen and joins the rise.
    val (visible, far) =
      (0 until count).partition {
        (marks[it] ?: 0f) < screenTop
      }
    // Tiles below the screen are snapped first, in order, before any visible tile begins to rise.
    far.forEach { rise(it).snapTo(1f) }
    // The stagger is sized to the tiles that actually rise.
    val step = TileStagger.stepMillis(visible.size)
    // The delay uses the order within visible, not the grid index, so the first visible tile
    // starts at once and each following one starts one step later.
    visible.forEachIndexed { order, index ->
      launch {
        delay(order.toLong() * step)
        rise(index).animateTo(1f)
      }
    }
  }
  // The rise distance in pixels, read once outside the graphics-layer lambda.
  val riseFrom = with(LocalDensity.current) { TileStagger.RiseFrom.toPx() }
  // Without a page layout, a touch density narrower than sideBySideMin gets 2 columns; a pointer
  // density always gets 3.
  val columnsFor =
    { maxWidth: Dp ->
      pageLayout?.columns
        ?: if (maxWidth < LinkSizes.sideBySideMin && !isPointer) 2 else 3
    }
  EvenGrid(
    count = count,
    columnsFor = columnsFor,
    modifier = Modifier.testTag("e2e:device.tiles"),
    gap = LinkSpacing.tileGap,
    evenRows = EvenRows.WholeGrid,
  ) { index, frame ->
    val p = rise(index)
    // Derived so it holds while a settle is still running at full progress.
    val settled by remember(p) { derivedStateOf { p.value >= 1f && !p.isRunning } }
    // Each cell reports its top so a rising grid can tell tiles on screen from those below it.
    val cell = frame.onPlaced { coords -> marks[index] = coords.positionInRoot().y }
    // The rising transform: offset down, scaled a touch smaller and faded, back to rest.
    val layer =
      {
          scope: GraphicsLayerScope ->
        val progress = p.value
        if (progress != 1f) {
          // At progress 0 the tile sits riseFrom pixels lower, fully transparent and at scale
          // 0.96; at 0.5 it has half the offset, alpha 0.5 and scale 0.98. At exactly 1 nothing is
          // written, so the layer keeps its defaults.
          scope.translationY = (1f - progress) * riseFrom
          // Alpha is clamped so it stays within its valid range even if progress strays outside
          // 0..1.
          scope.alpha = progress.coerceIn(0f, 1f)
          val scale = 0.96f + (1f - 0.96f) * progress
          scope.scaleX = scale
          scope.scaleY = scale
        }
      }
    // Each semantics pass hands the current settled flag to setTileAtRest.
    val tileSemantics = { s: SemanticsPropertyReceiver -> s.tileAtRest = settled }
    // onPlaced comes before graphicsLayer, so the recorded top is the cell's resting position and
    // is not shifted by the tile's own rise offset.
    val animated = cell.graphicsLayer(layer).semantics(properties = tileSemantics).testTag("e2e:device.tile")
    // propagateMinConstraints passes the cell's minimum size down to the tile, so tiles in one row
    // can share a height.
    Box(modifier = animated, contentAlignment = Alignment.TopStart, propagateMinConstraints = true) {
      // Only the first tile carries the focus requester, which is the one the TV effect above asks
      // to focus.
      tile(index, Modifier.fillMaxSize().let { if (index == 0) it.focusRequester(focusRequester) else it })
    }
  }
}

/**
 * One feature tile: the feature's badge at the top start with an optional [corner] at the
 * top end, and the [label] and [state] lines below. A [busy] tile wears a loading ring,
 * dims its content and ignores taps; a tile that is not [enabled] is dimmed.
 */
@Composable
fun DeviceTile(
  feature: Feature,
  label: String,
  state: String,
  enabled: Boolean,
  onClick: () -> Unit,
  modifier: Modifier = Modifier,
  icon: DrawableResource? = feature.getIcon(),
  busy: Boolean = false,
  corner: @Composable (() -> Unit)? = null,
) {
  val spacing = LinkTheme.spacing
  // The ring is drawn before the clip so it is not cut to the tile's shape. The clip comes before
  // pressable so press feedback stays inside the tile, and while busy a press still reaches the
  // lambda but onClick is skipped.
  Surface(
    modifier =
      modifier
        .loadingRing(busy, LinkTheme.shapes.featureTile)
        .clip(LinkTheme.shapes.featureTile)
        .pressable(enabled, label, Role.Button, { if (!busy) onClick() })
        .dimmedUnless(enabled),
    shape = LinkTheme.shapes.featureTile,
    color = LinkTheme.colors.surfaceLow,
    contentColor = LinkTheme.colors.onSurface,
  ) {
    // The dim applies inside the padding, to the badge and both text lines but not to the surface
    // behind them.
    Column(
      modifier =
        Modifier
          .padding(spacing.s4)
          .loadingDim(busy),
      verticalArrangement = Arrangement.spacedBy(spacing.s3),
      horizontalAlignment = Alignment.Start,
    ) {
      Row(verticalAlignment = Alignment.Top) {
        FeatureBadge(
          feature = feature,
          badgeSize = LinkSizes.featureBadgeSmall,
          icon = icon,
        )
        // Pushes a trailing affordance to the top-end corner; harmless beside a lone badge.
        Spacer(Modifier.weight(1f))
        // With no corner, the spacer simply takes the rest of the row.
        corner?.invoke()
      }
      Column(verticalArrangement = Arrangement.spacedBy(spacing.s0_5), horizontalAlignment = Alignment.Start) {
        // At most two lines, ending in an ellipsis.
        Text(
          text = label,
          style = MaterialTheme.typography.titleSmall,
          maxLines = 2,
          overflow = TextOverflow.Ellipsis,
        )
        // The state line uses secondary text colour and, like the label, is cut to two lines.
        Text(
          text = state,
          style = MaterialTheme.typography.bodyMedium,
          color = LinkTheme.colors.text2,
          maxLines = 2,
          overflow = TextOverflow.Ellipsis,
        )
      }
    }
  }
}

/** A hero band laid out as a device page [width] wide would lay it out. */
@Composable
private fun HeroBandSample(width: Dp) {
  // The layout is forced to the sample's width rather than the preview frame's.
  CompositionLocalProvider(
    LocalDevicePageLayout provides DevicePageLayout.of(width),
  ) {
  // The band is given an explicit width and a content width from the same layout, so the sample
  // matches what a page of that width would show.
  DeviceHeroBand(
    modifier = Modifier.width(width),
    contentPadding = PaddingValues(vertical = LinkTheme.spacing.s4),
    contentWidth = DevicePageLayout.of(width).containerWidth(width),
    content = {},
  )
  }
}

@Preview
@Composable
private fun DeviceHeroBandPreview() {
  LinkTheme(density = LinkDensity.Touch) {
    Column(verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s5)) {
      // The two widths, 360dp and 320dp, let the band's content width be compared at both sizes.
      HeroBandSample(360.dp)
      HeroBandSample(320.dp)
    }
  }
}

@Preview
@Composable
private fun DeviceTileGridEqualHeightPreview() {
  LinkTheme(density = LinkDensity.Touch) {
    // Two tiles with different state text show that the row still gives both cells the same
    // height.
    DeviceTileGrid(count = 2) { index, cellModifier ->
      DeviceTile(
        feature = if (index == 0) Feature.RemoteScreen else Feature.Cameras,
        label = if (index == 0) "VPN" else "Remote camera",
        // Differing state lines: both cells still share one row height.
        state = if (index == 0) "Connected" else "Camera ready",
        enabled = true,
        onClick = {},
        modifier = cellModifier,
      )
    }
  }
}

/** The tile grid under a rising entrance. */
@Preview
@Composable
private fun DeviceTileGridRisingPreview() {
  LinkTheme(density = LinkDensity.Touch) {
    // On the first pass of the effect no cell has been placed yet, so every tile counts as on
    // screen and all four rise in a stagger.
    CompositionLocalProvider(LocalTileEntrance provides TileEntrance(TileEntrancePhase.Rising)) {
      DeviceTileGrid(count = 4) { index, cellModifier ->
        DeviceTile(
          feature = Feature.Cameras,
          label = "Tile ${index + 1}",
          state = "Ready",
          enabled = true,
          onClick = {},
          modifier = cellModifier,
        )
      }
    }
  }
}
