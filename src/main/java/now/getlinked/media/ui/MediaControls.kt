/*
 * Compose pieces for a media player view: an artwork tile, transport buttons, a position bar or
 * fill, a volume row, a time formatter and a blurred backdrop. Each takes a NowPlaying or
 * MediaVolume snapshot and reports user actions only through callbacks: a MediaCommand, a seek
 * target in milliseconds or an integer volume level. The caller owns all player state.
 * MediaProgress and mediaProgressFill both get their position from rememberPosition, which reads
 * LocalClock and re-reads it once per tick while playing, so the position moves without a new
 * snapshot arriving.
 */
package now.getlinked.media.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.progressBarRangeInfo
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import kotlinx.coroutines.delay
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkSpacing
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.IconPillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.components.TonalSlider
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.Res as DesignRes
import now.getlinked.designsystem.resources.ic_music
import now.getlinked.designsystem.resources.ic_pause
import now.getlinked.designsystem.resources.ic_play_filled
import now.getlinked.designsystem.resources.ic_skip_next
import now.getlinked.designsystem.resources.ic_skip_previous
import now.getlinked.designsystem.resources.ic_volume_up
import now.getlinked.media.domain.MediaCommand
import now.getlinked.media.domain.MediaVolume
import now.getlinked.media.domain.NowPlaying
import now.getlinked.presence.ui.FixedClock
import now.getlinked.presence.ui.LocalClock
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.media_artwork
import now.getlinked.ui.resources.media_next
import now.getlinked.ui.resources.media_pause
import now.getlinked.ui.resources.media_play
import now.getlinked.ui.resources.media_position
import now.getlinked.ui.resources.media_previous
import now.getlinked.ui.resources.media_volume
import org.jetbrains.compose.resources.stringResource

/**
 * Interval between clock reads in rememberPosition. One second matches the whole seconds that
 * mediaTime shows.
 */
private const val TICK_MS = 1_000L

/** Album artwork tile, or an `ic_music` glyph when there is none. */
@Composable
fun MediaArtworkTile(player: MediaPlayerUiState, size: Dp, shape: Shape, modifier: Modifier = Modifier) {
    // Resolved once for both branches. In the fallback it sits on the Box semantics rather than
    // the Icon, so the tile is announced once.
    val desc = stringResource(Res.string.media_artwork)
    val artwork = player.artwork
    if (artwork != null) {
        Image(
            bitmap = artwork,
            contentDescription = desc,
            modifier = modifier
                .size(size)
                .clip(shape),
            contentScale = ContentScale.Crop,
        )
    } else {
        Box(
            modifier = modifier
                .size(size)
                .clip(shape)
                .background(LinkTheme.colors.primaryContainer)
                .semantics { contentDescription = desc },
            contentAlignment = Alignment.Center,
        ) {
            // The glyph is half the tile, so a 48dp tile gets a 24dp glyph. Its null description
            // leaves the Box's label as the only one.
            Icon(
                painter = painterResource(DesignRes.drawable.ic_music),
                contentDescription = null,
                modifier = Modifier.size(size / 2),
                tint = LinkTheme.colors.onPrimaryContainer,
            )
        }
    }
}

/** Previous, play/pause, next; a neighbour that cannot skip is disabled, never hidden. */
@Composable
fun MediaTransport(
    nowPlaying: NowPlaying,
    onCommand: (MediaCommand) -> Unit,
    modifier: Modifier = Modifier,
    primarySize: Dp = LinkSizes.mediaPlay,
    secondarySize: Dp = LinkSizes.mediaButton,
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s1),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        IconPillButton(
            icon = painterResource(DesignRes.drawable.ic_skip_previous),
            contentDescription = stringResource(Res.string.media_previous),
            onClick = { onCommand(MediaCommand.Previous) },
            enabled = nowPlaying.canSkipPrevious,
            style = PillStyle.Quiet,
            modifier = Modifier.testTag("e2e:media.previous"),
            size = secondarySize,
        )
        // Icon and label both flip on playing, but the click always sends Toggle, so the player
        // decides the resulting state.
        IconPillButton(
            icon = painterResource(if (nowPlaying.playing) DesignRes.drawable.ic_pause else DesignRes.drawable.ic_play_filled),
            contentDescription = stringResource(
                if (nowPlaying.playing) Res.string.media_pause else Res.string.media_play,
            ),
            onClick = { onCommand(MediaCommand.Toggle) },
            style = PillStyle.Primary,
            modifier = Modifier.testTag("e2e:media.toggle"),
            size = primarySize,
        )
        IconPillButton(
            icon = painterResource(DesignRes.drawable.ic_skip_next),
            contentDescription = stringResource(Res.string.media_next),
            onClick = { onCommand(MediaCommand.Next) },
            enabled = nowPlaying.canSkipNext,
            style = PillStyle.Quiet,
            modifier = Modifier.testTag("e2e:media.next"),
            size = secondarySize,
        )
    }
}

