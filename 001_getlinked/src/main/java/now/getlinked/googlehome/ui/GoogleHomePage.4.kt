/*
 * Renders the rows of the Google Home device list: DeviceRow for ordinary devices and CameraRow
 * for cameras, both built on SegmentRow and tagged with GoogleHomeTags.device(id) for tests.
 * Each row reports a visibility change through onShow with the desired new shown value, so the
 * caller owns the state and recomposes with an updated device. The caller also decides shape,
 * locked and needsPro. The only state kept here is the remembered click lambdas. SharedNeedPro is
 * the subtitle shown on a camera that requires Pro, whose row tap goes to the paywall instead of
 * onShow.
 */
package now.getlinked.googlehome.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.LinkSwitch
import now.getlinked.designsystem.components.ProBadge
import now.getlinked.designsystem.components.SegmentRow
import now.getlinked.designsystem.components.SegmentedListScope
import now.getlinked.designsystem.components.pressable
import now.getlinked.designsystem.icons.LinkIcon
import now.getlinked.designsystem.icons.LinkIcons
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.Res as DesignRes
import now.getlinked.designsystem.resources.ic_device
import now.getlinked.designsystem.resources.ic_foldable
import now.getlinked.designsystem.resources.ic_mac
import now.getlinked.designsystem.resources.ic_phone
import now.getlinked.designsystem.resources.ic_tv
import now.getlinked.designsystem.resources.ic_video
import now.getlinked.link.domain.DeviceForm
import org.jetbrains.compose.resources.DrawableResource
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.google_home_camera_name
import now.getlinked.ui.resources.google_home_shared_pro
import org.jetbrains.compose.resources.stringResource

/**
 * Padding follows pressable in the modifier chain, so the vertical padding is part of the tappable
 * pill area.
 */
@Composable
internal fun SharedNeedPro(onClick: () -> Unit) {
    // Tappable row with the shared-Pro text and a PRO badge at its end.
    Row(
        modifier = Modifier
            .clip(LinkTheme.shapes.pill)
            .pressable(role = Role.Button, onClick = onClick)
            .testTag("e2e:googleHome.sharedPro")
            .padding(vertical = LinkTheme.spacing.s1),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s2),
    ) {
        // A weight with fill = false lets long text shrink and wrap so the badge stays visible,
        // while short text keeps its natural width.
        Text(
            text = stringResource(Res.string.google_home_shared_pro),
            modifier = Modifier.weight(1f, fill = false),
            color = LinkTheme.colors.text2,
            style = MaterialTheme.typography.bodyMedium,
        )
        ProBadge()
    }
}

/**
 * Only the trailing icon depends on locked. A tap always calls onShow with the inverse of
 * device.shown.
 */
@Composable
internal fun DeviceRow(
    device: GoogleHomeDevice,
    shape: Shape,
    locked: Boolean,
    onShow: (Boolean) -> Unit,
) {
    // Devices without a known form fall back to the generic computer icon.
    val icon = painterResource(device.form?.thumb() ?: DesignRes.drawable.ic_mac)
    // Copied into a local so the null check below also holds inside the subtitle lambda.
    val owner = device.owner
    // The click lambda is remembered per device and onShow. A device with a changed shown value
    // gives a fresh lambda, so a device with shown = false passes true on tap, never a stale
    // value.
    SegmentRow(
        shape = shape,
        modifier = Modifier.testTag(GoogleHomeTags.device(device.id)),
        onClick = remember(onShow, device) { { onShow(!device.shown) } },
        leading = { DeviceThumb(icon) },
        trailing = {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s2),
            ) {
                // A device shows a switch only while available, otherwise just the trailing icon.
                if (device.available) {
                    LinkSwitch(checked = device.shown, onCheckedChange = onShow, modifier = Modifier.testTag("e2e:googleHome.show"))
                }
                // A decorative icon with no description: a lock when locked, otherwise a chevron.
                Icon(
                    imageVector = if (locked) LinkIcons.Lock else LinkIcons.ChevronRight,
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = LinkTheme.colors.text3,
                )
            }
        },
    ) {
        Text(device.name, style = MaterialTheme.typography.bodyLarge)
        if (owner != null) Text(text = owner, style = MaterialTheme.typography.bodySmall, color = LinkTheme.colors.text2)
    }
}

