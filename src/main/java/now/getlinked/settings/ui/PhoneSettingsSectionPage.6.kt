/*
 * Builds the rows of a phone settings section and a small icon used for features. The two segment
 * functions only register item lambdas on a SegmentedListScope, and each lambda receives its row
 * shape from that scope. State flows in through DeviceSettingsUiState or plain values, and user
 * changes flow out through callbacks. A preview helper renders the page with no-op callbacks.
 */
package now.getlinked.settings.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp
import now.getlinked.designsystem.Feature
import now.getlinked.designsystem.components.IconTile
import now.getlinked.designsystem.components.SegmentSwitchRow
import now.getlinked.designsystem.components.SegmentedListScope
import now.getlinked.designsystem.components.getIcon
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.micrologo60
import now.getlinked.ui.resources.phone_calls
import now.getlinked.ui.resources.phone_calls_body
import org.jetbrains.compose.resources.stringResource
import org.jetbrains.compose.resources.painterResource as drawablePainterResource

/**
 * Adds two rows, or three when liveUpdates is non-null. Rows appear in the order the item calls
 * are made.
 */
private fun notificationsSegments(
    state: DeviceSettingsUiState,
    onEvent: (DeviceSettingsEvent) -> Unit,
    segmentedList: SegmentedListScope,
) {
    segmentedList.item { shape -> notificationsFirstItem(state, onEvent, shape) }
    segmentedList.item { shape -> notificationsSecondItem(state, onEvent, shape) }
    // The live updates row is only shown once its state is known.
    state.liveUpdates?.let { allowed ->
        segmentedList.item { shape -> notificationsLiveUpdatesItem(allowed, onEvent, shape) }
    }
}

private fun callsAndTextsSegments(
    callsOn: Boolean,
    onCallsChanged: (Boolean) -> Unit,
    segmentedList: SegmentedListScope,
) {
    // The switch holds no state of its own. Toggles go to onCallsChanged, and the switch only
    // flips when the caller passes a new callsOn.
    segmentedList.item { shape ->
        SegmentSwitchRow(
            shape = shape,
            leadingSlot = {
                Icon(
                    drawablePainterResource(Res.drawable.micrologo60),
                    contentDescription = null,
                    modifier = Modifier.size(22.dp),
                )
            },
            title = stringResource(Res.string.phone_calls),
            body = stringResource(Res.string.phone_calls_body),
            checked = callsOn,
            onCheckedChange = onCallsChanged,
        )
    }
}

@Composable
private fun linkedOnlyIcon(feature: Feature) {
    // This painterResource is the design-system one, not the compose-resources
    // drawablePainterResource alias.
    IconTile(painter = painterResource(getIcon(feature)))
}

// Preview content: the section page with no-op callbacks and all other arguments at their defaults.
@Composable
private fun BoxScope.sectionOnContent(
    state: DeviceSettingsUiState,
) {
    // remember keeps the same no-op lambdas across recompositions.
    PhoneSettingsSectionPage(
        state,
        remember { { _: DeviceSettingsEvent -> } },
        remember { {} },
    )
}
