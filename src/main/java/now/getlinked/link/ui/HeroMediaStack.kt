/*
 * Lays out the home hero as a single surface that holds a device card and a now-playing player,
 * and animates between two states. Collapsed, the device fills the space and the player shows as a
 * compact row beneath it. Expanded, the device shrinks to a compact row and the player fills the
 * rest. One animated value, grown, drives all of it: the custom measure policy reads it to split
 * the height, the graphics layers read it to crossfade the compact rows, and the carousel-card
 * lambdas read it so nested layers see a matching progress. CompactDeviceHero builds the compact
 * device row, and the previews wrap the stack in a fixed-height frame.
 */
package now.getlinked.link.ui

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.snap
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import kotlin.math.roundToInt
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.stringResource
import org.jetbrains.compose.ui.tooling.preview.Preview

import now.getlinked.designsystem.LinkDensity
import now.getlinked.designsystem.LinkMotion
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.LocalReduceMotion
import now.getlinked.designsystem.components.pressable
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.Res as DesignRes
import now.getlinked.designsystem.resources.ic_open_in_full
import now.getlinked.link.domain.DeviceForm
import now.getlinked.media.ui.MediaPlayerUiState
import now.getlinked.media.ui.MediaSamples
import now.getlinked.media.ui.PlayerDevice
import now.getlinked.media.ui.PlayingNowCompact
import now.getlinked.media.ui.PlayingNowEvent
import now.getlinked.media.ui.PlayingNowHero
import now.getlinked.presence.domain.DevicePresence
import now.getlinked.presence.ui.FixedClock
import now.getlinked.presence.ui.LocalClock
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.home_carousel_show
import now.getlinked.ui.resources.playing_now_expand

/** Test tag of the whole hero stack. */
const val HERO_MEDIA_STACK = "e2e:home.mediaStack"

/** The compact player row, shown collapsed beneath the device. */
const val HERO_MEDIA_COMPACT = "e2e:home.playing.compact"

/** The compact device row, shown expanded above the player. */
const val HERO_DEVICE_COMPACT = "e2e:home.deviceCompact"

/** Alpha of the content-colour tint behind the compact row's device icon. */
private const val ICON_TINT = 0.12f

/** Height of the preview frame: six compact hero rows. */
private val STACK_PREVIEW_HEIGHT: Dp = LinkSizes.heroCompact * 6

/**
 * The home hero: the device card and the now-playing player stacked in one surface. [expanded]
 * swaps which of the two is shown full and which as a compact row, crossfading between them.
 */
