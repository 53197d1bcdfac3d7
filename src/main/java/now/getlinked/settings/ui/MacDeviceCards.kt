/*
 * Renders the per-device settings cards: display options, a short recent-messages summary and the
 * list of services to use with the Mac. Each composable reads a page or state object it is handed
 * and turns every user action into a MacSettingsEvent passed to onEvent, or a conversation id
 * passed to onOpenConversation. The shown values change only when the caller recomposes with new
 * data. Event lambdas are wrapped in remember keyed on the values they capture, so a new lambda is
 * built only when those values change. DeviceUseCard builds its rows conditionally and hands
 * access status and control options to the private helpers below.
 */
package now.getlinked.settings.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import now.getlinked.access.domain.DeviceFeature
import now.getlinked.access.ui.FeatureAccessEvent
import now.getlinked.access.ui.headline
import now.getlinked.connection.ui.DeviceKind
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.AvatarTone
import now.getlinked.designsystem.components.CardGroup
import now.getlinked.designsystem.components.CardHeader
import now.getlinked.designsystem.components.CollapsibleSection
import now.getlinked.designsystem.components.IconPillButton
import now.getlinked.designsystem.components.ListRow
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.components.RoundAvatar
import now.getlinked.designsystem.components.RowDivider
import now.getlinked.designsystem.components.Segmented
import now.getlinked.designsystem.components.SwitchRow
import now.getlinked.designsystem.components.TonalCard
import now.getlinked.designsystem.components.pressable
import now.getlinked.designsystem.focusRing
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.Res as DesignSystemRes
import now.getlinked.designsystem.resources.ic_upside_down
import now.getlinked.display.domain.DisplayOrientation
import now.getlinked.display.ui.label
import now.getlinked.features.ui.waitedFor
import now.getlinked.messages.ui.MessagesUiState
import now.getlinked.messages.ui.initials
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.action_cancel
import now.getlinked.ui.resources.device_arrange
import now.getlinked.ui.resources.device_arrange_body
import now.getlinked.ui.resources.device_brightness
import now.getlinked.ui.resources.device_brightness_body
import now.getlinked.ui.resources.device_brightness_full
import now.getlinked.ui.resources.device_brightness_own
import now.getlinked.ui.resources.device_display
import now.getlinked.ui.resources.device_messages
import now.getlinked.ui.resources.device_messages_none
import now.getlinked.ui.resources.device_open_in_messages
import now.getlinked.ui.resources.device_page_control
import now.getlinked.ui.resources.device_page_control_allow
import now.getlinked.ui.resources.device_page_control_body
import now.getlinked.ui.resources.device_page_control_position
import now.getlinked.ui.resources.device_page_orientation
import now.getlinked.ui.resources.device_page_touch
import now.getlinked.ui.resources.device_page_touch_body
import now.getlinked.ui.resources.device_start_clipboard
import now.getlinked.ui.resources.device_start_clipboard_body
import now.getlinked.ui.resources.device_start_connect
import now.getlinked.ui.resources.device_start_connect_body
import now.getlinked.ui.resources.device_start_extend
import now.getlinked.ui.resources.device_start_extend_body
import now.getlinked.ui.resources.device_start_mirror
import now.getlinked.ui.resources.device_start_mirror_body
import now.getlinked.ui.resources.device_start_notifications
import now.getlinked.ui.resources.device_start_notifications_body
import now.getlinked.ui.resources.devices_ask_on
import now.getlinked.ui.resources.devices_asked
import now.getlinked.ui.resources.devices_use_with_mac
import now.getlinked.ui.resources.display_position
import now.getlinked.ui.resources.orientation_upside_down
import now.getlinked.ui.resources.phone_settings_ring
import now.getlinked.ui.resources.phone_settings_ring_body
import org.jetbrains.compose.resources.stringResource

/**
 * Shows brightness, orientation, touch and arrangement rows for one device; each row only sends an
 * event carrying the device id, and the displayed values come from page.
 */
