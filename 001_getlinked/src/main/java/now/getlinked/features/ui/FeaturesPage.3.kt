/*
 * Renders one row of the features list in Compose: it turns the row's item into a title, body and
 * icon, picks a subtitle, and may show a small fix button. describe maps each PermissionItem
 * variant to localized strings and a drawable. Mac and LinkedMac items delegate to describe on
 * their wrapped permission, and Feature items use getLabel and getIcon with an empty body. label
 * supplies the button text for each FixAction, and waitedFor supplies a ticking elapsed time while
 * a request is pending. A click only sends FixPermission with the row's item through onEvent, so
 * the caller owns every state change.
 */
package now.getlinked.features.ui

import androidx.compose.foundation.layout.height
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import kotlinx.coroutines.delay
import now.getlinked.access.domain.PhonePermission
import now.getlinked.access.ui.getIcon
import now.getlinked.access.ui.getLabel
import now.getlinked.camera.ui.text
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.LinkButton
import now.getlinked.designsystem.components.LinkButtonSize
import now.getlinked.designsystem.components.LinkButtonVariant
import now.getlinked.designsystem.components.ListRow
import now.getlinked.designsystem.resources.Res as DesignSystemRes
import now.getlinked.designsystem.resources.ic_battery
import now.getlinked.designsystem.resources.ic_bell
import now.getlinked.designsystem.resources.ic_bell_ring
import now.getlinked.designsystem.resources.ic_call
import now.getlinked.designsystem.resources.ic_camera
import now.getlinked.designsystem.resources.ic_chat
import now.getlinked.designsystem.resources.ic_device
import now.getlinked.designsystem.resources.ic_float_window
import now.getlinked.designsystem.resources.ic_folder
import now.getlinked.designsystem.resources.ic_headphones
import now.getlinked.designsystem.resources.ic_keyboard
import now.getlinked.designsystem.resources.ic_microphone
import now.getlinked.designsystem.resources.ic_mirror
import now.getlinked.designsystem.resources.ic_moon
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.permissions_all_files
import now.getlinked.ui.resources.permissions_all_files_body
import now.getlinked.ui.resources.permissions_allow
import now.getlinked.ui.resources.permissions_battery
import now.getlinked.ui.resources.permissions_battery_body
import now.getlinked.ui.resources.permissions_bluetooth
import now.getlinked.ui.resources.permissions_bluetooth_body
import now.getlinked.ui.resources.permissions_camera
import now.getlinked.ui.resources.permissions_camera_body
import now.getlinked.ui.resources.permissions_device_accessibility
import now.getlinked.ui.resources.permissions_device_accessibility_body
import now.getlinked.ui.resources.permissions_device_battery
import now.getlinked.ui.resources.permissions_device_battery_body
import now.getlinked.ui.resources.permissions_device_notifications
import now.getlinked.ui.resources.permissions_device_notifications_body
import now.getlinked.ui.resources.permissions_do_not_disturb
import now.getlinked.ui.resources.permissions_do_not_disturb_body
import now.getlinked.ui.resources.permissions_fix_on_mac
import now.getlinked.ui.resources.permissions_full_screen
import now.getlinked.ui.resources.permissions_full_screen_body
import now.getlinked.ui.resources.permissions_keyboard
import now.getlinked.ui.resources.permissions_keyboard_body
import now.getlinked.ui.resources.permissions_microphone
import now.getlinked.ui.resources.permissions_microphone_body
import now.getlinked.ui.resources.permissions_notification_access
import now.getlinked.ui.resources.permissions_notification_access_body
import now.getlinked.ui.resources.permissions_notifications
import now.getlinked.ui.resources.permissions_notifications_body
import now.getlinked.ui.resources.permissions_open_settings
import now.getlinked.ui.resources.permissions_overlay
import now.getlinked.ui.resources.permissions_overlay_body
import now.getlinked.ui.resources.permissions_phone
import now.getlinked.ui.resources.permissions_phone_body
import now.getlinked.ui.resources.permissions_screen_sharing
import now.getlinked.ui.resources.permissions_screen_sharing_body
import now.getlinked.ui.resources.permissions_texts
import now.getlinked.ui.resources.permissions_texts_body
import now.getlinked.ui.resources.permissions_turn_on
import now.getlinked.ui.resources.permissions_waiting
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource
import org.jetbrains.compose.resources.vectorResource