/**
 * The position bar: draggable when the player exposes seek, a passive filled track when it does not, so a
 * read-only player never shows a handle that does nothing. Shows nothing when there is no known length.
 */
@Composable
fun MediaProgress(nowPlaying: NowPlaying, onSeek: (Long) -> Unit, modifier: Modifier = Modifier) {
    // A null or non-positive duration returns before rememberPosition runs, so no tick loop
    // starts. This also keeps the division below from dividing by zero.
    val durationMs = nowPlaying.durationMs?.takeIf { it > 0 } ?: return
    val position = rememberPosition(nowPlaying)
    // For example, 90_000 ms of 180_000 gives 0.5. The passive track clamps this value to 0..1,
    // but the slider receives it as is.
    val fraction = position.toFloat() / durationMs
    if (nowPlaying.canSeek) {
        TonalSlider(
            value = fraction,
            onChange = { onSeek((it * durationMs).toLong()) },
            modifier = modifier,
        )
    } else {
        val desc = stringResource(Res.string.media_position)
        Box(
            modifier = modifier
                .fillMaxWidth()
                .height(LinkSizes.mediaProgress)
                .clip(LinkTheme.shapes.pill)
                .background(LinkTheme.colors.surfaceHighest)
                .semantics { contentDescription = desc },
            contentAlignment = Alignment.TopStart,
        ) {
            // The inner fill is the clamped fraction of the outer width, so a position past the
            // end fills exactly to full width rather than overflowing.
            Box(
                modifier = Modifier
                    .fillMaxWidth(fraction.coerceIn(0f, 1f))
                    .height(LinkSizes.mediaProgress)
                    .background(MaterialTheme.colorScheme.primary, LinkTheme.shapes.pill),
            )
        }
    }
}

/**
 * The playback position right now, read through `positionAt` from the current clock time. While playback
 * runs on a real clock, that time is refreshed once per tick; otherwise it stays at the remembered value.
 */
@Composable
fun rememberPosition(nowPlaying: NowPlaying): Long {
    val clock = LocalClock.current
    // Keyed on clock and snapshot, so a new NowPlaying resets the stored time to the clock's
    // current value. The new position therefore shows at once rather than after the next tick.
    val nowMs = remember(clock, nowPlaying) { mutableLongStateOf(clock()) }
    // A FixedClock never advances, so no tick loop is needed for it.
    if (nowPlaying.playing && clock !is FixedClock) {
        // Shares the same keys, so a new snapshot restarts the loop. When playing turns false, the
        // if drops this effect from composition and cancels it. Each write to nowMs recomposes
        // every reader of the returned position.
        LaunchedEffect(clock, nowPlaying) {
            while (true) {
                delay(TICK_MS)
                nowMs.longValue = clock()
            }
        }
    }
    // Reading longValue here subscribes the calling composable, so each tick recomposes it with
    // the position for that moment.
    return nowPlaying.positionAt(nowMs.longValue)
}

/** The player's own speaker level as a slider over `0..max`, each step a real notch; its glyph sits in [VolumeSlider]. */
@Composable
fun MediaVolumeRow(volume: MediaVolume, onChange: (Int) -> Unit, modifier: Modifier = Modifier) {
    // Using max − 1 steps gives one stop per integer. For example, max 15 gives 14 interior steps
    // and 16 stops, 0..15. A max of 0 or 1 coerces to 0 steps. onChange truncates the float with
    // toInt.
    VolumeSlider(
        value = volume.level.toFloat(),
        range = 0f..volume.max.toFloat(),
        steps = (volume.max - 1).coerceAtLeast(0),
        onChange = { onChange(it.toInt()) },
        modifier = modifier,
    )
}

