/*
 * The Cameras page's panes: one device's tile in the hub, the tile shown full with its talk bar,
 * and camera mode (this device serving as a camera). Each reports what the user does as
 * CamerasEvent values; the look's picture comes from the caller's video slot.
 */
package now.getlinked.remotecamera.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextAlign
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.components.TonalCard
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.camera_mode_use
import now.getlinked.ui.resources.cameras_asleep
import now.getlinked.ui.resources.cameras_busy
import now.getlinked.ui.resources.cameras_ended_failed
import now.getlinked.ui.resources.cameras_ended_internet
import now.getlinked.ui.resources.cameras_ended_link
import now.getlinked.ui.resources.cameras_ended_no_path
import now.getlinked.ui.resources.cameras_ended_no_pin
import now.getlinked.ui.resources.cameras_ended_not_shown
import now.getlinked.ui.resources.cameras_ended_off
import now.getlinked.ui.resources.cameras_ended_time
import now.getlinked.ui.resources.cameras_ended_viewer
import now.getlinked.ui.resources.cameras_ended_watched
import now.getlinked.ui.resources.cameras_not_included
import now.getlinked.ui.resources.cameras_full_window
import now.getlinked.ui.resources.cameras_leave_full
import now.getlinked.ui.resources.cameras_live
import now.getlinked.ui.resources.cameras_look_listen
import now.getlinked.ui.resources.cameras_offline
import now.getlinked.ui.resources.cameras_opening
import now.getlinked.ui.resources.cameras_stop
import now.getlinked.ui.resources.cameras_update
import now.getlinked.ui.resources.cameras_waiting_notice
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource

/** Whether the page is wide enough to show a tile full beside the hub. */
val LocalWide = compositionLocalOf { false }

/** One device's tile: its name and state, the picture while live, and its actions. */
@Composable
internal fun CameraTileCell(
    tile: CameraTile,
    video: @Composable (CameraTile, Modifier) -> Unit,
    apkNote: (@Composable (CameraTile, Modifier) -> Unit)?,
    onEvent: (CamerasEvent) -> Unit,
) {
    val spacing = LinkTheme.spacing
    TonalCard(Modifier.fillMaxWidth().testTag("e2e:cameras.tile.${tile.id}")) {
        Column(verticalArrangement = Arrangement.spacedBy(spacing.s2)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(tile.name, style = MaterialTheme.typography.titleMedium, modifier = Modifier.weight(1f))
                Text(phaseText(tile.phase), style = MaterialTheme.typography.labelMedium, color = LinkTheme.colors.text2)
            }
            Box(
                Modifier.fillMaxWidth().aspectRatio(16f / 9f).background(Color.Black),
                contentAlignment = Alignment.Center,
            ) {
                when (tile.phase) {
                    CameraPhase.Live -> video(tile, Modifier.fillMaxSize())
                    CameraPhase.Opening, is CameraPhase.Pin -> CircularProgressIndicator()
                    CameraPhase.NeedsApk -> apkNote?.invoke(tile, Modifier.padding(spacing.s3))
                    else -> Unit
                }
            }
            Row(horizontalArrangement = Arrangement.spacedBy(spacing.s2)) {
                if (tile.active) {
                    PillButton(stringResource(Res.string.cameras_stop), { onEvent(CamerasEvent.Stop(tile.id)) }, style = PillStyle.Tonal)
                    if (tile.phase == CameraPhase.Live) {
                        PillButton(stringResource(Res.string.cameras_full_window), { onEvent(CamerasEvent.Hub(tile.id)) }, style = PillStyle.Tonal)
                    }
                } else if (tile.phase is CameraPhase.Idle || tile.phase is CameraPhase.Ended) {
                    PillButton(stringResource(Res.string.cameras_look_listen), { onEvent(CamerasEvent.CastCamera(tile.id)) }, style = PillStyle.Primary)
                }
            }
        }
    }
}

