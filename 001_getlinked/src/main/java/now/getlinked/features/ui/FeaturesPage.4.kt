/*
 * Turns each Mac permission into the localized title, body text and icon shown for it, and builds
 * fixed FeaturesUiState samples that cover different mixes of permission statuses. Each sample is
 * a list of PermissionGroup values, and each group pairs a PermissionPlace with the PermissionRow
 * entries for that place. A row holds a PermissionItem, a PermissionStatus and, for some device
 * features, the DevicePermission it needs. Only describe reads resources: it calls stringResource,
 * which is composable, so it must run inside composition, while the sample builders are plain
 * functions.
 */
package now.getlinked.features.ui

import androidx.compose.runtime.Composable
import now.getlinked.access.domain.DeviceFeature
import now.getlinked.access.domain.DevicePermission
import now.getlinked.access.domain.MacPermission
import now.getlinked.access.domain.PhonePermission
import now.getlinked.designsystem.resources.Res as DesignResources
import now.getlinked.designsystem.resources.ic_bell
import now.getlinked.designsystem.resources.ic_camera
import now.getlinked.designsystem.resources.ic_device
import now.getlinked.designsystem.resources.ic_displays
import now.getlinked.designsystem.resources.ic_folder
import now.getlinked.designsystem.resources.ic_headphones
import now.getlinked.designsystem.resources.ic_microphone
import now.getlinked.designsystem.resources.ic_moon
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.permissions_camera_extension
import now.getlinked.ui.resources.permissions_camera_extension_body
import now.getlinked.ui.resources.permissions_finder
import now.getlinked.ui.resources.permissions_finder_body
import now.getlinked.ui.resources.permissions_mac_accessibility
import now.getlinked.ui.resources.permissions_mac_accessibility_body
import now.getlinked.ui.resources.permissions_mac_bluetooth
import now.getlinked.ui.resources.permissions_mac_bluetooth_body
import now.getlinked.ui.resources.permissions_mac_camera
import now.getlinked.ui.resources.permissions_mac_camera_body
import now.getlinked.ui.resources.permissions_mac_focus
import now.getlinked.ui.resources.permissions_mac_focus_body
import now.getlinked.ui.resources.permissions_mac_microphone
import now.getlinked.ui.resources.permissions_mac_microphone_body
import now.getlinked.ui.resources.permissions_mac_notifications
import now.getlinked.ui.resources.permissions_mac_notifications_body
import now.getlinked.ui.resources.permissions_screen_recording
import now.getlinked.ui.resources.permissions_screen_recording_features
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.stringResource

// Resolves the title, body and icon shown for a Mac permission.
@Composable
fun MacPermission.describe(): Triple<String, String, DrawableResource> = when (this) {
    // The when picks the string and drawable resource keys, and the trailing let then resolves
    // only the two strings, so the icon is returned as an unresolved DrawableResource. Because the
    // when is an expression with no else branch, the compiler forces a branch for every
    // MacPermission, so a new entry will not build until it gets a branch here.
    MacPermission.ScreenRecording -> Triple(
        Res.string.permissions_screen_recording,
        Res.string.permissions_screen_recording_features,
        DesignResources.drawable.ic_displays,
    )
    // Accessibility reuses the generic device icon rather than an icon of its own.
    MacPermission.Accessibility -> Triple(
        Res.string.permissions_mac_accessibility,
        Res.string.permissions_mac_accessibility_body,
        DesignResources.drawable.ic_device,
    )
    // Notifications maps to the bell icon and its own title and body keys.
    MacPermission.Notifications -> Triple(
        Res.string.permissions_mac_notifications,
        Res.string.permissions_mac_notifications_body,
        DesignResources.drawable.ic_bell,
    )
    // CameraExtension shares ic_camera with the Camera branch below, so these two rows differ only
    // in their text.
    MacPermission.CameraExtension -> Triple(
        Res.string.permissions_camera_extension,
        Res.string.permissions_camera_extension_body,
        DesignResources.drawable.ic_camera,
    )
    // Finder is shown with the folder icon.
    MacPermission.Finder -> Triple(
        Res.string.permissions_finder,
        Res.string.permissions_finder_body,
        DesignResources.drawable.ic_folder,
    )
    // Microphone follows the same permissions_mac_ title and body key pattern as most branches
    // here.
    MacPermission.Microphone -> Triple(
        Res.string.permissions_mac_microphone,
        Res.string.permissions_mac_microphone_body,
        DesignResources.drawable.ic_microphone,
    )
    // Camera uses the same drawable as CameraExtension.
    MacPermission.Camera -> Triple(
        Res.string.permissions_mac_camera,
        Res.string.permissions_mac_camera_body,
        DesignResources.drawable.ic_camera,
    )
    // Bluetooth is shown with the headphones icon.
    MacPermission.Bluetooth -> Triple(
        Res.string.permissions_mac_bluetooth,
        Res.string.permissions_mac_bluetooth_body,
        DesignResources.drawable.ic_headphones,
    )
    // Focus is the last branch, and the destructuring in the let below unpacks its result the same
    // way as every other branch.
    MacPermission.Focus -> Triple(
        Res.string.permissions_mac_focus,
        Res.string.permissions_mac_focus_body,
        DesignResources.drawable.ic_moon,
    )
}.let { (title, body, icon) ->
    Triple(stringResource(title), stringResource(body), icon)
}