/**
 * The live flag decides whether the fix button is enabled, but Mac and LinkedMac rows ignore it
 * and stay enabled even when live is false.
 */
@Composable
fun PermissionRowView(
    row: PermissionRow,
    onEvent: (FeaturesEvent) -> Unit,
    live: Boolean,
) {
    // The body may be an empty string, as it always is for Feature items, and the subtitle logic
    // below handles that case.
    val (title, body, icon) = row.item.describe()
    // This theme control height is used below to size the fix button so that it fits the row.
    val small = LinkTheme.density.smallControl
    // Priority is Waiting status, then failure, then body, and each one hides the rest. An empty
    // body becomes null, so a Feature row that has no failure gets no subtitle line at all.
    val subtitle: String? = when {
        // "Waiting <m:ss>" while the permission request is pending.
        row.status == PermissionStatus.Waiting -> stringResource(
            Res.string.permissions_waiting, waitedFor()
        )
        // This is reached only when the status is not Waiting, so a pending request hides any
        // earlier failure text.
        row.failure != null -> text(row.failure)
        else -> body.ifEmpty { null }
    }
    // The tag reads e2e:features.<item tag>.ready or .missing according to status.ready, so UI
    // tests can find the row and check its state. The trailing action appears when a fixAction
    // exists and either the row is not ready, or it is a Mac or LinkedMac row. Those rows keep
    // their button even when ready.
    ListRow(
        title = title, leading = { Icon(imageVector = vectorResource(icon), contentDescription = null) },
        modifier = Modifier.testTag("e2e:features.${getE2eTag(row.item)}.${if (row.status.ready) "ready" else "missing"}"),
        subtitle = subtitle, trailing = {
            // Hide the action for a row that is already fine on this end.
            val showAction = row.fixAction != null && (!row.status.ready || row.item is PermissionItem.Mac || row.item is PermissionItem.LinkedMac)
            if (showAction) {
                // Reading fixAction.label here depends on the showAction check above, which
                // already requires fixAction to be non-null.
                LinkButton(
                    action = row.fixAction.label,
                    variant = LinkButtonVariant.Primary,
                    size = LinkButtonSize.Small,
                    enabled = live || row.item is PermissionItem.Mac || row.item is PermissionItem.LinkedMac,
                    onClick = { onEvent(FeaturesEvent.FixPermission(row.item)) },
                    modifier = Modifier.height(small),
                )
            }
        })
}

// Elapsed time since first composition, formatted as m:ss.
@Composable
fun waitedFor(): String {
    // produceState starts at 0 and adds one after each one-second delay. Its coroutine belongs to
    // this call's place in the composition. When the Waiting subtitle leaves and later comes back,
    // the count restarts from 0.
    val seconds by produceState(0) {
        while (true) {
            delay(1000L)
            value += 1
        }
    }
    // Minutes are not capped and seconds are zero-padded. For example, 75 gives 75/60 = 1 and
    // 75%60 = 15, so "1:15". A value of 5 gives "0:05", and 3600 gives "60:00".
    return "${seconds / 60}:${(seconds % 60).toString().padStart(2, '0')}"
}

/**
 * This when is an expression, so it must cover every FixAction. A new action will not compile
 * until it has a label here.
 */
val FixAction.label: StringResource
    get() = when (this) {
        FixAction.OpenSystemSettings -> Res.string.permissions_open_settings
        FixAction.TurnOn -> Res.string.permissions_turn_on
        FixAction.Allow -> Res.string.permissions_allow
        FixAction.OnMac -> Res.string.permissions_fix_on_mac
    }

/**
 * This is composable because stringResource is. The result is (title, body, icon), which
 * PermissionRowView destructures in that order. Icons are shared between entries: ic_bell serves
 * DeviceNotifications, NotificationAccess and FullScreen, and ic_battery serves DeviceBattery and
 * Battery. The drawable alone therefore does not identify the permission.
 */
