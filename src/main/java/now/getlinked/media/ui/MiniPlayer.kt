/*
 * Draws a compact pill-shaped media bar with artwork, title, a device and output subtitle,
 * transport controls and output and close buttons, plus a popup list for choosing a phone output.
 * MiniPlayerStack joins the two pieces. It places the list above or below the bar and turns their
 * callbacks into MediaEvent values tagged with the player's id. The caller decides whether the
 * list is open and receives its measured size through onListSize. The previews wrap everything in
 * a pointer-density theme with a fixed clock so they render the same each time.
 */
package now.getlinked.media.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntSize
import now.getlinked.designsystem.LinkDensity
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkSpacing
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.IconPillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.Res
import now.getlinked.designsystem.resources.ic_close
import now.getlinked.designsystem.resources.ic_headphones
import now.getlinked.media.domain.MediaCommand
import now.getlinked.presence.ui.FixedClock
import now.getlinked.presence.ui.LocalClock
import now.getlinked.ui.resources.media_choose_output
import now.getlinked.ui.resources.media_mini_player_close
import org.jetbrains.compose.resources.stringResource
import org.jetbrains.compose.ui.tooling.preview.Preview
import now.getlinked.ui.resources.Res as UiRes

/**
 * Holds no state and reads everything from state. The bar's height is fixed, and the text column
 * has a fixed width, so a long title or subtitle is cut off with an ellipsis instead of pushing
 * the buttons out of the row.
 */