/**
 * Builds a mixed state with four groups. This Mac lists all nine permissions with Allowed and Fix
 * statuses, where Fix carries the action to offer. The current device, pixel, mixes Ask, EachTime,
 * Allowed and Waiting, and two of its rows name the DevicePermission they need. A second device
 * has two rows, and a third has an empty row list. Every device item repeats its group's id
 * string, "pixel" or "tab", so rows and places share one key.
 */
fun sampleFeatures() = FeaturesUiState(
    listOf(
        PermissionGroup(
            PermissionPlace.ThisMac,
            listOf(
                PermissionRow(PermissionItem.Mac(MacPermission.ScreenRecording), PermissionStatus.Allowed),
                PermissionRow(
                    PermissionItem.Mac(MacPermission.Accessibility),
                    PermissionStatus.Fix(FixAction.OpenSystemSettings),
                ),
                PermissionRow(PermissionItem.Mac(MacPermission.Notifications), PermissionStatus.Allowed),
                PermissionRow(
                    PermissionItem.Mac(MacPermission.CameraExtension),
                    PermissionStatus.Fix(FixAction.TurnOn),
                ),
                PermissionRow(PermissionItem.Mac(MacPermission.Finder), PermissionStatus.Allowed),
                PermissionRow(PermissionItem.Mac(MacPermission.Microphone), PermissionStatus.Allowed),
                PermissionRow(PermissionItem.Mac(MacPermission.Camera), PermissionStatus.Fix(FixAction.Allow)),
                PermissionRow(PermissionItem.Mac(MacPermission.Bluetooth), PermissionStatus.Allowed),
                PermissionRow(
                    PermissionItem.Mac(MacPermission.Focus),
                    PermissionStatus.Fix(FixAction.OpenSystemSettings),
                ),
            ),
        ),
        PermissionGroup(
            PermissionPlace.Device("pixel", "Pixel 10 Pro Fold", isThisDevice = true),
            listOf(
                PermissionRow(PermissionItem.DeviceNotifications("pixel"), PermissionStatus.Ask),
                PermissionRow(PermissionItem.DeviceBattery("pixel"), PermissionStatus.Ask),
                PermissionRow(PermissionItem.Feature("pixel", DeviceFeature.Mirror), PermissionStatus.EachTime),
                PermissionRow(PermissionItem.Feature("pixel", DeviceFeature.Camera), PermissionStatus.Allowed),
                PermissionRow(
                    PermissionItem.Feature("pixel", DeviceFeature.Files),
                    PermissionStatus.Ask,
                    needs = DevicePermission.AllFiles,
                ),
                PermissionRow(PermissionItem.Feature("pixel", DeviceFeature.Notifications), PermissionStatus.Allowed),
                PermissionRow(
                    PermissionItem.Feature("pixel", DeviceFeature.Input),
                    PermissionStatus.Waiting,
                    needs = DevicePermission.Accessibility,
                ),
            ),
        ),
        PermissionGroup(
            PermissionPlace.Device("tab", "Galaxy Tab S7", isThisDevice = false),
            listOf(
                PermissionRow(PermissionItem.Feature("tab", DeviceFeature.Extend), PermissionStatus.Allowed),
                PermissionRow(PermissionItem.Feature("tab", DeviceFeature.Files), PermissionStatus.Ask),
            ),
        ),
        // A device without any permission rows.
        PermissionGroup(
            PermissionPlace.Device("tab2", "Galaxy Tab A7", isThisDevice = false),
            emptyList(),
        ),
    ),
)