@Composable
fun HeroMediaStack(
  player: MediaPlayerUiState,
  deviceName: String,
  expanded: Boolean,
  onExpand: (Boolean) -> Unit,
  onPlaying: (PlayingNowEvent) -> Unit,
  device: @Composable (Modifier) -> Unit,
  compactDevice: @Composable () -> Unit,
  modifier: Modifier = Modifier,
) {
  // Goes from 0 (collapsed) to 1 (expanded) whenever expanded changes. When reduce-motion is on it
  // snaps straight to the end value. Everything below reads grown.value lazily, in lambdas, layers
  // or measurement, so animation frames update layout and alpha without recomposing the content.
  val grown =
    animateFloatAsState(
      if (expanded) 1f else 0f,
      animationSpec = if (LocalReduceMotion.current) snap() else LinkMotion.spatial(),
      label = "heroMedia",
    )
  // This is null when the stack is not inside a carousel card, and each use below then falls back
  // to its own width or to full progress.
  val enclosing = LocalCarouselCard.current
  // These are the click labels for the two compact rows: one names the device the row returns to,
  // and the other offers to expand the player.
  val showDevice = stringResource(Res.string.home_carousel_show, deviceName)
  val showPlayer = stringResource(Res.string.playing_now_expand)
  BoxWithConstraints(modifier = modifier.fillMaxWidth().testTag(HERO_MEDIA_STACK)) {
    // Gap between the two stacked voices.
    val gap = LinkSizes.heroStackGap
    // The measure policy splits constraints.maxHeight, so it needs a bounded height. Without one,
    // the device and the full player are simply overlaid, with no animation and no expand control.
    if (!constraints.hasBoundedHeight) {
      // Unbounded height: the device and the full player overlaid, with room for a compact row.
      Column(verticalArrangement = Arrangement.spacedBy(gap)) {
        Box {
          device(Modifier)
          // In this fallback the player's events still go to onPlaying, so its controls keep
          // working.
          PlayingNowHero(player, onEvent = onPlaying)
        }
        // This spacer adds a compact row's height below the overlay, so the unbounded height
        // leaves room for a compact row.
        Spacer(Modifier.height(LinkSizes.heroCompact))
      }
      // The early return stops the bounded, animated layout below from composing as well.
      return@BoxWithConstraints
    }
    // This is the stack's own width in pixels. It stands in for the carousel's widths when there
    // is no enclosing card.
    val heroWidth = constraints.maxWidth
    // Carousel card seen by the device layer: its progress falls as the player grows.
    val deviceCard =
      remember(enclosing, heroWidth) {
        // The t lambda reads grown.value each time it is called, so the card stays current while
        // remember is keyed only on enclosing and heroWidth. For example, outside a carousel with
        // grown at 0.25, the device layer sees t = 1 × 0.75 = 0.75.
        CarouselCard(
          heroWidth = enclosing?.heroWidth ?: heroWidth,
          width = enclosing?.width ?: { heroWidth.toFloat() },
          t = { (enclosing?.t?.invoke() ?: 1f) * (1f - grown.value) },
        )
      }
    // Carousel card seen by the player layer: its progress rises as the player grows.
    val playerCard =
      remember(enclosing, heroWidth) {
        // This is the mirror of the device card. In the same example the player layer sees t = 1 ×
        // 0.25 = 0.25, so the two progresses always sum to the enclosing t.
        CarouselCard(
          heroWidth = enclosing?.heroWidth ?: heroWidth,
          width = enclosing?.width ?: { heroWidth.toFloat() },
          t = { (enclosing?.t?.invoke() ?: 1f) * grown.value },
        )
      }
    // The enclosing carousel's fade, or 1 outside a carousel.
    val peek = { enclosing?.let { carouselFade(it.t()) } ?: 1f }
    // The compact rows are held to the carousel's hero width.
    val compactFixed = enclosing?.let { Modifier.atHeroWidth(it) } ?: Modifier
    // Splits the height between the device on top and the player below: collapsed the device
    // takes all but the compact player row, expanded it shrinks to the compact device row.
    val policy =
      remember(gap, grown) {
        // It is remembered on gap and the grown State object rather than its value. Reading
        // grown.value inside measure then triggers a fresh measure on each animation frame, with
        // no new policy.
        object : MeasurePolicy {
          override fun MeasureScope.measure(
            measurables: List<Measurable>,
            constraints: Constraints,
          ): MeasureResult {
            // The indices follow the order of the Layout content: 0 is the full device, 1 the
            // compact device, 2 the full player and 3 the compact player.
            val gapPx = gap.roundToPx()
            val width = constraints.maxWidth
            // The compact rows are measured at most the full width with unbounded height, so their
            // natural heights set the two end points of the split.
            val rowConstraints = Constraints(maxWidth = width)
            val compactDevicePlaceable = measurables[1].measure(rowConstraints)
            val compactPlayerPlaceable = measurables[3].measure(rowConstraints)
            // This is the height left for the two slots once the single gap between them is taken
            // out. It is floored at 0 for very short constraints.
            val free = (constraints.maxHeight - gapPx).coerceAtLeast(0)
            // Collapsed, the device gets everything except the compact player row.
            val collapsedHeight = (free - compactPlayerPlaceable.height).coerceAtLeast(0)
            // This interpolates the device height from collapsedHeight toward the compact device
            // height. Example: with maxHeight 600, gap 12 and both rows 72, free is 588 and
            // collapsedHeight is 516. At grown 0 the device is 516, at 0.5 it is 516 + (72 − 516)
            // × 0.5 = 294, and at 1 it is 72.
            val deviceHeight =
              (collapsedHeight + (compactDevicePlaceable.height - collapsedHeight) * grown.value)
                .roundToInt()
                .coerceIn(0, free)
            // The player takes the remainder, so device, gap and player always fill the full
            // height. In the example that gives 72, 294 and 516.
            val playerHeight = free - deviceHeight
            // Fixed constraints force the full layers to exactly their slot, even when their
            // content would size itself differently.
            val devicePlaceable = measurables[0].measure(Constraints.fixed(width, deviceHeight))
            val playerPlaceable = measurables[2].measure(Constraints.fixed(width, playerHeight))
            // Each compact row is placed at the same origin as its full counterpart, so the two
            // overlay each other. Because they are placed later, the compact rows draw on top, and
            // their alpha does the crossfade.
            return layout(width, constraints.maxHeight) {
              devicePlaceable.place(0, 0)
              compactDevicePlaceable.place(0, 0)
              playerPlaceable.place(0, deviceHeight + gapPx)
              compactPlayerPlaceable.place(0, deviceHeight + gapPx)
            }
          }
        }
      }
    Layout(
      modifier = Modifier,
      content = {
        val compact = !expanded
        // 1. the full device, hidden from accessibility while expanded.
        CompositionLocalProvider(LocalCarouselCard provides deviceCard) {
          // While expanded, the full device stays composed and laid out for the animation but
          // offers no semantics, so accessibility reaches only the compact device row.
          Box(modifier = if (expanded) Modifier.clearAndSetSemantics {} else Modifier) { device(Modifier.fillMaxSize()) }
        }
        // 2. the compact device row; pressing it collapses the player.
        Box(
          modifier =
            Modifier.graphicsLayer { alpha = peek() * carouselFade(grown.value) }
              .then(
                if (expanded)
                  Modifier.clip(LinkTheme.shapes.deviceHero)
                    .pressable(onClickLabel = showDevice, role = Role.Button) { onExpand(false) }
                    .testTag(HERO_DEVICE_COMPACT)
                else Modifier.clearAndSetSemantics {},
              )
        ) { CompositionLocalProvider(LocalContentColor provides LinkTheme.colors.onPrimaryContainer) { Box(modifier = compactFixed) { compactDevice() } } }
        // 3. the full player, hidden from accessibility while collapsed.
        CompositionLocalProvider(LocalCarouselCard provides playerCard) {
          // While collapsed, the full player is hidden from accessibility in the same way. It also
          // receives the raw animated progress, which it can use for its own transition.
          Box(modifier = if (compact) Modifier.clearAndSetSemantics {} else Modifier) { PlayingNowHero(player, onPlaying, Modifier.fillMaxSize(), grown.value) }
        }
        // 4. the compact player row; pressing it expands the player.
        Box(
          modifier =
            Modifier.graphicsLayer { alpha = peek() * carouselFade(1f - grown.value) }
              .then(
                if (compact)
                  Modifier.clip(LinkTheme.shapes.deviceHero)
                    .pressable(onClickLabel = showPlayer, role = Role.Button) { onExpand(true) }
                    .testTag(HERO_MEDIA_COMPACT)
                else Modifier.clearAndSetSemantics {},
              )
        ) { Box(modifier = compactFixed) { PlayingNowCompact(player, onPlaying, interactive = compact) } }
      },
      measurePolicy = policy,
    )
  }
}

