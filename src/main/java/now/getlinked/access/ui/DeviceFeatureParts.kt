/*
 * How a device feature and a failed ask read in the features lists: the feature's icon, and the
 * line that says why asking failed.
 */
package now.getlinked.access.ui

import now.getlinked.access.domain.AskFailure
import now.getlinked.access.domain.DeviceFeature
import now.getlinked.designsystem.resources.Res
import now.getlinked.designsystem.resources.ic_bell
import now.getlinked.designsystem.resources.ic_call
import now.getlinked.designsystem.resources.ic_camera
import now.getlinked.designsystem.resources.ic_clipboard
import now.getlinked.designsystem.resources.ic_devices
import now.getlinked.designsystem.resources.ic_folder
import now.getlinked.designsystem.resources.ic_headphones
import now.getlinked.designsystem.resources.ic_keyboard
import now.getlinked.designsystem.resources.ic_mirror
import now.getlinked.designsystem.resources.ic_moon
import now.getlinked.designsystem.resources.ic_music
import org.jetbrains.compose.resources.DrawableResource
import now.getlinked.ui.resources.Res as UiRes
import now.getlinked.ui.resources.access_ask_declined
import now.getlinked.ui.resources.access_ask_timed_out
import now.getlinked.ui.resources.access_ask_unreachable
import androidx.compose.runtime.Composable
import org.jetbrains.compose.resources.stringResource

/** The icon a device feature's row shows. */
fun getIcon(feature: DeviceFeature): DrawableResource = when (feature) {
    DeviceFeature.Extend -> Res.drawable.ic_devices
    DeviceFeature.Calls -> Res.drawable.ic_call
    DeviceFeature.Mirror -> Res.drawable.ic_mirror
    DeviceFeature.Camera -> Res.drawable.ic_camera
    DeviceFeature.DoNotDisturb -> Res.drawable.ic_moon
    DeviceFeature.Files -> Res.drawable.ic_folder
    DeviceFeature.Notifications -> Res.drawable.ic_bell
    DeviceFeature.Clipboard -> Res.drawable.ic_clipboard
    DeviceFeature.Input -> Res.drawable.ic_keyboard
    DeviceFeature.Media -> Res.drawable.ic_music
    DeviceFeature.MediaOutputs -> Res.drawable.ic_headphones
}

/** Why asking the device failed, as the row's subtitle. */
@Composable
fun text(failure: AskFailure): String = stringResource(when (failure) {
    AskFailure.Unreachable -> UiRes.string.access_ask_unreachable
    AskFailure.TimedOut -> UiRes.string.access_ask_timed_out
    AskFailure.Declined -> UiRes.string.access_ask_declined
})
