/*
 * Renders a media player sized for a menu row, plus a row asking a device for media access.
 * MenuMediaPlayer picks one of two mounts: an artwork backdrop when one is asked for and a tint
 * can be derived, or a raised tonal card otherwise. Both mounts hand the same arguments to one
 * private body. The body lays out, top to bottom, the artwork and titles, the transport with
 * progress, an optional volume row, the output list and the footer. It wraps seek and volume
 * values in MediaCommand values sent through onCommand, while output picks and Bluetooth requests
 * go to their own callbacks. The previews wrap each composable in MediaPreviewFrame, which pins
 * density, clock and width.
 */
package now.getlinked.media.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import now.getlinked.designsystem.ArtworkTint
import now.getlinked.designsystem.LinkDensity
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.CardTone
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.components.TonalCard
import now.getlinked.media.domain.MediaCommand
import now.getlinked.media.domain.NowPlaying
import now.getlinked.presence.ui.FixedClock
import now.getlinked.presence.ui.LocalClock
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.media_ask
import now.getlinked.ui.resources.media_needs_access
import now.getlinked.ui.resources.media_subtitle
import org.jetbrains.compose.resources.stringResource
import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * The media player at menu-row size, mounted in a [TonalCard] or, with [backdrop],
 * over a tint taken from the artwork.
 *
 * The title is set in `titleSmall` at weight 700.
 *
 * @param player the player state to show.
 * @param onCommand receives each [MediaCommand] the controls issue.
 * @param onOutput called with the id of the picked output.
 * @param onAskBluetooth called from the output list's Bluetooth request.
 * @param trailing content at the end of the title row.
 * @param footer optional content after the output list.
 * @param backdrop draws the artwork backdrop instead of the flat card.
 */
@Composable
fun MenuMediaPlayer(
    player: MediaPlayerUiState,
    onCommand: (MediaCommand) -> Unit,
    modifier: Modifier = Modifier,
    onOutput: (outputId: String) -> Unit = {},
    onAskBluetooth: () -> Unit = {},
    trailing: @Composable RowScope.() -> Unit = {},
    footer: @Composable () -> Unit = {},
    backdrop: Boolean = false,
) {
    // backdrop swaps the flat card for ArtworkBackdrop, whose tint is derived
    // from the artwork; without artwork or tint the plain card is used.
    val palette = LinkTheme.spacing
    // takeIf yields null whenever backdrop is false, so ArtworkTint.of is never called and the
    // else branch always runs in that case.
    val artwork = player.artwork.takeIf { backdrop }
    // The tint is cached across recompositions and is derived again only when artwork changes by
    // equality. A null artwork skips the call and leaves pair null.
    val pair = remember(artwork) { artwork?.let(ArtworkTint::of) }
    // Over the backdrop the theme is pinned dark and the content colour is the
    // designated on-tint colour, so the body needs no per-colour pinning.
    if (artwork != null && pair != null) {
        // Clipping to shapes.md gives the backdrop the same corner shape the plain card is given
        // below, so both mounts share an outline. The test tag exists only on this branch.
        Box(
            modifier = modifier.fillMaxWidth().clip(LinkTheme.shapes.md).testTag("e2e:media.player.backdrop"),
            contentAlignment = Alignment.TopStart,
        ) {
            // matchParentSize fills the Box without taking part in its measurement, so the padded
            // body alone decides the size. Because the backdrop is emitted first, it is drawn
            // beneath the body.
            ArtworkBackdrop(artwork, pair, Modifier.matchParentSize())
            // The current density is passed through unchanged; only the dark flag is overridden.
            LinkTheme(density = LinkTheme.density, isDark = true) {
                CompositionLocalProvider(LocalContentColor provides ArtworkTint.onTint) {
                    // Inset s3 matches the card's contentPadding in the else branch, so the body
                    // sits at the same distance from the edge in both mounts.
                    Box(Modifier.padding(palette.s3)) {
                        MenuMediaPlayerBody(player, onCommand, onOutput, onAskBluetooth, trailing, footer)
                    }
                }
            }
        }
    } else {
        // The caller's modifier goes on whichever mount is chosen, here on the card and above on
        // the outer Box.
        TonalCard(
            modifier.fillMaxWidth(),
            tone = CardTone.Raised,
            shape = LinkTheme.shapes.md,
            contentPadding = PaddingValues(palette.s3),
        ) {
            MenuMediaPlayerBody(player, onCommand, onOutput, onAskBluetooth, trailing, footer)
        }
    }
}