@Composable
fun MiniPlayer(
    state: MiniPlayerUiState,
    onCommand: (MediaCommand) -> Unit,
    onOutput: () -> Unit,
    onClose: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val spacing = LinkTheme.spacing
    val player = state.player
    Surface(
        modifier = modifier.height(LinkSizes.miniPlayerHeight),
        shape = LinkTheme.shapes.pill,
        color = LinkTheme.colors.surfaceHigh,
        shadowElevation = spacing.s2,
    ) {
        Row(
            modifier = Modifier.padding(start = LinkSpacing.s1_5, end = LinkSpacing.s1_5),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(spacing.s1_5),
        ) {
            MediaArtworkTile(
                player = player,
                size = LinkSizes.artworkMini,
                shape = LinkTheme.shapes.pill,
            )
            Column(
                modifier = Modifier.width(LinkSizes.miniPlayerText).padding(horizontal = spacing.s1),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = player.nowPlaying.title,
                    style = MaterialTheme.typography.labelLarge.copy(fontWeight = FontWeight.W700),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                // Joins the device and the name of the first active output with " · ". An active
                // output with an empty name is dropped, so no trailing separator appears. For
                // example, device "Pixel" with active output "Kitchen" gives "Pixel · Kitchen",
                // and with no active output it gives just "Pixel".
                Text(
                    text = listOf(player.deviceName, player.outputs.outputs.firstOrNull { it.active }?.label?.takeIf { it.isNotEmpty() })
                        .filterNotNull()
                        .joinToString(" · "),
                    style = MaterialTheme.typography.bodySmall,
                    color = LinkTheme.colors.text2,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            // Commands pass through unchanged and carry no player id. MiniPlayerStack attaches the
            // id before they become events.
            MediaTransport(
                nowPlaying = player.nowPlaying,
                onCommand = onCommand,
                primarySize = LinkSizes.miniPlayerPlay,
                secondarySize = LinkSizes.miniPlayerButton,
            )
            // Only reports the tap through onOutput. Opening or closing the output list is left to
            // the caller.
            IconPillButton(
                icon = painterResource(Res.drawable.ic_headphones),
                contentDescription = stringResource(UiRes.string.media_choose_output),
                onClick = onOutput,
                style = PillStyle.Neutral,
                size = LinkSizes.miniPlayerButton,
            )
            IconPillButton(
                icon = painterResource(Res.drawable.ic_close),
                contentDescription = stringResource(UiRes.string.media_mini_player_close),
                onClick = onClose,
                style = PillStyle.Quiet,
                size = LinkSizes.miniPlayerButton,
            )
        }
    }
}

/**
 * Wraps PhoneOutputList in a raised, fixed-width surface. An output pick or a Bluetooth request
 * becomes a MediaEvent that carries player.id.
 */
@Composable
fun MiniPlayerOutputs(
    player: MediaPlayerUiState,
    onEvent: (MediaEvent) -> Unit,
    modifier: Modifier = Modifier,
) {
    Surface(
        modifier = modifier.width(LinkSizes.miniPlayerOutputs),
        shape = LinkTheme.shapes.lg,
        color = LinkTheme.colors.surfaceHigh,
        shadowElevation = LinkTheme.spacing.s2,
    ) {
        PhoneOutputList(
            outputs = player.outputs,
            onOutput = remember(onEvent, player) { { key -> onEvent(MediaEvent.PhoneOutputPicked(player.id, key)) } },
            onAskBluetooth = remember(onEvent, player) { { onEvent(MediaEvent.AskBluetooth(player.id)) } },
            modifier = Modifier.padding(LinkTheme.spacing.s3),
        )
    }
}

@Composable
fun MiniPlayerStack(
    state: MiniPlayerUiState,
    outputs: Boolean,
    upwards: Boolean,
    onEvent: (MediaEvent) -> Unit,
    onOutput: () -> Unit,
    onListSize: (IntSize) -> Unit,
    modifier: Modifier = Modifier,
) {
    // With unbounded set, the column can grow taller than its slot. Bottom alignment keeps the bar
    // at the bottom while the open list extends upward, and Top alignment lets the list extend
    // downward.
    Column(
        modifier = modifier.wrapContentHeight(
            align = if (upwards) Alignment.Bottom else Alignment.Top,
            unbounded = true,
        ),
        verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s2),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Only one of the two guarded calls runs, so the list is composed once, either before or
        // after the bar in column order.
        if (upwards) MiniPlayerStackList(outputs, state, onEvent, onListSize)
        MiniPlayer(
            state = state,
            onCommand = remember(onEvent, state) { { command -> onEvent(MediaEvent.Command(state.player.id, command)) } },
            onOutput = onOutput,
            onClose = remember(onEvent) { { onEvent(MediaEvent.MiniPlayerChanged(false)) } },
        )
        if (!upwards) MiniPlayerStackList(outputs, state, onEvent, onListSize)
    }
}

@Preview
@Composable
private fun MiniPlayerPreview() {
    MiniPlayerFrame(state = MiniPlayerUiState(MediaSamples.playing))
}

@Preview
@Composable
private fun MiniPlayerOutputsPreview() {
    MiniPlayerOutputsFrame(expandUpwards = true)
}

@Preview
@Composable
private fun MiniPlayerOutputsDownPreview() {
    MiniPlayerOutputsFrame(expandUpwards = false)
}

@Preview
@Composable
private fun MiniPlayerPausedPreview() {
    MiniPlayerFrame(state = MiniPlayerUiState(MediaSamples.paused))
}

@Preview
@Composable
private fun MiniPlayerLongTitlePreview() {
    MiniPlayerFrame(state = MiniPlayerUiState(MediaSamples.stream))
}

@Composable
private fun MiniPlayerFrame(state: MiniPlayerUiState) {
    LinkTheme(density = LinkDensity.Pointer) {
        // A fixed clock makes anything that reads LocalClock render identically on every preview
        // run.
        CompositionLocalProvider(LocalClock provides FixedClock(1_000_000L)) {
            Box(
                modifier = Modifier.width(LinkSizes.miniPlayerPreview).padding(LinkTheme.spacing.s4),
                contentAlignment = Alignment.TopStart,
            ) {
                // The no-op callbacks are remembered so recomposition keeps the same lambda
                // instances.
                MiniPlayer(state = state, onCommand = remember { {} }, onOutput = remember { {} }, onClose = remember { {} })
            }
        }
    }
}

@Composable
private fun MiniPlayerOutputsFrame(expandUpwards: Boolean) {
    // Copies the playing sample with sample outputs attached, so the opened list has entries to
    // show.
    val player = MediaSamples.playing.copy(outputs = MediaSamples.outputs)
    LinkTheme(density = LinkDensity.Pointer) {
        CompositionLocalProvider(LocalClock provides FixedClock(1_000_000L)) {
            Box(
                modifier = Modifier.width(LinkSizes.miniPlayerPreview).padding(LinkTheme.spacing.s4),
                contentAlignment = Alignment.TopStart,
            ) {
                // The list is forced open, and expandUpwards chooses which side of the bar it
                // appears on.
                MiniPlayerStack(
                    state = MiniPlayerUiState(player),
                    outputs = true,
                    upwards = expandUpwards,
                    onEvent = remember { {} },
                    onOutput = remember { {} },
                    onListSize = remember { {} },
                )
            }
        }
    }
}

// Output list placed above or below the player, reporting its measured size.
@Composable
private fun MiniPlayerStackList(
    outputsOpen: Boolean,
    state: MiniPlayerUiState,
    onEvent: (MediaEvent) -> Unit,
    onListSize: (IntSize) -> Unit,
) {
    // While the list is closed, nothing is composed, so onListSize is not called.
    if (outputsOpen) {
        MiniPlayerOutputs(
            player = state.player,
            onEvent = onEvent,
            modifier = Modifier.onSizeChanged(onListSize),
        )
    }
}
