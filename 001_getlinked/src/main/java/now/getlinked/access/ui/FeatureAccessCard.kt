package now.getlinked.access.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import now.getlinked.access.domain.AskFailure
import now.getlinked.access.domain.DeviceFeature
import now.getlinked.access.domain.DevicePermission
import now.getlinked.access.domain.FeatureBlock
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.components.TonalCard
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.action_cancel
import now.getlinked.ui.resources.devices_ask_on
import org.jetbrains.compose.resources.stringResource

/**
 * Says why a device's feature can't be used here and, where the device's person can lift the
 * block, offers to ask them; while the ask waits, offers to stop waiting.
 */
@Composable
fun FeatureAccessCard(
    state: FeatureAccessUiState,
    onEvent: (FeatureAccessEvent) -> Unit,
    modifier: Modifier = Modifier,
) {
    TonalCard(modifier) {
        Text(headline(state), style = MaterialTheme.typography.titleSmall)
        Text(
            text = blockText(state.block, state.deviceName),
            color = LinkTheme.colors.text2,
            style = MaterialTheme.typography.bodySmall,
        )
        state.failure?.let {
            Text(failureText(it, state.deviceName), color = LinkTheme.colors.danger, style = MaterialTheme.typography.bodySmall)
        }
        when {
            state.waiting -> PillButton(
                text = stringResource(Res.string.action_cancel),
                onClick = remember(onEvent) { { onEvent(FeatureAccessEvent.Cancel) } },
                style = PillStyle.Quiet,
            )
            state.block.askable -> PillButton(
                text = stringResource(Res.string.devices_ask_on, state.deviceName),
                onClick = remember(onEvent) { { onEvent(FeatureAccessEvent.Ask) } },
                style = if (state.tried) PillStyle.Tonal else PillStyle.Primary,
            )
        }
    }
}

/** One line naming the feature and what stands in its way. */
@Composable
fun headline(access: FeatureAccessUiState): String {
    val feature = access.feature.label
    return when (access.block) {
        is FeatureBlock.NeedsPermission -> "$feature needs permission on ${access.deviceName}"
        FeatureBlock.Busy -> "$feature is in use on ${access.deviceName}"
        FeatureBlock.Unsupported -> "$feature isn't available on ${access.deviceName}"
        FeatureBlock.Disabled -> "$feature is off on ${access.deviceName}"
        FeatureBlock.NeedsApproval -> "$feature needs approval on ${access.deviceName}"
    }
}

/** The feature's name as the access texts say it. */
val DeviceFeature.label: String
    get() = when (this) {
        DeviceFeature.Extend -> "Extend display"
        DeviceFeature.Calls -> "Calls"
        DeviceFeature.Mirror -> "Mirroring"
        DeviceFeature.Camera -> "Camera"
        DeviceFeature.DoNotDisturb -> "Do Not Disturb"
        DeviceFeature.Files -> "Files"
        DeviceFeature.Notifications -> "Notifications"
        DeviceFeature.Clipboard -> "Clipboard"
        DeviceFeature.Input -> "Keyboard and pointer"
        DeviceFeature.Media -> "Media"
        DeviceFeature.MediaOutputs -> "Audio outputs"
    }

private fun blockText(block: FeatureBlock, device: String): String = when (block) {
    is FeatureBlock.NeedsPermission -> "Allow ${block.permission.label} on $device."
    FeatureBlock.Busy -> "$device is using it for someone else right now."
    FeatureBlock.Unsupported -> "$device can't do this."
    FeatureBlock.Disabled -> "It's turned off in the app on $device."
    FeatureBlock.NeedsApproval -> "Someone on $device approves each use."
}

internal val DevicePermission.label: String
    get() = when (this) {
        DevicePermission.ScreenCapture -> "screen capture"
        DevicePermission.Camera -> "camera access"
        DevicePermission.Phone -> "phone access"
        DevicePermission.Bluetooth -> "Bluetooth"
        DevicePermission.NotificationAccess -> "notification access"
        DevicePermission.AllFiles -> "access to all files"
        DevicePermission.Accessibility -> "Accessibility"
        DevicePermission.DoNotDisturb -> "Do Not Disturb access"
    }

private fun failureText(failure: AskFailure, device: String): String = when (failure) {
    AskFailure.Unreachable -> "Couldn't reach $device."
    AskFailure.TimedOut -> "$device didn't answer."
    AskFailure.Declined -> "$device said no."
}
