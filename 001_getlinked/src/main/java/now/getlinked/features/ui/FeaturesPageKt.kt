/*
 * Builds fixed FeaturesUiState samples and renders FeaturesPage with them inside LinkTheme for
 * Compose previews. Each preview changes one input: the theme density, the sample state, the
 * device list, the mapping or the hint flag. A sample state is a list of PermissionGroup values,
 * each tied to a PermissionPlace. Every PermissionRow pairs a PermissionItem with a
 * PermissionStatus, and a Fix status carries the FixAction to offer. Mac rows use the same id
 * "mbp" as the Mac place of their group.
 */
package now.getlinked.features.ui

import androidx.compose.runtime.Composable
import now.getlinked.access.domain.MacPermission
import now.getlinked.access.domain.PhonePermission
import now.getlinked.designsystem.LinkDensity
import now.getlinked.designsystem.LinkTheme
import org.jetbrains.compose.ui.tooling.preview.Preview

@Composable
@Preview
private fun FeaturesPagePhoneEveryPermissionPreview() {
    // Uses the default LinkTheme density with hints on, and shows every PhonePermission once plus
    // a Mac group.
    LinkTheme { FeaturesPage(state = sampleDeviceEveryFeature(), showHints = true) }
}

@Composable
@Preview
private fun FeaturesPageTvPreview() {
    // Touch density with hints off, using the single ThisDevice group rather than a ThisPhone
    // group.
    LinkTheme(density = LinkDensity.Touch) { FeaturesPage(state = sampleTvFeatures(), showHints = false) }
}

@Composable
@Preview
private fun FeaturesPagePreview() {
    LinkTheme(density = LinkDensity.Pointer) { FeaturesPage(state = sampleDeviceFeatures(), showHints = true) }
}

@Composable
@Preview
private fun FeaturesPageByPermissionPreview() {
    LinkTheme(density = LinkDensity.Pointer) {
        // The Remote device id "mbp" is the same id used by the Mac group and the LinkedMac rows
        // in sampleDeviceFeatures.
        FeaturesPage(
            state = sampleDeviceFeatures(),
            devices = listOf(FeaturesDevice.ThisDevice, FeaturesDevice.Remote("mbp", "MacBook Pro")),
            mapping = PermissionMapping.ByPermission,
            showHints = true,
        )
    }
}

@Composable
@Preview
private fun FeaturesPageReadyOpenPreview() {
    LinkTheme(density = LinkDensity.Pointer) {
        FeaturesPage(
            state = sampleReadyFeatures(),
            devices = listOf(FeaturesDevice.ThisDevice, FeaturesDevice.Remote("mbp", "MacBook Pro")),
            showHints = true,
        )
    }
}

@Composable
@Preview
private fun FeaturesPagePhoneByPermissionPreview() {
    // Same state and ByPermission mapping as the Pointer preview above, but with the default
    // density and no devices argument.
    LinkTheme { FeaturesPage(state = sampleDeviceFeatures(), mapping = PermissionMapping.ByPermission, showHints = true) }
}

@Composable
@Preview
private fun FeaturesPageIphoneAskPreview() {
    // The four iPhone previews differ only in the status passed to sampleIphoneFeatures: Ask, Off,
    // Ready and Denied.
    LinkTheme { FeaturesPage(state = sampleIphoneFeatures(PermissionStatus.Ask), showHints = true) }
}

@Composable
@Preview
private fun FeaturesPageIphoneOffPreview() {
    LinkTheme { FeaturesPage(state = sampleIphoneFeatures(PermissionStatus.Off), showHints = true) }
}

@Composable
@Preview
private fun FeaturesPageIphoneReadyPreview() {
    LinkTheme { FeaturesPage(state = sampleIphoneFeatures(PermissionStatus.Ready), showHints = true) }
}

@Composable
@Preview
private fun FeaturesPageIphoneDeniedPreview() {
    LinkTheme { FeaturesPage(state = sampleIphoneFeatures(PermissionStatus.Denied), showHints = true) }
}

