/*
 * Draws the push-to-talk bar and the PIN entry pane for camera tiles, and defines the sample tiles
 * and state that previews render. TalkPanel reads the TalkBar flags to pick its colours, label and
 * test tag, and sends CamerasEvent.TalkStart and TalkEnd around each press. CameraPinPane copies a
 * CameraPin into the remote PIN screen's state and turns that screen's events back into
 * CamerasEvent values. The sample values at the end only feed previews.
 */
package now.getlinked.remotecamera.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.resources.Res as DesignRes
import now.getlinked.designsystem.resources.ic_device
import now.getlinked.designsystem.resources.ic_mac
import now.getlinked.input.domain.InputMode
import now.getlinked.remote.ui.RemotePinScreen
import now.getlinked.remote.ui.RemoteScreenEvent
import now.getlinked.remote.ui.RemoteScreenUiState
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.cameras_title
import org.jetbrains.compose.resources.stringResource

@Composable
fun TalkPanel(talk: TalkBar, onEvent: (CamerasEvent) -> Unit, modifier: Modifier = Modifier) {
    val colors = LinkTheme.colors
    val spacing = LinkTheme.spacing
    val radii = LinkTheme.shapes
    // The order of checks matters: a bar that is not allowed gets surfaceHigh even when talking is
    // true, and destructive shows only while allowed and talking.
    val container = when {
        !talk.allowed -> colors.surfaceHigh
        talk.talking -> colors.destructive
        else -> colors.primaryContainer
    }
    // The content colour uses the same order as the container, so each background always comes
    // with its matching foreground.
    val content = when {
        !talk.allowed -> colors.text2
        talk.talking -> colors.onDestructive
        else -> colors.onPrimaryContainer
    }
    Surface(modifier
        .fillMaxWidth()
        .padding(spacing.s4)
        .heightIn(min = LinkSizes.touchTarget)
        .semantics {
            role = Role.Button
        }
        .testTag(if (talk.talking) "e2e:cameras.talking" else "e2e:cameras.talk")
        .pointerInput(talk.allowed) {
            // With an early return no gesture loop runs, so presses on a disallowed bar send no
            // events.
            if (!talk.allowed) return@pointerInput
            // Push-to-talk: talking lasts while the pointer is held down.
            awaitEachGesture {
                // requireUnconsumed = false lets a down that another handler has already consumed
                // still start talking.
                awaitFirstDown(requireUnconsumed = false)
                onEvent(CamerasEvent.TalkStart)
                // This suspends until the pointer lifts or the gesture is cancelled, and both
                // outcomes go on to TalkEnd.
                waitForUpOrCancellation()
                onEvent(CamerasEvent.TalkEnd)
            }
        },
        shape = radii.pill,
        color = container,
        contentColor = content,
    ) {
        Row(Modifier.padding(vertical = spacing.s4), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Center) {
            Icon(Icons.Default.Mic, contentDescription = null, modifier = Modifier.size(22.dp))
            Spacer(Modifier.width(spacing.s3))
            // The label uses the same allowed-then-talking order as the colours.
            Text(
                when {
                    !talk.allowed -> "Talk works once this camera is showing"
                    talk.talking -> "Talking… release to stop"
                    else -> "Talk — hold to speak into this camera"
                },
                style = LinkTheme.typography.callout,
            )
        }
    }
}

@Composable
fun CameraPinPane(pin: CameraPin, onEvent: (CamerasEvent) -> Unit, modifier: Modifier = Modifier) {
    // One Pin phase object goes both into the state and into the phase argument, so the two always
    // carry identical values.
    val phase = RemoteScreenUiState.Phase.Pin(
        typed = pin.typed,
        remember = pin.remember,
        triesLeft = pin.triesLeft,
        nextWaitMinutes = pin.nextWaitMinutes,
        wrong = pin.wrong,
        waitSeconds = pin.waitSeconds,
        waitTotalSeconds = pin.waitTotalSeconds,
        checking = pin.checking,
    )
    // Only deviceName and phase come from the pin; the input mode and the positional false are
    // fixed here.
    RemotePinScreen(
        state = RemoteScreenUiState(
            deviceName = pin.name,
            phase = phase,
            inputMode = InputMode.Trackpad,
            false,
        ),
        phase = phase,
        onEvent = { event ->
            when (event) {
                is RemoteScreenEvent.PinChanged -> onEvent(CamerasEvent.PinChanged(event.value))
                is RemoteScreenEvent.RememberChanged -> onEvent(CamerasEvent.PinRememberChanged(event.value))
                // Only these four events are forwarded; any other RemoteScreenEvent falls into the
                // else branch and is dropped.
                RemoteScreenEvent.VerifyPin -> onEvent(CamerasEvent.VerifyPin)
                // The PIN screen's Back becomes ClosePin, so leaving the screen closes the pane
                // rather than navigating.
                RemoteScreenEvent.Back -> onEvent(CamerasEvent.ClosePin)
                else -> Unit
            }
        },
        modifier = modifier,
        subtitle = stringResource(Res.string.cameras_title),
        icon = if (pin.mac) DesignRes.drawable.ic_mac else DesignRes.drawable.ic_device,
    )
}