@Composable
fun DeviceDisplayCard(page: DevicePage, onEvent: (MacSettingsEvent) -> Unit) {
    // id is both captured by the event lambdas and used as a remember key, so moving to another
    // device's page rebuilds the callbacks instead of reusing ones that send the old id.
    val id = page.device.id
    CardGroup(stringResource(Res.string.device_display)) {
        // The choices sit under their titles, so a narrow pane doesn't squeeze the titles.
        ListRow {
                Text(stringResource(Res.string.device_brightness), style = MaterialTheme.typography.bodyLarge)
                Text(stringResource(Res.string.device_brightness_body), color = LinkTheme.colors.text2, style = MaterialTheme.typography.bodyMedium)
                // Segment index 0 is the device's own brightness and index 1 is full brightness;
                // onSelected turns the index back into a boolean with it == 1, so picking index 1
                // sends DeviceFullBrightnessChanged(id, true).
                Segmented(
                    items = listOf(
                        stringResource(Res.string.device_brightness_own),
                        stringResource(Res.string.device_brightness_full),
                    ),
                    selected = if (page.fullBrightness) 1 else 0,
                    onSelected = remember(onEvent, id) { { onEvent(MacSettingsEvent.DeviceFullBrightnessChanged(id, it == 1)) } },
                )
        }
        RowDivider()
        ListRow {
                Text(stringResource(Res.string.device_page_orientation), style = MaterialTheme.typography.bodyLarge)
                val orientation = page.orientation
                // The segment order follows DisplayOrientation.bases, so a selected index maps
                // straight back to a base through bases[it]; indexOf gives -1 if the current base is
                // not in that list.
                val bases = DisplayOrientation.bases
                // The upside-down button wraps under the choices where the pane is too narrow for both.
                FlowRow(
                    horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s2),
                    itemVerticalAlignment = Alignment.CenterVertically,
                ) {
                    // Choosing a base builds the new value with withBase on the current orientation;
                    // orientation is a remember key so the lambda starts from the latest value rather
                    // than the one from the first composition.
                    Segmented(
                        items = bases.map { stringResource(it.label) },
                        selected = bases.indexOf(orientation.base),
                        onSelected = remember(onEvent, id, orientation, bases) {
                            { onEvent(MacSettingsEvent.OrientationSelected(id, orientation.withBase(bases[it]))) }
                        },
                    )
                    // Sends the current orientation with its upside-down flag negated; the button is
                    // disabled while the base is Auto and drawn in the primary style while the flag is
                    // set.
                    IconPillButton(
                        icon = painterResource(DesignSystemRes.drawable.ic_upside_down),
                        contentDescription = stringResource(Res.string.orientation_upside_down),
                        onClick = remember(onEvent, id, orientation) {
                            { onEvent(MacSettingsEvent.OrientationSelected(id, orientation.upsideDown(!orientation.upsideDown))) }
                        },
                        style = if (orientation.upsideDown) PillStyle.Primary else PillStyle.Neutral,
                        enabled = orientation.base != DisplayOrientation.Auto,
                        size = LinkTheme.density.smallControl,
                    )
                }
        }
        RowDivider()
        // The checked state is read from page.touch, so flipping the switch changes nothing on
        // screen until the caller supplies an updated page.
        SwitchRow(
            title = stringResource(Res.string.device_page_touch),
            body = stringResource(Res.string.device_page_touch_body),
            checked = page.touch,
            onCheckedChange = remember(onEvent, id) { { onEvent(MacSettingsEvent.DeviceTouchChanged(id, it)) } },
        )
        RowDivider()
        // The arrange event carries no device id, so its lambda is keyed on onEvent only.
        ListRow {
                Text(stringResource(Res.string.display_position), style = MaterialTheme.typography.bodyLarge)
                Text(stringResource(Res.string.device_arrange_body), color = LinkTheme.colors.text2, style = MaterialTheme.typography.bodyMedium)
                PillButton(
                    text = stringResource(Res.string.device_arrange),
                    onClick = remember(onEvent) { { onEvent(MacSettingsEvent.ArrangeDisplays) } },
                    style = PillStyle.Ghost,
                    size = LinkTheme.density.smallControl,
                )
        }
    }
}

