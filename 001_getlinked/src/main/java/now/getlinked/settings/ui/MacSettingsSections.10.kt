/*
 * Builds two settings cards from state that is passed in: one with menus for display resolution,
 * frame rate and codec plus a keep-awake switch, the other with an install QR code and a source
 * switch. Neither card holds state of its own. Every user change goes up as a MacSettingsEvent
 * through the single onEvent callback, and the caller sends new settings back down.
 */
package now.getlinked.settings.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.ListCard
import now.getlinked.designsystem.components.ListRow
import now.getlinked.designsystem.components.RowDivider
import now.getlinked.designsystem.components.SwitchRow
import now.getlinked.install.domain.InstallSource
import now.getlinked.install.ui.InstallQrCode
import now.getlinked.install.ui.InstallSourceSwitch
import now.getlinked.install.ui.InstallUiState
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.connection_display_body
import now.getlinked.ui.resources.display_codec
import now.getlinked.ui.resources.display_codec_body
import now.getlinked.ui.resources.display_frame_rate
import now.getlinked.ui.resources.display_keep_awake
import now.getlinked.ui.resources.display_keep_awake_body
import now.getlinked.ui.resources.display_resolution
import now.getlinked.ui.resources.display_resolution_body
import now.getlinked.ui.resources.install_title
import org.jetbrains.compose.resources.stringResource

/**
 * Each menu gets the whole DisplaySettings and the same onEvent, so each one reads its own field
 * and raises its own event.
 */
@Composable
fun ExtendedDisplayCard(
    display: DisplaySettings,
    now: DisplayMode?,
    onEvent: (MacSettingsEvent) -> Unit,
) {
    ListCard {
        // The subtitle depends on whether now is present: for example, a mode of 1920, 1080 and 60
        // fills the three placeholders of connection_display_body in that order.
        ListRow(
            stringResource(Res.string.display_resolution),
            subtitle =
                if (now != null) {
                    // Shows the mode the display is currently running in.
                    stringResource(Res.string.connection_display_body, now.width, now.height, now.refreshRate)
                } else {
                    // When no current mode is reported (now is null), a generic description is
                    // shown instead.
                    stringResource(Res.string.display_resolution_body)
                },
        ) {
            DisplayResolutionMenu(display = display, onEvent = onEvent)
        }
        RowDivider()
        ListRow(stringResource(Res.string.display_frame_rate)) {
            DisplayFrameRateMenu(display = display, onEvent = onEvent)
        }
        RowDivider()
        ListRow(
            stringResource(Res.string.display_codec),
            subtitle = stringResource(Res.string.display_codec_body),
        ) {
            DisplayCodecMenu(display = display, onEvent = onEvent)
        }
        RowDivider()
        // The switch state comes from display.keepMacAwake. Keying remember on onEvent keeps the
        // same lambda across recompositions until the callback changes, so SwitchRow does not get
        // a new listener each time.
        SwitchRow(
            stringResource(Res.string.display_keep_awake),
            stringResource(Res.string.display_keep_awake_body),
            display.keepMacAwake,
            remember(onEvent) { { checked: Boolean -> onEvent(MacSettingsEvent.KeepMacAwakeChanged(checked)) } },
        )
    }
}

/**
 * A null install makes the composable return early, so the card is not drawn at all rather than
 * drawn empty.
 */
@Composable
fun DeviceAppCard(
    install: InstallUiState?,
    onEvent: (MacSettingsEvent) -> Unit,
) {
    // Nothing to show until the install state is known.
    val state = install ?: return
    ListCard {
        Column(
            modifier = Modifier.padding(LinkTheme.spacing.s4),
            verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s3),
        ) {
            // The QR code has a fixed size, and the title takes the rest of the row's width
            // through weight(1f).
            Row(
                horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s4),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                InstallQrCode(state, size = 112.dp)
                Text(
                    text = stringResource(Res.string.install_title),
                    modifier = Modifier.weight(1f),
                    style = MaterialTheme.typography.titleSmall,
                )
            }
            // This uses the same remember-on-onEvent pattern: each chosen InstallSource is wrapped
            // in InstallSourceSelected, and the switch spans the full card width.
            InstallSourceSwitch(
                state,
                remember(onEvent) { { source: InstallSource -> onEvent(MacSettingsEvent.InstallSourceSelected(source)) } },
                Modifier.fillMaxWidth(),
                true,
            )
        }
    }
}
