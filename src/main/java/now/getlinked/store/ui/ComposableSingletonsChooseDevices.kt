/*
 * Holds ready-made composable lambdas as top-level values, so each caller reuses the same lambda
 * instance. Most render the choose-devices or your-devices UI from previewDevices, with share and
 * cancel callbacks that do nothing.
 */
package now.getlinked.store.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.Chevron
import now.getlinked.designsystem.components.IconTile
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.Res
import now.getlinked.designsystem.resources.ic_devices
import now.getlinked.ui.resources.Res as UiRes
import now.getlinked.ui.resources.action_cancel
import org.jetbrains.compose.resources.stringResource

/**
 * Draws the devices icon, loaded through painterResource from the design-system resources, inside
 * an IconTile.
 */
internal val lambda1422724148: @Composable () -> Unit = {
    IconTile(painter = painterResource(Res.drawable.ic_devices))
}

internal val lambda1007397331: @Composable () -> Unit = {
    Chevron()
}

/**
 * Constrains the card to LinkSizes.phonePreviewWidth so it lays out at a fixed width.
 */
internal val lambdaNeg662175533: @Composable () -> Unit = {
    ChooseDevicesCard(
        devices = previewDevices,
        onShare = {},
        onCancel = {},
        modifier = Modifier.width(LinkSizes.phonePreviewWidth),
    )
}

/**
 * Passes a copy of previewDevices with updatedLastAt replaced, and overrides cta with the
 * localized cancel label.
 */
internal val lambda980190678: @Composable () -> Unit = {
    ChooseDevicesCard(
        devices = previewDevices.copy(updatedLastAt = "9 Dec 2026"),
        onShare = {},
        onCancel = {},
        modifier = Modifier.width(LinkSizes.phonePreviewWidth),
        cta = stringResource(UiRes.string.action_cancel),
    )
}

/**
 * The Boolean argument is never read, so both values render the same padded content.
 */
internal val lambda1173433326: @Composable (Boolean) -> Unit = {
    ChooseDevicesContent(
        devices = previewDevices,
        onShare = {},
        onCancel = {},
        modifier = Modifier.padding(
            start = LinkTheme.spacing.s4,
            end = LinkTheme.spacing.s4,
            bottom = LinkTheme.spacing.s6,
        ),
    )
}

/**
 * Its body matches the lambda above, with s4 side padding and s6 bottom padding.
 */
internal val lambdaNeg1847890636: @Composable (Boolean) -> Unit = {
    ChooseDevicesContent(
        devices = previewDevices,
        onShare = {},
        onCancel = {},
        modifier = Modifier.padding(
            start = LinkTheme.spacing.s4,
            end = LinkTheme.spacing.s4,
            bottom = LinkTheme.spacing.s6,
        ),
    )
}

/**
 * YourDevicesCard takes only onShare, so no cancel callback is supplied.
 */
internal val lambdaNeg2075658761: @Composable () -> Unit = {
    YourDevicesCard(
        devices = previewDevices.copy(updatedLastAt = "9 Dec 2026"),
        onShare = {},
        modifier = Modifier.width(LinkSizes.phonePreviewWidth),
    )
}