/**
 * Shows up to three conversations, a link that opens Messages, and the ring-for-calls switch;
 * opening goes through onOpenConversation while the switch goes through onEvent.
 */
@Composable
fun DeviceMessagesCard(
    messages: MessagesUiState,
    phone: PhoneSettings,
    onEvent: (MacSettingsEvent) -> Unit,
    onOpenConversation: (String?) -> Unit,
) {
    // Shared secondary text color for the empty-state text and conversation snippets.
    val muted = LinkTheme.colors.text2
    TonalCard {
        // The trailing link passes the first conversation's id, or null when there are none; it is
        // keyed on messages so it always uses the current first conversation.
        CardHeader(
            text = stringResource(Res.string.device_messages),
            trailing = {
                val label = stringResource(Res.string.device_open_in_messages)
                val shape = LinkTheme.shapes.xs
                Text(
                    text = label,
                    modifier = Modifier.focusRing(shape)
                        .clip(shape)
                        .pressable(role = Role.Button, onClick = remember(onOpenConversation, messages) { { onOpenConversation(messages.conversations.firstOrNull()?.id) } })
                        .padding(horizontal = 6.dp, vertical = 2.dp),
                    color = MaterialTheme.colorScheme.primary,
                    style = MaterialTheme.typography.labelLarge,
                )
            },
        )
        Spacer(modifier = Modifier.height(LinkTheme.spacing.s2))
        // take(3) returns the whole list when it holds fewer than three, so two conversations give
        // two rows and five give three.
        val latest = messages.conversations.take(3)
        // With no conversations only this placeholder shows, and the forEach below draws nothing.
        if (latest.isEmpty()) {
            Text(
                text = stringResource(Res.string.device_messages_none),
                modifier = Modifier.padding(horizontal = LinkTheme.density.rowPaddingHorizontal, vertical = LinkTheme.spacing.s2),
                color = muted,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
        // Every conversation row is preceded by a divider, so a divider also sits between the
        // header spacer and the first row.
        latest.forEach { conversation ->
            RowDivider()
            // The tone comes from the title's hashCode, so the same title always passes the same
            // value to forIndex; the badge is the first character of appName, or an empty string
            // when appName is empty.
            ListRow(
                onClick = remember(onOpenConversation, conversation) { { onOpenConversation(conversation.id) } },
                leading = {
                    RoundAvatar(
                        label = initials(conversation.title),
                        path = conversation.avatar,
                        tone = AvatarTone.forIndex(conversation.title.hashCode()),
                        size = 36.dp,
                        appBadge = conversation.appName.take(1),
                        appBadgePath = conversation.appIcon,
                    )
                },
                trailing = { Text(conversation.time, color = LinkTheme.colors.text3, style = MaterialTheme.typography.bodySmall) },
            ) {
                // Title and snippet are each held to one line with an ellipsis, so long text does
                // not wrap.
                Text(conversation.title, overflow = TextOverflow.Ellipsis, maxLines = 1, style = MaterialTheme.typography.titleSmall)
                Text(conversation.snippet, color = muted, overflow = TextOverflow.Ellipsis, maxLines = 1, style = MaterialTheme.typography.bodySmall)
            }
        }
        RowDivider()
        // This switch reads from phone rather than a device page, so its event carries no device
        // id; its divider is drawn only when phone.showNotifications is true.
        SwitchRow(
            title = stringResource(Res.string.phone_settings_ring),
            body = stringResource(Res.string.phone_settings_ring_body),
            checked = phone.ringForCalls,
            onCheckedChange = remember(onEvent) { { onEvent(MacSettingsEvent.RingForCallsChanged(it)) } },
            showDivider = phone.showNotifications,
        )
    }
}

/**
 * Lists the services that can start with the Mac for one device, showing only the rows that apply
 * to it.
 */
@Composable
fun DeviceUseCard(
    page: DevicePage,
    onEvent: (MacSettingsEvent) -> Unit,
) {
    val id = page.device.id
    val services = page.services

    // Each row is a composable lambda; null entries (extend for other device kinds, mirror without
    // a fingerprint, control without control settings) are dropped by listOfNotNull, so the list
    // holds three to six rows.
    val start = listOfNotNull(
        @Composable {
            SwitchRow(
                title = stringResource(Res.string.device_start_connect),
                body = stringResource(Res.string.device_start_connect_body),
                checked = page.connectAutomatically,
                onCheckedChange = remember(onEvent, id) { { onEvent(MacSettingsEvent.ConnectAutomaticallyChanged(id, it)) } },
            )
        },
        @Composable {
            // The switch sends ServiceChanged for Notifications, and the access line under it is
            // shown only while that service is in services.
            SwitchRow(
                title = stringResource(Res.string.device_start_notifications),
                body = stringResource(Res.string.device_start_notifications_body),
                checked = DeviceService.Notifications in services,
                onCheckedChange = remember(onEvent, id) { { onEvent(MacSettingsEvent.ServiceChanged(id, DeviceService.Notifications, it)) } },
            )
            CollapsibleSection(visible = DeviceService.Notifications in services) {
                AccessLine(page, DeviceFeature.Notifications, onEvent)
            }
        },
        @Composable {
            SwitchRow(
                title = stringResource(Res.string.device_start_clipboard),
                body = stringResource(Res.string.device_start_clipboard_body),
                checked = DeviceService.Clipboard in services,
                onCheckedChange = remember(onEvent, id) { { onEvent(MacSettingsEvent.ServiceChanged(id, DeviceService.Clipboard, it)) } },
            )
            CollapsibleSection(visible = DeviceService.Clipboard in services) {
                AccessLine(page, DeviceFeature.Clipboard, onEvent)
            }
        },
        if (page.device.kind == DeviceKind.Device) {
            @Composable {
                // The extend switch shows checked only when extendAutomatically is set and Extend
                // is also in services; it sends its own event rather than ServiceChanged.
                SwitchRow(
                    title = stringResource(Res.string.device_start_extend),
                    body = stringResource(Res.string.device_start_extend_body),
                    checked = page.extendAutomatically && DeviceService.Extend in services,
                    onCheckedChange = remember(onEvent, id) { { onEvent(MacSettingsEvent.DeviceExtendAutomaticallyChanged(id, it)) } },
                )
                CollapsibleSection(visible = page.extendAutomatically && DeviceService.Extend in services) {
                    AccessLine(page, DeviceFeature.Extend, onEvent)
                }
            }
        } else null,
        if (page.fingerprint != null) {
            // Mirroring is offered only when the page has a fingerprint, which AccessLine also
            // needs before it draws anything.
            @Composable {
                SwitchRow(
                    title = stringResource(Res.string.device_start_mirror),
                    body = stringResource(Res.string.device_start_mirror_body),
                    checked = DeviceService.ShowScreen in services,
                    onCheckedChange = remember(onEvent, id) { { onEvent(MacSettingsEvent.ServiceChanged(id, DeviceService.ShowScreen, it)) } },
                )
                CollapsibleSection(visible = DeviceService.ShowScreen in services) {
                    AccessLine(page, DeviceFeature.Mirror, onEvent)
                }
            }
        } else null,
        page.control?.let { control ->
            @Composable {
                // Control options come first, then the Input access line, which sits outside
                // ControlRows' collapsible section and so is shown whether or not control is on.
                ControlRows(id, page.device, control, onEvent)
                AccessLine(page, DeviceFeature.Input, onEvent)
            }
        },
    )
    CardGroup(stringResource(Res.string.devices_use_with_mac)) {
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            // Dividers go only between rows: with four rows, index 0 draws none and indexes 1 to 3
            // draw one each, three in total.
            start.forEachIndexed { index, row ->
                if (index > 0) RowDivider()
                row()
            }
        }
    }
}

/** The access state of the feature behind a service switch, with a cancel button while the
 *  request waits, or an ask button when the block can be asked about. */
@Composable
private fun AccessLine(
    page: DevicePage,
    feature: DeviceFeature,
    onEvent: (MacSettingsEvent) -> Unit,
) {
    // Nothing is drawn without a fingerprint or without an access entry for this feature; the
    // fingerprint is passed as the first value of every Access event sent from here.
    val others = page.fingerprint ?: return
    // firstOrNull means only the first entry for a feature is used if page.access holds several.
    val access = page.access.firstOrNull { it.feature == feature } ?: return
    val small = LinkTheme.density.smallControl
    ListRow(
        trailing = {
            if (access.waiting) {
                PillButton(
                    text = stringResource(Res.string.action_cancel),
                    onClick = remember(onEvent, others, feature) {
                        { onEvent(MacSettingsEvent.Access(others, feature, FeatureAccessEvent.Cancel)) }
                    },
                    style = PillStyle.Quiet,
                    size = small,
                )
            } else if (access.block.askable) {
                // The ask label is formatted with access.deviceName.
                PillButton(
                    text = stringResource(Res.string.devices_ask_on, access.deviceName),
                    onClick = remember(onEvent, others, feature) {
                        { onEvent(MacSettingsEvent.Access(others, feature, FeatureAccessEvent.Ask)) }
                    },
                    style = PillStyle.Quiet,
                    size = small,
                )
            }
        },
    ) {
        // While waiting the text includes waitedFor(); otherwise headline(access) supplies it, and
        // both use the warning color.
        Text(
            text = if (access.waiting) stringResource(Res.string.devices_asked, waitedFor()) else headline(access),
            color = LinkTheme.colors.warning,
            style = MaterialTheme.typography.bodySmall,
        )
    }
}

/**
 * Shows the control switch and, while control is on, the side picker and any blocker.
 */
@Composable
private fun ControlRows(
    id: String,
    device: SettingsDevice,
    control: DeviceControl,
    onEvent: (MacSettingsEvent) -> Unit,
) {
    SwitchRow(
        title = stringResource(Res.string.device_page_control),
        body = stringResource(Res.string.device_page_control_body),
        checked = control.on,
        onCheckedChange = remember(onEvent, id) { { onEvent(MacSettingsEvent.ControlChanged(id, it)) } },
    )
    // The picker and blocker collapse when control is off, so a blocker is seen only after the
    // switch is on.
    CollapsibleSection(visible = control.on) {
        RowDivider()
        ListRow {
            Text(stringResource(Res.string.device_page_control_position), style = MaterialTheme.typography.bodyLarge)
            // The picked side arrives as the lambda argument and is sent with the device id; the
            // device name, kind and control.macScreen are passed through for drawing.
            DevicePosition(
                side = control.side,
                onSelected = remember(onEvent, id) { { onEvent(MacSettingsEvent.ControlSideSelected(id, it)) } },
                deviceName = device.name,
                deviceKind = device.kind,
                modifier = Modifier.padding(top = LinkTheme.spacing.s3),
                macScreen = control.macScreen,
            )
        }
        // A blocker row, with its divider, appears only when control.blocked is not null.
        control.blocked?.let { blocked ->
            RowDivider()
            BlockerRow(blocked, onEvent)
        }
    }
}

/** Why control can't come on, with an allow button when the blocker is Mac accessibility. */
@Composable
fun BlockerRow(
    blocked: ControlBlocker,
    onEvent: (MacSettingsEvent) -> Unit,
) {
    // Only MacAccessibility gets a trailing allow button, which sends AllowControl with no device
    // id; every other blocker passes a null trailing slot and shows text only.
    ListRow(
        trailing = when (blocked) {
            ControlBlocker.MacAccessibility -> {
                {
                    PillButton(
                        text = stringResource(Res.string.device_page_control_allow),
                        onClick = remember(onEvent) { { onEvent(MacSettingsEvent.AllowControl) } },
                        style = PillStyle.Tonal,
                        size = LinkTheme.density.smallControl,
                    )
                }
            }
            else -> null
        },
    ) {
        // The blocker's own message line.
        Text(
            text = stringResource(blocked.message),
            color = LinkTheme.colors.text2,
            style = MaterialTheme.typography.bodySmall,
        )
    }
}
