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
import now.getlinked.ui.resources.access_block_busy
import now.getlinked.ui.resources.access_block_disabled
import now.getlinked.ui.resources.access_block_needs_approval
import now.getlinked.ui.resources.access_block_needs_permission
import now.getlinked.ui.resources.access_block_unsupported
import now.getlinked.ui.resources.access_failure_declined
import now.getlinked.ui.resources.access_failure_timed_out
import now.getlinked.ui.resources.access_failure_unreachable
import now.getlinked.ui.resources.access_feature_extend
import now.getlinked.ui.resources.access_feature_media_outputs
import now.getlinked.ui.resources.access_headline_busy
import now.getlinked.ui.resources.access_headline_disabled
import now.getlinked.ui.resources.access_headline_needs_approval
import now.getlinked.ui.resources.access_headline_needs_permission
import now.getlinked.ui.resources.access_headline_unsupported
import now.getlinked.ui.resources.access_permission_all_files
import now.getlinked.ui.resources.access_permission_camera
import now.getlinked.ui.resources.access_permission_dnd
import now.getlinked.ui.resources.access_permission_notification_access
import now.getlinked.ui.resources.access_permission_phone
import now.getlinked.ui.resources.access_permission_screen_capture
import now.getlinked.ui.resources.calls_title
import now.getlinked.ui.resources.camera_title
import now.getlinked.ui.resources.device_status_mirroring
import now.getlinked.ui.resources.dnd_title
import now.getlinked.ui.resources.feature_name_clipboard
import now.getlinked.ui.resources.general_control
import now.getlinked.ui.resources.guide_feature_files
import now.getlinked.ui.resources.guide_feature_media
import now.getlinked.ui.resources.guide_feature_notifications
import now.getlinked.ui.resources.permissions_accessibility
import now.getlinked.ui.resources.permissions_bluetooth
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
        is FeatureBlock.NeedsPermission -> stringResource(Res.string.access_headline_needs_permission, feature, access.deviceName)
        FeatureBlock.Busy -> stringResource(Res.string.access_headline_busy, feature, access.deviceName)
        FeatureBlock.Unsupported -> stringResource(Res.string.access_headline_unsupported, feature, access.deviceName)
        FeatureBlock.Disabled -> stringResource(Res.string.access_headline_disabled, feature, access.deviceName)
        FeatureBlock.NeedsApproval -> stringResource(Res.string.access_headline_needs_approval, feature, access.deviceName)
    }
}

/** The feature's name as the access texts say it. */
val DeviceFeature.label: String
    @Composable get() = stringResource(when (this) {
        DeviceFeature.Extend -> Res.string.access_feature_extend
        DeviceFeature.Calls -> Res.string.calls_title
        DeviceFeature.Mirror -> Res.string.device_status_mirroring
        DeviceFeature.Camera -> Res.string.camera_title
        DeviceFeature.DoNotDisturb -> Res.string.dnd_title
        DeviceFeature.Files -> Res.string.guide_feature_files
        DeviceFeature.Notifications -> Res.string.guide_feature_notifications
        DeviceFeature.Clipboard -> Res.string.feature_name_clipboard
        DeviceFeature.Input -> Res.string.general_control
        DeviceFeature.Media -> Res.string.guide_feature_media
        DeviceFeature.MediaOutputs -> Res.string.access_feature_media_outputs
    })

@Composable
private fun blockText(block: FeatureBlock, device: String): String = when (block) {
    is FeatureBlock.NeedsPermission -> stringResource(Res.string.access_block_needs_permission, block.permission.label, device)
    FeatureBlock.Busy -> stringResource(Res.string.access_block_busy, device)
    FeatureBlock.Unsupported -> stringResource(Res.string.access_block_unsupported, device)
    FeatureBlock.Disabled -> stringResource(Res.string.access_block_disabled, device)
    FeatureBlock.NeedsApproval -> stringResource(Res.string.access_block_needs_approval, device)
}

internal val DevicePermission.label: String
    @Composable get() = stringResource(when (this) {
        DevicePermission.ScreenCapture -> Res.string.access_permission_screen_capture
        DevicePermission.Camera -> Res.string.access_permission_camera
        DevicePermission.Phone -> Res.string.access_permission_phone
        DevicePermission.Bluetooth -> Res.string.permissions_bluetooth
        DevicePermission.NotificationAccess -> Res.string.access_permission_notification_access
        DevicePermission.AllFiles -> Res.string.access_permission_all_files
        DevicePermission.Accessibility -> Res.string.permissions_accessibility
        DevicePermission.DoNotDisturb -> Res.string.access_permission_dnd
    })

@Composable
private fun failureText(failure: AskFailure, device: String): String = when (failure) {
    AskFailure.Unreachable -> stringResource(Res.string.access_failure_unreachable, device)
    AskFailure.TimedOut -> stringResource(Res.string.access_failure_timed_out, device)
    AskFailure.Declined -> stringResource(Res.string.access_failure_declined, device)
}