/**
 * Unlike DeviceRow, the title is formatted from the device name and reused as the switch's
 * accessibility description.
 */
@Composable
internal fun CameraRow(
    device: GoogleHomeDevice,
    shape: Shape,
    needsPro: Boolean,
    paywall: () -> Unit,
    onShow: (Boolean) -> Unit,
) {
    val title = stringResource(Res.string.google_home_camera_name, device.name)
    // When needsPro is false, a tap toggles shown only if the camera is available. An unavailable
    // camera's tap does nothing.
    SegmentRow(
        shape = shape,
        modifier = Modifier.testTag(GoogleHomeTags.device(device.id)),
        // A Pro-only camera opens the paywall instead of toggling.
        onClick = if (needsPro) paywall else remember(device, onShow) { { if (device.available) onShow(!device.shown) } },
        leading = { DeviceThumb(painterResource(DesignRes.drawable.ic_video)) },
        trailing = {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s2),
            ) {
                // A Pro-locked camera shows a lock in place of the switch, so it cannot be toggled
                // from the row.
                if (needsPro) {
                    LinkIcon(LinkIcons.Lock, contentDescription = null, size = 20.dp, tint = LinkTheme.colors.text3)
                } else {
                    LinkSwitch(
                        checked = device.shown,
                        // An offline camera's switch is disabled.
                        enabled = device.available,
                        onCheckedChange = onShow,
                        contentDescription = title,
                        modifier = Modifier.testTag("e2e:googleHome.show"),
                    )
                }
            }
        },
    ) {
        Text(title, style = MaterialTheme.typography.bodyLarge)
        if (needsPro) SharedNeedPro(onClick = {})
    }
}

/**
 * Adds one item per device to [list] in list order; an empty list adds none. The list supplies
 * each item's shape, which is passed on so the row matches its position. Camera rows take
 * camerasPro and camerasPaywall; other rows take needsPro and paywall.
 */
internal fun devicesSection(
    devices: List<GoogleHomeDevice>,
    camerasPro: Boolean,
    camerasPaywall: () -> Unit,
    onShow: (String, Boolean) -> Unit,
    needsPro: Boolean,
    paywall: () -> Unit,
    list: SegmentedListScope,
) {
    devices.forEach { device ->
        list.item { shape ->
            googleHomeDeviceEntry(device, camerasPro, camerasPaywall, onShow, needsPro, paywall, shape)
        }
    }
}

@Composable
private fun googleHomeDeviceEntry(
    device: GoogleHomeDevice,
    camerasPro: Boolean,
    camerasPaywall: () -> Unit,
    onShow: (String, Boolean) -> Unit,
    needsPro: Boolean,
    paywall: () -> Unit,
    shape: Shape,
) {
    // Camera rows take camerasPro and camerasPaywall and ignore needsPro and paywall.
    if (device.camera) {
        CameraRow(
            device = device,
            shape = shape,
            needsPro = camerasPro,
            paywall = camerasPaywall,
            onShow = remember(onShow, device) { { shown: Boolean -> onShow(device.id, shown) } },
        )
    } else {
        // Shared devices are locked behind the paywall when Pro is needed.
        val locked = device.shared && needsPro
        DeviceRow(
            device = device,
            shape = shape,
            locked = locked,
            onShow = if (locked) {
                remember(paywall) { { _: Boolean -> paywall() } }
            } else {
                remember(onShow, device) { { shown: Boolean -> onShow(device.id, shown) } }
            },
        )
    }
}

/** A device's thumbnail by its form, as the device art draws the forms. */
private fun DeviceForm.thumb(): DrawableResource = when (this) {
    DeviceForm.SmallPhone, DeviceForm.LargePhone, DeviceForm.IPhone -> DesignRes.drawable.ic_phone
    DeviceForm.Foldable -> DesignRes.drawable.ic_foldable
    DeviceForm.Tablet, DeviceForm.IPad -> DesignRes.drawable.ic_device
    DeviceForm.Tv -> DesignRes.drawable.ic_tv
}