/**
 * Builds the fully granted state: every Mac permission is Allowed, and the current device grants
 * everything. The exception is Mirror, which is EachTime, so EachTime counts alongside Allowed in
 * this state. A second device with no rows is included as well.
 */
fun sampleAllSetFeatures() = FeaturesUiState(
    listOf(
        PermissionGroup(PermissionPlace.ThisMac, MacPermission.entries.map {
            // Mapping over MacPermission.entries keeps declaration order and picks up any new
            // entry with no edit here.
            PermissionRow(PermissionItem.Mac(it), PermissionStatus.Allowed)
        }),
        PermissionGroup(
            PermissionPlace.Device("pixel", "Pixel 10 Pro Fold", isThisDevice = true),
            listOf(
                PermissionRow(PermissionItem.DeviceNotifications("pixel"), PermissionStatus.Allowed),
                PermissionRow(PermissionItem.DeviceBattery("pixel"), PermissionStatus.Allowed),
            ) + listOf(
                DeviceFeature.Mirror,
                DeviceFeature.Camera,
                DeviceFeature.Files,
                DeviceFeature.Notifications,
                DeviceFeature.Input,
            ).map {
                // The five features map to rows in list order, so Mirror gets EachTime and the
                // other four, for example Files, get Allowed.
                PermissionRow(
                    PermissionItem.Feature("pixel", it),
                    if (it == DeviceFeature.Mirror) PermissionStatus.EachTime else PermissionStatus.Allowed,
                )
            },
        ),
        // A device without any permission rows.
        PermissionGroup(
            PermissionPlace.Device("sidekick", "Sidekick", isThisDevice = false),
            emptyList(),
        ),
    ),
)

// This Mac is ready, but a paired phone still has pending grants.
fun sampleMacReadyFeatures() = FeaturesUiState(
    listOf(
        PermissionGroup(PermissionPlace.ThisMac, MacPermission.entries.map {
            // The Mac group is built the same way as in sampleAllSetFeatures, so it differs from
            // that state only in the device group.
            PermissionRow(PermissionItem.Mac(it), PermissionStatus.Allowed)
        }),
        PermissionGroup(
            PermissionPlace.Device("pixel", "Pixel 10 Pro Fold", isThisDevice = true),
            listOf(
                PermissionRow(PermissionItem.DeviceNotifications("pixel"), PermissionStatus.Ask),
                PermissionRow(PermissionItem.DeviceBattery("pixel"), PermissionStatus.Waiting),
            ) + listOf(
                DeviceFeature.Mirror,
                DeviceFeature.Camera,
                DeviceFeature.Files,
                DeviceFeature.Notifications,
                DeviceFeature.Input,
            ).map {
                // All five features are Allowed here, even Mirror, so the pending work comes only
                // from the Ask notifications row and the Waiting battery row above.
                PermissionRow(PermissionItem.Feature("pixel", it), PermissionStatus.Allowed)
            },
        ),
        PermissionGroup(
            PermissionPlace.Device("sidekick", "Sidekick", isThisDevice = false),
            emptyList(),
        ),
    ),
)

// This phone with a paired Mac whose first permissions are all Allowed.
fun sampleDeviceAllSetFeatures() = FeaturesUiState(
    listOf(
        PermissionGroup(PermissionPlace.ThisPhone, PhonePermission.entries.map {
            // Seen from the phone side, the current place is ThisPhone, and every PhonePermission
            // entry gets a row in declaration order.
            PermissionRow(
                PermissionItem.Phone(it),
                // Screen sharing is granted each time.
                if (it == PhonePermission.ScreenSharing) PermissionStatus.EachTime
                else PermissionStatus.Allowed,
            )
        }),
        PermissionGroup(
            PermissionPlace.Mac("mbp", "MacBook Pro"),
            MacPermission.entries.take(5).map {
                // take(5) keeps the first five declared MacPermission entries, or all of them if
                // there are fewer. Each LinkedMac item repeats the Mac place id "mbp".
                PermissionRow(PermissionItem.LinkedMac("mbp", it), PermissionStatus.Allowed)
            },
        ),
    ),
)
