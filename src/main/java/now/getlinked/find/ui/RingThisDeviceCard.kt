/*
 * Renders the ring-this-device settings card from a RingThisDeviceUiState and reports every user
 * action through the single onEvent callback, holding no state of its own. The card reads
 * state.on, state.device, state.needsPermission and state.notifications. Switch toggles become
 * Switched events, and the permission button becomes either Allow or OpenSettings depending on
 * whether notifications are Denied. The private previews pass fixed states through one shared
 * wrapper so each permission branch can be viewed.
 */
package now.getlinked.find.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.CardGroup
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.components.SwitchRow
import now.getlinked.designsystem.components.Wallpaper
import now.getlinked.push.ports.NotificationStatus
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.find_here_allow
import now.getlinked.ui.resources.find_here_denied
import now.getlinked.ui.resources.find_here_needs_notifications
import now.getlinked.ui.resources.find_here_open_settings
import now.getlinked.ui.resources.find_here_silent
import now.getlinked.ui.resources.find_here_switch
import now.getlinked.ui.resources.find_here_switch_body
import now.getlinked.ui.resources.find_here_title
import org.jetbrains.compose.resources.stringResource
import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * The `CardGroup` that lets the user opt this device in to ringing. A single
 * switch row turns ringing on or off, followed by a line explaining that the
 * device stays silent unless the switch is on.
 *
 * When notification permission is still needed, an explanation and a pill
 * button appear under the row: the button asks for permission, or opens the
 * system settings if permission was denied.
 */
@Composable
fun RingThisDeviceCard(
    state: RingThisDeviceUiState,
    onEvent: (RingThisDeviceEvent) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Theme spacing is read once and reused below: s3 pads the column's bottom, s2 separates its
    // children, and s4 insets the texts and the button horizontally.
    val spacing = LinkTheme.spacing
    // The testTag strings are lookup keys for UI tests and are not checked at compile time, so
    // renaming one changes what those lookups match.
    CardGroup(
        title = stringResource(Res.string.find_here_title),
        modifier = modifier.testTag("e2e:features.ringHere"),
    ) {
        // Because spacedBy only adds gaps between children that are present, the permission text
        // and button add spacing only when the needsPermission branch runs.
        Column(
            modifier = Modifier.fillMaxWidth().padding(bottom = spacing.s3),
            verticalArrangement = Arrangement.spacedBy(spacing.s2),
        ) {
            // The row shows state.on rather than its own state: a toggle sends Switched with the
            // requested value, and the row changes only once the caller supplies a new state.
            SwitchRow(
                title = stringResource(Res.string.find_here_switch, state.device),
                subtitle = stringResource(Res.string.find_here_switch_body),
                checked = state.on,
                onCheckedChange = { onEvent(RingThisDeviceEvent.Switched(it)) },
                modifier = Modifier.testTag("e2e:features.ringHere.switch"),
            )

            // Always shown, whether the row is on or off.
            Text(
                text = stringResource(Res.string.find_here_silent),
                modifier = Modifier.padding(horizontal = spacing.s4).testTag("e2e:features.ringHere.silent"),
                color = LinkTheme.colors.text2,
                style = MaterialTheme.typography.bodyMedium,
            )

            // A denied permission can only be changed from the system settings.
            if (state.needsPermission) {
                // Any status other than Denied, such as NotAsked, takes the request path. The
                // message and the button action both use this one flag, so they always match.
                val denied = state.notifications == NotificationStatus.Denied
                // Both message strings receive state.device as their format argument.
                Text(
                    text = stringResource(
                        if (denied) Res.string.find_here_denied else Res.string.find_here_needs_notifications,
                        state.device,
                    ),
                    modifier = Modifier.padding(horizontal = spacing.s4),
                    style = MaterialTheme.typography.bodyMedium,
                )
                // With notifications Denied, the button shows find_here_open_settings and sends
                // OpenSettings. With NotAsked, it shows find_here_allow and sends Allow. The test
                // tag is the same in both cases.
                PillButton(
                    text = stringResource(if (denied) Res.string.find_here_open_settings else Res.string.find_here_allow),
                    onClick = { onEvent(if (denied) RingThisDeviceEvent.OpenSettings else RingThisDeviceEvent.Allow) },
                    modifier = Modifier.padding(horizontal = spacing.s4).testTag("e2e:features.ringHere.allow"),
                    style = PillStyle.Primary,
                )
            }
        }
    }
}

/** Shared preview wrapper: shows the card on the wallpaper. */
@Composable
private fun RingHerePreview(state: RingThisDeviceUiState) {
    LinkTheme {
        Wallpaper(modifier = Modifier.padding(LinkTheme.spacing.s4)) {
            // The onEvent callback does nothing here, so the previews stay static and the switch
            // or button changes nothing. The previews that omit device rely on the constructor's
            // default value.
            RingThisDeviceCard(state, onEvent = {})
        }
    }
}

/** Off, permission not yet asked. */
@Preview @Composable
private fun RingThisDeviceOffPreview() = RingHerePreview(RingThisDeviceUiState(on = false, notifications = NotificationStatus.NotAsked))

/** On, permission not yet asked. */
@Preview @Composable
private fun RingThisDeviceAskPreview() = RingHerePreview(RingThisDeviceUiState(on = true, notifications = NotificationStatus.NotAsked))

/** On and permitted. */
@Preview @Composable
private fun RingThisDeviceReadyPreview() = RingHerePreview(RingThisDeviceUiState(on = true, notifications = NotificationStatus.Allowed))

/** On, permission denied. */
@Preview @Composable
private fun RingThisDeviceDeniedPreview() = RingHerePreview(RingThisDeviceUiState(on = true, notifications = NotificationStatus.Denied))

/** On, with a named device. */
@Preview @Composable
private fun RingThisDeviceIpadPreview() = RingHerePreview(RingThisDeviceUiState(on = true, notifications = NotificationStatus.NotAsked, device = "iPad"))
