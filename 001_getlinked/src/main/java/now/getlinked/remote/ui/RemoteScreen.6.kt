/*
 * Maps a stopped remote session to a localized message and shows a black placeholder when no
 * picture decoder is available. It also defines two semantics keys that carry the picture's zoom
 * factor and the pointer shape in the semantics tree. The message helper is composable because it
 * reads string resources, so it can only be called during composition.
 */
package now.getlinked.remote.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.SemanticsPropertyKey
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.text.style.TextAlign

import now.getlinked.access.domain.MacPermission
import now.getlinked.designsystem.LinkDensity
import now.getlinked.designsystem.LinkTheme
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.remote_needs_decoder
import now.getlinked.ui.resources.remote_not_included
import now.getlinked.ui.resources.remote_stopped_accessibility
import now.getlinked.ui.resources.remote_stopped_busy
import now.getlinked.ui.resources.remote_stopped_device_off
import now.getlinked.ui.resources.remote_stopped_ended
import now.getlinked.ui.resources.remote_stopped_failed
import now.getlinked.ui.resources.remote_stopped_idle
import now.getlinked.ui.resources.remote_stopped_no_pin
import now.getlinked.ui.resources.remote_stopped_off
import now.getlinked.ui.resources.remote_stopped_screen_recording
import now.getlinked.ui.resources.remote_stopped_user

import org.jetbrains.compose.resources.stringResource
import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * Zoom factor of the remote picture, exposed through semantics.
 */
val RemotePictureZoom: SemanticsPropertyKey<Float> = SemanticsPropertyKey("RemotePictureZoom")
/**
 * Extension property delegated to the key, so a semantics block can write remotePictureZoom = 2f
 * and readers can look it up under RemotePictureZoom.
 */
var SemanticsPropertyReceiver.remotePictureZoom by RemotePictureZoom

/**
 * Shape of the drawn remote pointer, exposed through semantics.
 */
val RemotePointerShape: SemanticsPropertyKey<String> = SemanticsPropertyKey("RemotePointerShape")
/**
 * Same delegation pattern as the zoom property, carrying the pointer shape as a String.
 */
var SemanticsPropertyReceiver.remotePointerShape by RemotePointerShape

/** Stop reason for a device that isn't included in the link. */
private const val REASON_NOT_INCLUDED = "not-included"

/**
 * Matches the reason exactly and case-sensitively, and every reason except "idle" puts the device
 * mac into the message. Any reason not listed, for example "timeout", falls to the generic failed
 * message.
 */
@Composable
private fun stoppedText(stopped: RemoteScreenUiState.Phase.Stopped, mac: String): String = when (stopped.reason) {
    REASON_NOT_INCLUDED -> stringResource(Res.string.remote_not_included, mac)
    "no-pin" -> stringResource(Res.string.remote_stopped_no_pin, mac)
    "permission" -> when (stopped.askable) {
        // For "permission", only MacPermission.Accessibility gets its own text; every other
        // askable value gets the screen-recording text.
        MacPermission.Accessibility -> stringResource(Res.string.remote_stopped_accessibility, mac)
        else -> stringResource(Res.string.remote_stopped_screen_recording, mac)
    }
    "off" -> stringResource(Res.string.remote_stopped_off, mac)
    "busy" -> stringResource(Res.string.remote_stopped_busy, mac)
    "idle" -> stringResource(Res.string.remote_stopped_idle)
    "user" -> stringResource(Res.string.remote_stopped_user, mac)
    "ended" -> stringResource(Res.string.remote_stopped_ended, mac)
    "device-off" -> stringResource(Res.string.remote_stopped_device_off, mac)
    else -> stringResource(Res.string.remote_stopped_failed, mac)
}

/** Shown instead of the picture when no decoder is available. */
@Composable
fun RemoteDecoderMissing(modifier: Modifier = Modifier) {
    // Padding is applied after the background, so the black fill covers the padding, and the text
    // is centered inside.
    Box(
        modifier.background(Color.Black).padding(LinkTheme.spacing.s6),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            stringResource(Res.string.remote_needs_decoder),
            color = Color.White,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyLarge,
        )
    }
}

/**
 * Wraps the placeholder in LinkTheme so that LinkTheme.spacing and the typography have values in
 * the preview.
 */
@Preview
@Composable
private fun RemoteDecoderMissingPreview() = LinkTheme(LinkDensity.Touch) {
    RemoteDecoderMissing()
}