@Composable
fun PermissionItem.describe(): Triple<String, String, DrawableResource> = when (this) {
    is PermissionItem.Mac -> permission.describe()
    is PermissionItem.LinkedMac -> permission.describe()
    is PermissionItem.DeviceNotifications -> Triple(
        stringResource(Res.string.permissions_device_notifications),
        stringResource(Res.string.permissions_device_notifications_body),
        DesignSystemRes.drawable.ic_bell
    )
    is PermissionItem.DeviceBattery -> Triple(
        stringResource(Res.string.permissions_device_battery),
        stringResource(Res.string.permissions_device_battery_body),
        DesignSystemRes.drawable.ic_battery
    )
    is PermissionItem.Phone -> when (permission) {
        // Phone notifications use ic_bell_ring, not ic_bell, which keeps them visually apart from
        // the DeviceNotifications row.
        PhonePermission.Notifications -> Triple(
            stringResource(Res.string.permissions_notifications),
            stringResource(Res.string.permissions_notifications_body),
            DesignSystemRes.drawable.ic_bell_ring
        )
        PhonePermission.Microphone -> Triple(
            stringResource(Res.string.permissions_microphone),
            stringResource(Res.string.permissions_microphone_body),
            DesignSystemRes.drawable.ic_microphone
        )
        PhonePermission.Overlay -> Triple(
            stringResource(Res.string.permissions_overlay),
            stringResource(Res.string.permissions_overlay_body),
            DesignSystemRes.drawable.ic_float_window
        )
        PhonePermission.Keyboard -> Triple(
            stringResource(Res.string.permissions_keyboard),
            stringResource(Res.string.permissions_keyboard_body),
            DesignSystemRes.drawable.ic_keyboard
        )
        // Notification access shares ic_bell with DeviceNotifications but uses its own title and
        // body strings.
        PhonePermission.NotificationAccess -> Triple(
            stringResource(Res.string.permissions_notification_access),
            stringResource(Res.string.permissions_notification_access_body),
            DesignSystemRes.drawable.ic_bell
        )
        PhonePermission.Phone -> Triple(
            stringResource(Res.string.permissions_phone),
            stringResource(Res.string.permissions_phone_body),
            DesignSystemRes.drawable.ic_call
        )
        PhonePermission.Texts -> Triple(
            stringResource(Res.string.permissions_texts),
            stringResource(Res.string.permissions_texts_body),
            DesignSystemRes.drawable.ic_chat
        )
        PhonePermission.AllFiles -> Triple(
            stringResource(Res.string.permissions_all_files),
            stringResource(Res.string.permissions_all_files_body),
            DesignSystemRes.drawable.ic_folder
        )
        PhonePermission.Camera -> Triple(
            stringResource(Res.string.permissions_camera),
            stringResource(Res.string.permissions_camera_body),
            DesignSystemRes.drawable.ic_camera
        )
        PhonePermission.ScreenSharing -> Triple(
            stringResource(Res.string.permissions_screen_sharing),
            stringResource(Res.string.permissions_screen_sharing_body),
            DesignSystemRes.drawable.ic_mirror
        )
        // Phone Accessibility takes its title and body from the permissions_device_accessibility
        // strings, not from a phone-specific pair.
        PhonePermission.Accessibility -> Triple(
            stringResource(Res.string.permissions_device_accessibility),
            stringResource(Res.string.permissions_device_accessibility_body),
            DesignSystemRes.drawable.ic_device
        )
        // Phone Battery uses the permissions_battery strings, which differ from DeviceBattery's,
        // even though both use ic_battery.
        PhonePermission.Battery -> Triple(
            stringResource(Res.string.permissions_battery),
            stringResource(Res.string.permissions_battery_body),
            DesignSystemRes.drawable.ic_battery
        )
        // FullScreen has no dedicated icon and reuses ic_bell, so only its title and body set it
        // apart from the notification rows.
        PhonePermission.FullScreen -> Triple(
            stringResource(Res.string.permissions_full_screen),
            stringResource(Res.string.permissions_full_screen_body),
            DesignSystemRes.drawable.ic_bell
        )
        PhonePermission.DoNotDisturb -> Triple(
            stringResource(Res.string.permissions_do_not_disturb),
            stringResource(Res.string.permissions_do_not_disturb_body),
            DesignSystemRes.drawable.ic_moon
        )
        // Bluetooth is shown with ic_headphones. This is the last PhonePermission branch, and this
        // inner when is an expression too, so a new PhonePermission needs a branch here before it
        // compiles.
        PhonePermission.Bluetooth -> Triple(
            stringResource(Res.string.permissions_bluetooth),
            stringResource(Res.string.permissions_bluetooth_body),
            DesignSystemRes.drawable.ic_headphones
        )
    }
    is PermissionItem.Feature -> Triple(
        stringResource(getLabel(feature)),
        "",
        getIcon(feature)
    )
}