/**
 * The compact device row: the device icon on a tinted circle, the optional presence status line
 * over the device name, and a trailing open-in-full icon.
 */
@Composable
fun CompactDeviceHero(
  title: String,
  icon: DrawableResource,
  presence: DevicePresence?,
  connecting: Boolean = false,
  modifier: Modifier = Modifier,
) {
    // The spacing tokens are read once and reused for padding, gaps and icon sizes.
    val spacing = LinkTheme.spacing
    // The content colour set by the parent, used for the icon's tint.
    val ink = LocalContentColor.current
    // The row height is fixed at the compact hero height, the same size the stack's compact rows
    // are measured at.
    Row(
        modifier =
            modifier
                .fillMaxWidth()
                .height(LinkSizes.heroCompact)
                .padding(start = spacing.s3, end = spacing.s5),
        horizontalArrangement = Arrangement.spacedBy(spacing.s3),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The device icon on a faint circle of the content colour.
        Box(
            modifier = Modifier.size(LinkSizes.heroCompactArt).clip(CircleShape).background(ink.copy(alpha = ICON_TINT)),
            contentAlignment = Alignment.Center,
        ) { Icon(painterResource(icon), contentDescription = null, modifier = Modifier.size(spacing.s6)) }
        // The weight lets the text column take the space left between the icon circle and the
        // trailing glyph, so a long title ellipsises instead of pushing the glyph off.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(spacing.s0_5),
            horizontalAlignment = Alignment.Start,
        ) {
            // The status line sits above the name when a presence is known.
            presence?.let { StatusLine(it, connecting = connecting) }
            // The name is held to one line so the row never grows past its fixed height.
            Text(
                title,
                modifier = Modifier.testTag("e2e:home.deviceCompact.name"),
                style = MaterialTheme.typography.titleMedium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
        // Trailing glyph marking the row as openable; the enclosing pressable handles the tap.
        Icon(
            painterResource(DesignRes.drawable.ic_open_in_full),
            contentDescription = null,
            modifier = Modifier.size(spacing.s4_5),
        )
    }
}

/**
 * This wraps the stack in a themed, phone-width frame with a bounded height, so the previews
 * exercise the animated measure-policy path and not the unbounded fallback.
 */
@Composable
private fun HeroMediaStackFrame(expanded: Boolean, player: MediaPlayerUiState = MediaSamples.playingOnMac) {
    LinkTheme(LinkDensity.Touch) {
        // A fixed clock means anything below that reads LocalClock sees the same instant on every
        // render.
        CompositionLocalProvider(LocalClock provides FixedClock(1000000L)) {
            Box(
                modifier =
                    Modifier.width(LinkSizes.smallPhoneScreen.width)
                        .background(LinkTheme.colors.well)
                        .padding(LinkTheme.spacing.s4)
            ) {
                // The state lives inside the frame, so pressing a compact row in an interactive
                // preview toggles the stack. The expanded argument only sets the starting value.
                var isExpanded by remember { mutableStateOf(expanded) }
                // Bounded height so the stack lays out through its measure policy.
                HeroMediaStack(
                    player = player,
                    deviceName = "Robin's MacBook Pro",
                    expanded = isExpanded,
                    onExpand = { isExpanded = it },
                    onPlaying = {},
                    device = { Card(modifier = it) {} },
                    compactDevice = {},
                    modifier = Modifier.height(STACK_PREVIEW_HEIGHT),
                )
            }
        }
    }
}

/**
 * This shows the collapsed stack: the device fills the frame above the compact player row.
 */
@Preview
@Composable
private fun HeroMediaStackPreview() = HeroMediaStackFrame(expanded = false)

/**
 * This starts the stack expanded: the compact device row sits above the full player.
 */
@Preview
@Composable
private fun HeroMediaStackExpandedPreview() = HeroMediaStackFrame(expanded = true)

/**
 * This is the collapsed stack with the TV sample copied as paused.
 */
@Preview
@Composable
private fun HeroMediaStackPausedPreview() =
    HeroMediaStackFrame(expanded = false, player = MediaSamples.playingOnTv.copy(nowPlaying = MediaSamples.playingOnTv.nowPlaying.copy(playing = false)))

/**
 * This is the collapsed stack with the default sample moved onto an Android tablet device.
 */
@Preview
@Composable
private fun HeroMediaStackNoArtworkPreview() =
    HeroMediaStackFrame(expanded = false, player = MediaSamples.playing.copy(kind = PlayerDevice.Android(DeviceForm.Tablet)))

@Preview
@Composable
private fun CompactDeviceHeroPreview() {
    LinkTheme(LinkDensity.Touch) {
        // There is no presence, so only the name line shows. The open-in-full drawable also stands
        // as the device icon here.
        CompactDeviceHero(
            title = "Robin's MacBook Pro",
            icon = DesignRes.drawable.ic_open_in_full,
            presence = null,
        )
    }
}