/** A speaker glyph beside the tonal slider. */
@Composable
fun VolumeSlider(
    value: Float,
    range: ClosedFloatingPointRange<Float>,
    steps: Int,
    onChange: (Float) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The label goes on the speaker glyph, which is this row's only text description.
    val label = stringResource(Res.string.media_volume)
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s2),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            painter = painterResource(DesignRes.drawable.ic_volume_up),
            contentDescription = label,
            modifier = Modifier.size(LinkSpacing.s4_5),
            tint = LinkTheme.colors.text2,
        )
        // weight(1f) gives the slider all the row width left after the fixed-size glyph and the
        // spacing.
        TonalSlider(
            value = value,
            onChange = onChange,
            modifier = Modifier.weight(1f),
            range = range,
            steps = steps,
        )
    }
}

/** `m:ss`, or `h:mm:ss` past an hour. */
fun mediaTime(ms: Long): String {
    // Integer division drops the milliseconds. For example, 3_725_000 ms gives total 3725, minutes
    // 62 and hours 1, with seconds padded to "05", so the result is "1:02:05". Under an hour,
    // minutes are not padded: 125_000 gives "2:05".
    val total = ms / 1_000
    val minutes = total / 60
    val hours = minutes / 60
    val seconds = (total % 60).toString().padStart(2, '0')
    return if (hours > 0) {
        "$hours:${(minutes % 60).toString().padStart(2, '0')}:$seconds"
    } else {
        "$minutes:$seconds"
    }
}

/** The blurred artwork, multiplied by [tint], over a [tint] background. */
@Composable
fun ArtworkBackdrop(artwork: ImageBitmap, tint: Color, modifier: Modifier = Modifier) {
    // The tint background lies beneath the image, so that colour shows wherever the blurred image
    // does not cover the box opaquely.
    Box(
        modifier = modifier.background(tint),
        contentAlignment = Alignment.TopStart,
    ) {
        // matchParentSize makes the image follow the Box's size instead of setting it. The
        // Multiply tint darkens the artwork toward the tint, and pure white becomes the tint
        // itself.
        Image(
            bitmap = artwork,
            contentDescription = null,
            modifier = Modifier
                .matchParentSize()
                .blur(LinkSizes.artworkBlur),
            contentScale = ContentScale.Crop,
            colorFilter = ColorFilter.tint(tint, BlendMode.Multiply),
        )
    }
}

/**
 * Fills the leading portion of the element up to the playback fraction, drawn behind its content rather
 * than as a control. It fills left to right, and right to left in RTL. No known length draws nothing.
 */
fun Modifier.mediaProgressFill(nowPlaying: NowPlaying, color: Color): Modifier = composed {
    // composed is needed because rememberPosition and LocalLayoutDirection can only be read in
    // composition. With no usable duration, the plain receiver is returned and nothing is added.
    val durationMs = nowPlaying.durationMs?.takeIf { it > 0 } ?: return@composed this
    val position = rememberPosition(nowPlaying)
    val rtl = LocalLayoutDirection.current == LayoutDirection.Rtl
    val fraction = (position.toFloat() / durationMs).coerceIn(0f, 1f)
    // Exposes the clamped fraction as progress over 0..1, so accessibility services get the value
    // even though nothing is drawn as a control.
    semantics { progressBarRangeInfo = ProgressBarRangeInfo(fraction, 0f..1f) }
        .drawBehind {
            // For a 300 px wide element at fraction 0.4, w is 120. Under LTR the rectangle starts
            // at 0, and under RTL it starts at 300 − 120 = 180, so it is anchored to the right
            // edge.
            val w = size.width * fraction
            drawRect(
                color = color,
                topLeft = Offset(if (rtl) size.width - w else 0f, 0f),
                size = Size(w, size.height),
            )
        }
}
