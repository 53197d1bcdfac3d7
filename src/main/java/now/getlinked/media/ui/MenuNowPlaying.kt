/*
 * Draws the menu's now-playing surfaces: a collapsed pill and an expanded player, both stateless,
 * driven by a MediaPlayerUiState and reporting taps through callbacks. The media buttons turn taps
 * into MediaCommand values for onCommand. Tapping the pill runs onOpen and the player's chevron
 * runs onClose, so the caller decides which surface is showing. The expanded player hides the
 * outputs from MenuMediaPlayer and shows them in a private "Playing on" row instead. That row's
 * list is open while the caller's outputsOpen flag is set, and onOutputs toggles the flag.
 * ExpandChevron gives all of them the same up or down arrow.
 */
package now.getlinked.media.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkSpacing
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.IconPillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.components.pressable
import now.getlinked.designsystem.focusRing
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.Res
import now.getlinked.designsystem.resources.ic_expand_more
import now.getlinked.designsystem.resources.ic_headphones
import now.getlinked.designsystem.resources.ic_pause
import now.getlinked.designsystem.resources.ic_play_filled
import now.getlinked.designsystem.resources.ic_skip_next
import now.getlinked.designsystem.resources.ic_skip_previous
import now.getlinked.media.domain.MediaCommand
import now.getlinked.ui.resources.Res as UiRes
import now.getlinked.ui.resources.media_next
import now.getlinked.ui.resources.media_pause
import now.getlinked.ui.resources.media_phone_speaker
import now.getlinked.ui.resources.media_play
import now.getlinked.ui.resources.media_playing_on
import now.getlinked.ui.resources.media_previous
import org.jetbrains.compose.resources.stringResource
import org.jetbrains.compose.ui.tooling.preview.Preview

/** Chevron rotation once its section is open (points up instead of down). */
private const val HalfTurn: Float = 180f

/**
 * The menu's now-playing pill: a full-width strip with the artwork, the title over the artist
 * (or the app name when there is none), skip-previous / play-pause / skip-next and a chevron.
 * The whole pill is the open affordance: tapping it runs [onOpen].
 */
@Composable
public fun NowPlayingPill(
    player: MediaPlayerUiState,
    onCommand: (MediaCommand) -> Unit,
    onOpen: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = LinkTheme.colors
    val spacing = LinkTheme.spacing
    val shapes = LinkTheme.shapes
    val sizes = LinkSizes
    val nowPlaying = player.nowPlaying
    // One control size is shared by all three media buttons so they line up at the same height
    // inside the fixed-height strip.
    val size = LinkTheme.density.smallControl

    // Modifier order matters here. focusRing comes before clip, so clip does not cut off what the
    // ring draws. clip comes before background and the progress fill, so both follow the pill
    // shape. pressable comes before padding, so the whole strip, padding included, is the tap
    // target.
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(spacing.s1),
        modifier = modifier
            .fillMaxWidth()
            .testTag("e2e:media.pill")
            .height(sizes.nowPlayingPill)
            .focusRing(shapes.pill)
            .clip(shapes.pill)
            .background(colors.surfaceHigh)
            // Playback progress painted over the strip's background.
            .mediaProgressFill(nowPlaying, colors.primaryContainer)
            .pressable(role = Role.Button, onClick = onOpen)
            .padding(start = spacing.s1_5, end = spacing.s3),
    ) {
        // The artwork is clipped to the same pill shape as the strip, so its corners follow the
        // strip's rounded ends.
        MediaArtworkTile(player = player, size = sizes.artworkMini, shape = shapes.pill)
        // weight(1f) gives the text column whatever width is left after the fixed-size tile and
        // buttons. A long title therefore ellipsizes instead of pushing the controls off the
        // strip.
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier
                .weight(1f)
                .padding(start = spacing.s1),
        ) {
            Text(
                text = nowPlaying.title,
                style = MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.W600),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.testTag("e2e:media.pill.title"),
            )
            // The app name is used only when artist is null. An empty artist string is not null,
            // so it is shown as it is.
            Text(
                text = nowPlaying.artist ?: nowPlaying.appName.orEmpty(),
                color = colors.text2,
                style = MaterialTheme.typography.bodySmall,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.testTag("e2e:media.pill.artist"),
            )
        }
        // remember(onCommand) keeps the same click lambda across recompositions until onCommand
        // itself changes. The button is disabled whenever canSkipPrevious is false.
        IconPillButton(
            icon = painterResource(Res.drawable.ic_skip_previous),
            label = stringResource(UiRes.string.media_previous),
            onClick = remember(onCommand) { { onCommand(MediaCommand.Previous) } },
            modifier = Modifier.testTag("e2e:media.pill.previous"),
            style = PillStyle.Quiet,
            enabled = nowPlaying.canSkipPrevious,
            size = size,
        )
        // The icon and the spoken label both follow nowPlaying.playing, so the button shows the
        // action a tap will take. While playing it shows pause, while paused it shows play, and in
        // both cases it sends Toggle. This button has no enabled flag, so it is always tappable.
        IconPillButton(
            icon = painterResource(
                if (nowPlaying.playing) Res.drawable.ic_pause else Res.drawable.ic_play_filled,
            ),
            label = stringResource(
                if (nowPlaying.playing) UiRes.string.media_pause else UiRes.string.media_play,
            ),
            onClick = remember(onCommand) { { onCommand(MediaCommand.Toggle) } },
            modifier = Modifier.testTag("e2e:media.pill.toggle"),
            style = PillStyle.Primary,
            size = size,
        )
        // This mirrors the previous button: it sends Next and is enabled only while canSkipNext is
        // true.
        IconPillButton(
            icon = painterResource(Res.drawable.ic_skip_next),
            label = stringResource(UiRes.string.media_next),
            onClick = remember(onCommand) { { onCommand(MediaCommand.Next) } },
            modifier = Modifier.testTag("e2e:media.pill.next"),
            style = PillStyle.Quiet,
            enabled = nowPlaying.canSkipNext,
            size = size,
        )
        // Points down while the pill is collapsed.
        ExpandChevron(open = false)
    }
}