/** The card content, factored out so the backdrop and plain mounts share one body. */
@Composable
private fun MenuMediaPlayerBody(
    player: MediaPlayerUiState,
    onCommand: (MediaCommand) -> Unit,
    onOutput: (outputId: String) -> Unit,
    onAskBluetooth: () -> Unit,
    trailing: @Composable RowScope.() -> Unit,
    footer: @Composable () -> Unit,
) {
        val n = player.nowPlaying
        Column(
            verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s2),
            horizontalAlignment = Alignment.Start,
        ) {
            // art + titles, with the trailing slot at the end — the row reads
            // artwork | title+artist | trailing.
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s3),
            ) {
                // The tile receives the whole player state rather than only the artwork, at the
                // menu artwork size and the small shape.
                MediaArtworkTile(
                    player = player,
                    size = LinkSizes.artworkMenu,
                    shape = LinkTheme.shapes.sm,
                )
                // titles: Start-aligned regardless of the row's CenterVertically.
                Column(Modifier.weight(1f), horizontalAlignment = Alignment.Start) {
                    // Long titles stay on a single line and end in an ellipsis instead of pushing
                    // the row taller.
                    Text(
                        n.title,
                        style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.W700),
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                    // The secondary line comes from the subtitle extension below, resolved during
                    // composition, and is also capped to one ellipsised line.
                    Text(
                        n.subtitle(),
                        style = MaterialTheme.typography.bodySmall,
                        color = LinkTheme.colors.text2,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
                // Because the titles column is weighted, the trailing content keeps its natural
                // width at the row's end and the titles take whatever width is left.
                trailing()
            }
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s2),
            ) {
                // The transport keeps its own width at the mediaButton size; the weighted progress
                // bar after it stretches across the remaining width.
                MediaTransport(n, onCommand, secondarySize = LinkSizes.mediaButton)
                // Keyed on onCommand, this keeps one lambda instance while the callback is
                // unchanged and builds a new one when it changes. Each Long position is wrapped in
                // MediaCommand.Seek.
                val seek: (Long) -> Unit = remember(onCommand) { { onCommand(MediaCommand.Seek(it)) } }
                MediaProgress(n, seek, Modifier.weight(1f))
            }
            // The volume row is shown only when the player reports a volume.
            player.volume?.let { volume ->
                val onVolume: (Int) -> Unit = remember(onCommand) { { onCommand(MediaCommand.SetVolume(it)) } }
                // Each Int from the volume row is wrapped in MediaCommand.SetVolume and sent
                // through the same onCommand as the other controls.
                MediaVolumeRow(volume, onVolume)
            }
            // the output picker, with the Bluetooth request affordance.
            PhoneOutputList(
                outputs = player.outputs,
                onOutput = onOutput,
                onAskBluetooth = onAskBluetooth,
            )
            // The footer is the last child, placed after the output list with the same s2 spacing.
            footer()
        }
}

/**
 * The artist joined with the app name through `media_subtitle`, or just the one of them
 * there is when the other is missing or empty; resolved in composition.
 */
@Composable
fun NowPlaying.subtitle(): String {
    // With a null artist the elvis returns appName unchanged; with no app name, the artist alone.
    // Otherwise media_subtitle is formatted with the artist and appName as its two arguments. The
    // call sits inside let, which is inline, so stringResource is still invoked during composition.
    return artist?.let { if (appName.isNullOrEmpty()) it else stringResource(Res.string.media_subtitle, it, appName) } ?: appName.orEmpty()
}

/**
 * A "needs access" row with a request affordance, shown for a device that has
 * not granted media access.
 *
 * @param device the device's display name, quoted in the explanation.
 * @param onAsk called when the request button is tapped.
 */
@Composable
fun MenuMediaAccess(
    device: String,
    onAsk: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // A neutral label with the reason inline, and one quiet request button.
    Row(
        modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s2),
    ) {
        // The weighted label has no line cap, so a long device name wraps while the button stays
        // pinned at the row's end.
        Text(
            stringResource(Res.string.media_needs_access, device),
            style = MaterialTheme.typography.bodySmall,
            color = LinkTheme.colors.text2,
            modifier = Modifier.weight(1f),
        )
        // The button height follows the current theme density's smallControl value, so it shrinks
        // or grows with the density.
        PillButton(
            stringResource(Res.string.media_ask),
            onAsk,
            style = PillStyle.Tonal,
            height = LinkTheme.density.smallControl,
        )
    }
}

// --------------------------------------------------------------------------- //
//  @Preview — one composable per named state.
// --------------------------------------------------------------------------- //

/**
 * A preview stage: pointer density, the clock fixed (FixedClock) so relative
 * labels render the same every time, and a [LinkSizes.mediaCardPreview] width.
 */
@Composable
internal fun MediaPreviewFrame(content: @Composable () -> Unit) = LinkTheme(density = LinkDensity.Pointer) {
    // Every preview reads this same fixed clock value, so time-dependent labels do not change
    // between renders.
    CompositionLocalProvider(LocalClock provides FixedClock(1_000_000L)) {
        // The width is fixed at mediaCardPreview, with s2 padding around the content inside it.
        Box(Modifier.width(LinkSizes.mediaCardPreview).padding(LinkTheme.spacing.s2)) { content() }
    }
}

/**
 * This is the only player preview that fills the trailing slot, using ChannelChips.
 */
@Preview
@Composable
private fun MenuMediaPlayerPreview() = MediaPreviewFrame {
    MenuMediaPlayer(
        player = MediaSamples.playing,
        onCommand = {},
        onOutput = {},
        onAskBluetooth = {},
        trailing = { ChannelChips() },
    )
}

@Preview
@Composable
private fun MenuMediaPlayerPausedPreview() = MediaPreviewFrame {
    MenuMediaPlayer(
        player = MediaSamples.paused,
        onCommand = {},
        onOutput = {},
        onAskBluetooth = {},
    )
}

@Preview
@Composable
private fun MenuMediaPlayerStreamPreview() = MediaPreviewFrame {
    MenuMediaPlayer(
        player = MediaSamples.stream,
        onCommand = {},
        onOutput = {},
        onAskBluetooth = {},
    )
}

@Preview
@Composable
private fun MenuMediaPlayerOutputsPreview() = MediaPreviewFrame {
    MenuMediaPlayer(
        player = MediaSamples.playing.copy(outputs = MediaSamples.outputs),
        onCommand = {},
        onOutput = {},
        onAskBluetooth = {},
    )
}

@Preview
@Composable
private fun MenuMediaAccessPreview() = MediaPreviewFrame {
    // The literal device name is quoted into the media_needs_access text.
    MenuMediaAccess(device = "Pixel 10", onAsk = {})
}