/** A tile's state in a word or two. */
@Composable
private fun phaseText(phase: CameraPhase): String = when (phase) {
    is CameraPhase.Idle -> ""
    CameraPhase.NeedsApk -> stringResource(Res.string.cameras_update)
    CameraPhase.Asleep -> stringResource(Res.string.cameras_asleep)
    CameraPhase.Offline -> stringResource(Res.string.cameras_offline)
    CameraPhase.Opening -> stringResource(Res.string.cameras_opening)
    is CameraPhase.Pin -> stringResource(Res.string.cameras_waiting_notice)
    CameraPhase.Live -> stringResource(Res.string.cameras_live)
    is CameraPhase.Ended -> stringResource(endedText(phase.reason))
}

/** The text for why a look ended or was refused, by the code the device or the link gave. */
private fun endedText(reason: String?): StringResource = when (reason) {
    "not-included" -> Res.string.cameras_not_included
    "busy" -> Res.string.cameras_busy
    "off" -> Res.string.cameras_ended_off
    "link" -> Res.string.cameras_ended_link
    "failed" -> Res.string.cameras_ended_failed
    "time" -> Res.string.cameras_ended_time
    "internet-off" -> Res.string.cameras_ended_internet
    "no-path" -> Res.string.cameras_ended_no_path
    "no-pin" -> Res.string.cameras_ended_no_pin
    "not-shown" -> Res.string.cameras_ended_not_shown
    "watched" -> Res.string.cameras_ended_watched
    else -> Res.string.cameras_ended_viewer
}

/** The tile shown full: the picture, leave and stop, and the talk bar when there is one. */
@Composable
internal fun CameraFullPane(
    tile: CameraTile,
    onEvent: (CamerasEvent) -> Unit,
    video: @Composable (String, Modifier) -> Unit,
    modifier: Modifier = Modifier,
    talk: TalkBar? = null,
) {
    val spacing = LinkTheme.spacing
    Column(modifier.fillMaxSize().testTag("e2e:cameras.full")) {
        Row(
            Modifier.fillMaxWidth().padding(spacing.s3),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(spacing.s2),
        ) {
            Text(tile.name, style = MaterialTheme.typography.titleLarge, modifier = Modifier.weight(1f))
            PillButton(stringResource(Res.string.cameras_leave_full), { onEvent(CamerasEvent.Hub(null)) }, style = PillStyle.Tonal)
            PillButton(stringResource(Res.string.cameras_stop), { onEvent(CamerasEvent.Stop(tile.id)) }, style = PillStyle.Tonal)
        }
        Box(Modifier.fillMaxWidth().weight(1f).background(Color.Black), contentAlignment = Alignment.Center) {
            if (tile.phase == CameraPhase.Live) video(tile.id, Modifier.fillMaxSize())
            else Text(phaseText(tile.phase), color = Color.White)
        }
        talk?.let { TalkPanel(it, onEvent, Modifier.fillMaxWidth().padding(spacing.s3)) }
    }
}

/** Camera mode: this device serves as a camera while someone watches; leaving ends it. */
@Composable
internal fun CameraModeScreen(mode: CameraModeUi, onLeave: () -> Unit, modifier: Modifier = Modifier) {
    val spacing = LinkTheme.spacing
    Column(
        modifier.fillMaxSize().padding(spacing.s6).testTag("e2e:cameras.cameraMode"),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(spacing.s4, Alignment.CenterVertically),
    ) {
        Text(stringResource(Res.string.camera_mode_use), style = MaterialTheme.typography.titleLarge, textAlign = TextAlign.Center)
        Text(mode.viewer + if (mode.audio) " · 🎙" else "", color = LinkTheme.colors.text2)
        mode.cameraId?.let { Text(it, color = LinkTheme.colors.text2) }
        mode.battery?.let { Text("$it%", color = LinkTheme.colors.text2) }
        PillButton(stringResource(Res.string.cameras_stop), onLeave, style = PillStyle.Primary)
    }
}

/**
 * Calls [onDoubleTap] with the tap's place on a double tap of [content]. With [holds] a long
 * press counts as well.
 */
@Composable
internal fun NaiveDoubleTap(
    onDoubleTap: (Offset) -> Unit,
    holds: Boolean,
    content: @Composable () -> Unit,
) {
    val tapped = rememberUpdatedState(onDoubleTap)
    Box(
        Modifier.pointerInput(holds) {
            detectTapGestures(
                onDoubleTap = { tapped.value(it) },
                onLongPress = if (holds) { place -> tapped.value(place) } else null,
            )
        },
    ) { content() }
}