/**
 * The expand chevron, rotated a half-turn to point up once [open], tinted text2.
 */
@Composable
public fun ExpandChevron(
    open: Boolean,
    modifier: Modifier = Modifier,
) {
    // contentDescription is null because the chevron is decorative; the pressable surface around
    // it carries the role. It is rotated 0° while closed and HalfTurn (180°) while open.
    Icon(
        painter = painterResource(Res.drawable.ic_expand_more),
        contentDescription = null,
        tint = LinkTheme.colors.text2,
        modifier = modifier
            .size(LinkSpacing.s4_5)
            .rotate(if (open) HalfTurn else 0f),
    )
}

/**
 * The expanded now-playing player: [MenuMediaPlayer] without its own outputs row, with a chevron
 * button that runs [onClose] as its trailing control and the "Playing on" affordance
 * ([PlayingOn]) pinned as its secondary content.
 *
 * Stateless like the pill: [outputsOpen] comes from the caller and [onOutputs] toggles it.
 * [onOutput] picks an output and [onAskBluetooth] is handed on to the output list.
 */
@Composable
public fun NowPlayingPlayer(
    player: MediaPlayerUiState,
    outputsOpen: Boolean,
    onCommand: (MediaCommand) -> Unit,
    onClose: () -> Unit,
    onOutputs: () -> Unit,
    onOutput: (String) -> Unit,
    onAskBluetooth: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The close button uses the same smallControl size as the pill's buttons, so it matches the
    // other trailing controls.
    val size = LinkTheme.density.smallControl
    // The copy with empty outputs goes only to MenuMediaPlayer. PlayingOn below reads
    // player.outputs from the untouched original, so the outputs appear in exactly one place.
    MenuMediaPlayer(
        // The player's own outputs row is emptied; the outputs show in [PlayingOn] instead.
        player = player.copy(outputs = PhoneOutputsUiState()),
        onCommand = onCommand,
        modifier = modifier,
        trailing = {
            Box(
                modifier = Modifier
                    .size(size)
                    .clip(LinkTheme.shapes.pill)
                    .pressable(role = Role.Button, onClick = onClose),
                contentAlignment = Alignment.Center,
            ) {
                // The chevron is always open here because this is the expanded surface. The Box
                // around it supplies a control-sized, pill-clipped tap target for onClose.
                ExpandChevron(open = true)
            }
        },
        footer = {
            PlayingOn(
                outputs = player.outputs,
                open = outputsOpen,
                onToggle = onOutputs,
                onOutput = onOutput,
                onAskBluetooth = onAskBluetooth,
            )
        },
    )
}

/**
 * The "Playing on" row: the active output's name (the phone speaker label when that name is
 * empty) and a chevron; tapping it runs [onToggle], and the output list shows while [open].
 * Hidden when [outputs] has no output.
 */