// ---------------------------------------------------------------- previews

// Stand-in for the live video surface in samples.
val SampleCameraVideo: @Composable (String, Modifier) -> Unit = { label, modifier ->
    Box(modifier.background(Color.Black), contentAlignment = Alignment.Center) {
        Text(label, color = Color.White)
    }
}

/**
 * Sixteen levels between 0.10 and 0.90 are shared as the rolling mic history for both Live and
 * Listening samples.
 */
val sampleLevels = listOf(0.10f, 0.30f, 0.70f, 0.40f, 0.90f, 0.50f, 0.20f, 0.60f, 0.35f, 0.80f, 0.45f, 0.25f, 0.55f, 0.30f, 0.15f, 0.40f)

/**
 * One tile per phase (Live, Listening, Idle, Blocked with Busy, Asleep) lets a single preview show
 * every tile layout.
 */
val sampleTiles: List<CameraTile> = listOf(
    CameraTile(
        objectId = "pixel", deviceName = "Pixel 9 Pro", mac = false,
        phase = CameraPhase.Live(fps = 83, stabilized = true, micRollingDb = sampleLevels, sizeLabel = "1080p",
            cameras = listOf(CameraChoice("0", "Back camera"), CameraChoice("1", "Front camera")), lensId = "0"),
    ),
    CameraTile("s24", "Galaxy S24", mac = false, phase = CameraPhase.Listening(fps = 12, micRollingDb = sampleLevels)),
    CameraTile("pixel8", "Pixel 8", mac = false, phase = CameraPhase.Idle()),
    CameraTile("mbp", "MacBook Pro", mac = true, phase = CameraPhase.Blocked(CameraBlock.Busy)),
    CameraTile("tab", "Galaxy Tab S9", mac = false, phase = CameraPhase.Asleep),
)

/**
 * This set adds a NeedsApk tile that the other sample list lacks.
 */
val sampleDeviceTiles: List<CameraTile> = listOf(
    CameraTile("pixel", "Alex's Pixel 9", mac = false,
        phase = CameraPhase.Live(fps = 83, stabilized = true, micRollingDb = sampleLevels, sizeLabel = "1080p",
            cameras = listOf(CameraChoice("0", "Back camera"), CameraChoice("1", "Front camera")), lensId = "0")),
    CameraTile("kitchen", "Kitchen tablet", mac = false, phase = CameraPhase.Idle()),
    CameraTile("spare", "Spare phone", mac = false, phase = CameraPhase.Asleep),
    CameraTile("s24", "Sam's Galaxy", mac = false, phase = CameraPhase.NeedsApk),
)

/**
 * Writes the note in callout style at the modifier the caller gives.
 */
private val SampleApkNote: @Composable (String, Modifier) -> Unit = { note, modifier ->
    Text(note, modifier, style = LinkTheme.typography.callout)
}

/**
 * filterNot compares each phase to the NeedsApk object, so the iOS state keeps the Live, Idle and
 * Asleep tiles and turns on iosHandoff.
 */
private val IosCamerasState = CamerasUiState(
    cameras = sampleDeviceTiles.filterNot { it.phase == CameraPhase.NeedsApk },
    talk = TalkBar("pixel", "Alex's Pixel 9", true, false, stealEnabled = false),
    iosHandoff = true,
)

/**
 * Tile width comes from the design system's shared size so that previews match the real layout.
 */
private val TileWidth = LinkSizes.cameraTile
