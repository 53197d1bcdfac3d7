/*
 * Builds the switch rows of a device settings page: a live updates row, a notifications switch and
 * a media switch, each with an access prompt that expands beneath it. Each section wraps the
 * shared onEvent sink in a remembered lambda, so callbacks keep the same identity across
 * recompositions. Which prompts are open is decided only by flags in DeviceSettingsUiState.
 */
package now.getlinked.settings.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Shape
import now.getlinked.designsystem.Feature
import now.getlinked.designsystem.components.CollapsibleSection
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.home_notifications
import now.getlinked.ui.resources.settings_media
import now.getlinked.ui.resources.settings_media_body
import now.getlinked.ui.resources.settings_notifications_body

@Composable
private fun liveUpdatesRowSection(
    allowed: Boolean,
    onEvent: (DeviceSettingsEvent) -> Unit,
    shape: Shape,
) {
    // Keyed on onEvent, so the lambda is rebuilt only when the event sink itself changes, not on
    // every recomposition.
    val openLiveUpdates = remember(onEvent) {
        { onEvent(DeviceSettingsEvent.OpenLiveUpdates) }
    }
    LiveUpdatesRow(
        shape,
        allowed,
        openLiveUpdates,
    )
}

@Composable
private fun notificationsSection(
    state: DeviceSettingsUiState,
    onEvent: (DeviceSettingsEvent) -> Unit,
    shape: Shape,
) {
    Column {
        // Toggles go through onNotificationsOnMacChanged rather than sending an event directly
        // from here.
        val onCheckedChange = remember(onEvent) {
            { checked: Boolean -> onNotificationsOnMacChanged(onEvent, checked) }
        }
        LinkedOnlySegmentSwitch(
            shape,
            Res.string.home_notifications,
            Res.string.settings_notifications_body,
            state.notificationsOnMac,
            Feature.Notifications,
            onCheckedChange,
        )
        // Access prompt shown only while notifications are on but access is still missing
        CollapsibleSection(state.notificationsOnMac == true && state.notificationsNeedAccess) {
            // Passes the CollapsibleSection receiver on, so the access content is laid out in that
            // section's scope.
            notificationsAccessContent(onEvent, this)
        }
    }
}

@Composable
private fun mediaSection(
    state: DeviceSettingsUiState,
    onEvent: (DeviceSettingsEvent) -> Unit,
    shape: Shape,
) {
    Column {
        val onCheckedChange = remember(onEvent) {
            { checked: Boolean -> onMediaOnMacChanged(onEvent, checked) }
        }
        // Comparing with true means a null mediaOnMac hides the media prompt, just like false. For
        // example, with mediaOnMac true and both needs-access flags true, the prompt stays hidden
        // until notificationsNeedAccess turns false.
        LinkedOnlySegmentSwitch(
            shape = shape,
            title = Res.string.settings_media,
            body = Res.string.settings_media_body,
            checked = state.mediaOnMac,
            onCheckedChange = onCheckedChange,
        )
        // Media access prompt waits until the notification access prompt is resolved
        CollapsibleSection(
            state.mediaOnMac == true && state.mediaNeedsAccess && !state.notificationsNeedAccess
        ) {
            // Gets the section receiver in the same way as the notifications prompt does.
            mediaAccessContent(onEvent, this)
        }
    }
}