@Composable
private fun PlayingOn(
    outputs: PhoneOutputsUiState,
    open: Boolean,
    onToggle: () -> Unit,
    onOutput: (String) -> Unit,
    onAskBluetooth: () -> Unit,
) {
    // Nothing to route to: no affordance to invite a tap that opens nothing.
    if (outputs.outputs.isEmpty()) return
    val colors = LinkTheme.colors
    val spacing = LinkTheme.spacing
    // current is the first output marked active, or null when none is. With null, orEmpty below
    // leaves the name text blank.
    val current = outputs.outputs.firstOrNull { it.active }

    Column(
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.spacedBy(spacing.s2),
    ) {
        // Tapping anywhere on the row, not only the chevron, runs onToggle. The row uses the same
        // focusRing, clip, background and pressable order as the pill.
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(spacing.s2),
            modifier = Modifier
                .fillMaxWidth()
                .height(LinkTheme.density.smallControl)
                .focusRing(LinkTheme.shapes.pill)
                .clip(LinkTheme.shapes.pill)
                .background(colors.surfaceHigh)
                .pressable(role = Role.Button, onClick = onToggle)
                .padding(horizontal = spacing.s3),
        ) {
            // The headphones icon is decorative (no content description); the "Playing on" text
            // beside it carries the meaning.
            Icon(
                painter = painterResource(Res.drawable.ic_headphones),
                contentDescription = null,
                tint = colors.text2,
                modifier = Modifier.size(LinkSpacing.s4_5),
            )
            Text(
                text = stringResource(UiRes.string.media_playing_on),
                style = MaterialTheme.typography.bodySmall,
                color = colors.text2,
                maxLines = 1,
            )
            // For example, with outputs [A active=false, B active=true name=""], current is B. B's
            // empty name is replaced by the phone speaker label. If no output is active, the text
            // stays empty.
            Text(
                text = current?.label?.ifEmpty { stringResource(UiRes.string.media_phone_speaker) }.orEmpty(),
                style = MaterialTheme.typography.labelLarge,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.weight(1f),
            )
            // The chevron's direction follows the caller's open flag, so it points up while the
            // list below is showing.
            ExpandChevron(open = open)
        }
        // AnimatedVisibility animates the list in and out whenever open flips, instead of swapping
        // it instantly.
        AnimatedVisibility(open) {
            // The full, unfiltered outputs state is handed on, together with onOutput and
            // onAskBluetooth unchanged.
            PhoneOutputList(outputs, onOutput, onAskBluetooth, Modifier, false)
        }
    }
}

/**
 * Preview of the pill with the default playing sample and no-op callbacks.
 */
@Preview
@Composable
private fun NowPlayingPillPreview() {
    MediaPreviewFrame {
        NowPlayingPill(player = MediaSamples.playing, onCommand = {}, onOpen = {})
    }
}

/**
 * Preview of the paused sample with outputs attached; the toggle shows the play icon and label.
 */
@Preview
@Composable
private fun NowPlayingPillPausedPreview() {
    MediaPreviewFrame {
        NowPlayingPill(
            player = MediaSamples.paused.copy(outputs = MediaSamples.outputs),
            onCommand = {},
            onOpen = {},
        )
    }
}

/**
 * Shared wrapper for the player previews. Every callback is a no-op, so only the state and the
 * outputsOpen flag differ between them.
 */
@Composable
private fun NowPlayingPlayerPreview(player: MediaPlayerUiState, outputsOpen: Boolean) {
    MediaPreviewFrame {
        NowPlayingPlayer(
            player = player,
            outputsOpen = outputsOpen,
            onCommand = {},
            onClose = {},
            onOutputs = {},
            onOutput = {},
            onAskBluetooth = {},
        )
    }
}

/** The expanded player with "Playing on" closed. */
@Preview
@Composable
private fun NowPlayingPlayerClosedPreview() =
    NowPlayingPlayerPreview(MediaSamples.playing.copy(outputs = MediaSamples.outputs), outputsOpen = false)

/** The expanded player with "Playing on" open, the output list revealed. */
@Preview
@Composable
private fun NowPlayingPlayerOutputsPreview() =
    NowPlayingPlayerPreview(MediaSamples.playing.copy(outputs = MediaSamples.outputs), outputsOpen = true)

/** Only the unpaired outputs, with the Bluetooth request on. */
@Preview
@Composable
private fun NowPlayingPlayerBluetoothPreview() {
    // Keeps only the outputs whose paired flag is false and turns canAskBluetooth on, then shows
    // the list open.
    val outputs = MediaSamples.outputs
    NowPlayingPlayerPreview(
        MediaSamples.playing.copy(
            outputs = outputs.copy(outputs = outputs.outputs.filter { !it.paired }, canAskBluetooth = true),
        ),
        outputsOpen = true,
    )
}

/** The player with nothing to route to: the "Playing on" affordance hides entirely. */
@Preview
@Composable
private fun NowPlayingPlayerNoOutputsPreview() =
    NowPlayingPlayerPreview(MediaSamples.playing, outputsOpen = false)

/** The pill with a generated artwork. */
@Preview
@Composable
private fun NowPlayingPillArtworkPreview() {
    // Preview of the pill with a generated artwork instead of the sample's own.
    MediaPreviewFrame {
        NowPlayingPill(
            player = MediaSamples.playing.copy(artwork = MediaSamples.artwork()),
            onCommand = {},
            onOpen = {},
        )
    }
}

/** The expanded player with a generated artwork. */
@Preview
@Composable
private fun NowPlayingPlayerArtworkPreview() =
    NowPlayingPlayerPreview(
        MediaSamples.playing.copy(artwork = MediaSamples.artwork(), outputs = MediaSamples.outputs),
        outputsOpen = false,
    )