@Composable
@Preview
private fun FeaturesPageNothingLinkedPreview() {
    // An empty groups list covers the case where nothing is linked.
    LinkTheme { FeaturesPage(state = FeaturesUiState(groups = emptyList()), showHints = true) }
}

/**
 * The phone group mixes Allowed, EachTime and Fix(Allow) rows. In the Mac group, only
 * CameraExtension needs fixing, and its FixAction is OnMac instead of Allow.
 */
fun sampleDeviceFeatures(): FeaturesUiState = FeaturesUiState(
    groups = listOf(
        PermissionGroup(
            place = PermissionPlace.ThisPhone,
            rows = listOf(
                PermissionRow(PermissionItem.Phone(PhonePermission.NotificationAccess), PermissionStatus.Allowed),
                PermissionRow(PermissionItem.Phone(PhonePermission.Camera), PermissionStatus.Fix(FixAction.Allow)),
                PermissionRow(PermissionItem.Phone(PhonePermission.ScreenSharing), PermissionStatus.EachTime),
                PermissionRow(PermissionItem.Phone(PhonePermission.Battery), PermissionStatus.Fix(FixAction.Allow)),
            ),
        ),
        PermissionGroup(
            place = PermissionPlace.Mac("mbp", "MacBook Pro"),
            rows = listOf(
                PermissionRow(PermissionItem.LinkedMac("mbp", MacPermission.ScreenRecording), PermissionStatus.Allowed),
                PermissionRow(PermissionItem.LinkedMac("mbp", MacPermission.Accessibility), PermissionStatus.Allowed),
                PermissionRow(PermissionItem.LinkedMac("mbp", MacPermission.CameraExtension), PermissionStatus.Fix(FixAction.OnMac)),
            ),
        ),
    ),
)

// TV: a single this-device group.
fun sampleTvFeatures(): FeaturesUiState = FeaturesUiState(
    groups = listOf(
        PermissionGroup(
            place = PermissionPlace.ThisDevice,
            rows = listOf(
                PermissionRow(PermissionItem.Phone(PhonePermission.NotificationAccess), PermissionStatus.Fix(FixAction.TurnOn)),
                PermissionRow(PermissionItem.Phone(PhonePermission.AllFiles), PermissionStatus.Allowed),
                PermissionRow(PermissionItem.Phone(PhonePermission.ScreenSharing), PermissionStatus.EachTime),
                PermissionRow(PermissionItem.Phone(PhonePermission.Accessibility), PermissionStatus.Fix(FixAction.TurnOn)),
            ),
        ),
    ),
)

// Every PhonePermission once (this-phone scope), each with a representative status.
fun sampleDeviceEveryFeature(): FeaturesUiState = FeaturesUiState(
    groups = listOf(
        PermissionGroup(
            place = PermissionPlace.ThisPhone,
            rows = PhonePermission.entries.map { permission ->
                val status = when (permission) {
                    // Named cases take their status here, and any other entry falls to else. For
                    // example, Camera is not named, so it gets Allowed here, while
                    // sampleDeviceFeatures gives it Fix(Allow).
                    PhonePermission.Microphone, PhonePermission.Texts -> PermissionStatus.Fix(FixAction.Allow)
                    // TurnOn is the action for these two permissions; Microphone and Texts get
                    // Allow instead.
                    PhonePermission.Overlay, PhonePermission.Keyboard -> PermissionStatus.Fix(FixAction.TurnOn)
                    PhonePermission.ScreenSharing -> PermissionStatus.EachTime
                    else -> PermissionStatus.Allowed
                }
                // map keeps the order of PhonePermission.entries, so the rows follow the enum
                // declaration order, with one row per entry.
                PermissionRow(PermissionItem.Phone(permission), status)
            },
        ),
        // Linked Mac group: the first five Mac permissions, all allowed.
        PermissionGroup(
            place = PermissionPlace.Mac("mbp", "MacBook Pro"),
            rows = MacPermission.entries.take(5).map { PermissionRow(PermissionItem.LinkedMac("mbp", it), PermissionStatus.Allowed) },
        ),
    ),
)
