/*
 * Builds the camera screen's Compose pieces: a talk bar, a PIN pane and a design preview. The talk
 * bar reports a press when a finger goes down and a release when it lifts, and both events carry
 * the same press object. It takes what it shows from a TalkBar value. The PIN pane reuses the
 * remote-control pin pad and turns its RemoteScreenEvent callbacks into CamerasEvent values for
 * the single onEvent handler.
 */
package now.getlinked.remotecamera.ui

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import now.getlinked.designsystem.LinkSpacing
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.ic_mic_off
import now.getlinked.designsystem.resources.ic_microphone
import now.getlinked.remote.ui.PinPad
import now.getlinked.remote.ui.RemoteScreenEvent
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.cameras_talk_not_allowed
import now.getlinked.ui.resources.cameras_talk_space
import now.getlinked.ui.resources.cameras_talk_to
import now.getlinked.ui.resources.cameras_talking
import org.jetbrains.compose.resources.stringResource
import org.jetbrains.compose.ui.tooling.preview.Preview
import now.getlinked.designsystem.resources.Res as DesignRes

/**
 * The talk-to-camera bar: a microphone icon (crossed out when talking is not allowed), the talk
 * status for the device, and a space-bar hint while talking is possible but not active.
 */
@Composable
fun TalkPanel(
    talk: TalkBar,
    onEvent: (CamerasEvent) -> Unit,
    modifier: Modifier = Modifier,
) {
    val spacing = LinkSpacing
    Surface(
        modifier = modifier
            // Holds the talk press exactly while the finger is down.
            .pointerInput(talk.device) {
                // The pointerInput block is keyed on talk.device, so the gesture detector restarts
                // when the device changes. Inside onPress, the coroutine suspends in awaitRelease
                // between the two events. Passing the same press instance to both lets the handler
                // match a release to its press.
                detectTapGestures(
                    onPress = { tap ->
                        val press = PressInteraction.Press(tap)
                        onEvent(CamerasEvent.TalkPress(press))
                        awaitRelease()
                        onEvent(CamerasEvent.TalkRelease(press))
                    }
                )
            },
        shape = RoundedCornerShape(24.dp),
        color = MaterialTheme.colorScheme.primaryContainer,
        contentColor = MaterialTheme.colorScheme.onPrimaryContainer,
    ) {
        // The spacing puts an s2 gap between children, and the row keeps the icon and texts
        // centred horizontally inside the padded surface.
        Row(
            modifier = Modifier.padding(horizontal = spacing.s4, vertical = spacing.s3),
            horizontalArrangement = Arrangement.spacedBy(spacing.s2, Alignment.CenterHorizontally),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Only talk.allowed picks the icon, so it shows a microphone even while talking. The
            // null content description leaves the icon unlabelled.
            Icon(
                painterResource(
                    if (talk.allowed) DesignRes.drawable.ic_microphone else DesignRes.drawable.ic_mic_off
                ),
                null,
                Modifier.size(LinkSpacing.s4_5),
            )
            Text(
                when {
                    // The branches are checked in order, so "not allowed" wins over "talking". For
                    // example, allowed=false with talking=true still shows the not-allowed text
                    // with the device name.
                    !talk.allowed -> stringResource(Res.string.cameras_talk_not_allowed, talk.device)
                    talk.talking -> stringResource(Res.string.cameras_talking)
                    else -> stringResource(Res.string.cameras_talk_to, talk.device)
                },
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.labelLarge,
            )
            // The space-bar hint needs all three conditions. With space=true and allowed=true, it
            // shows until talking becomes true and is hidden while talking.
            if (talk.space && talk.allowed && !talk.talking) {
                Text(
                    stringResource(Res.string.cameras_talk_space),
                    style = MaterialTheme.typography.labelMedium,
                )
            }
        }
    }
}

/**
 * The camera PIN pane: the remote-control pin pad, with its events forwarded as camera events.
 */
@Composable
fun CameraPinPane(
    pin: CameraPin,
    onEvent: (CamerasEvent) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The pin pad draws from the same CameraPin state and sends its events through the mapping
    // below.
    PinPad(
        pin = pin,
        onEvent = { event ->
            when (event) {
                is RemoteScreenEvent.PinDigit -> onEvent(CamerasEvent.PinDigit(event.digit))
                RemoteScreenEvent.PinDelete -> onEvent(CamerasEvent.PinDelete)
                RemoteScreenEvent.PinUnlock -> onEvent(CamerasEvent.PinUnlock)
                is RemoteScreenEvent.PinRememberChanged -> onEvent(CamerasEvent.PinRemember(event.remember))
                // The pad's Stop event closes the PIN pane. Any other remote event falls through
                // the else branch and is dropped.
                RemoteScreenEvent.Stop -> onEvent(CamerasEvent.PinClose)
                else -> {}
            }
        },
        modifier = modifier,
    )
}

@Preview
@Composable
private fun CamerasPreview() = LinkPreview {
    // The preview stacks the cameras view in its default state above a watch view that is not
    // ringing, not darkened and has no quip. Both event callbacks ignore their events.
    Column {
        CamerasView(CamerasState(), {})
        WatchView(WatchState(ringing = false, darkened = false, quip = null), {})
    }
}
