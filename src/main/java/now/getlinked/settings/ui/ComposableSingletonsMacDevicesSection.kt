/*
 * Supplies fixed, argument-free pieces for the Mac devices section: a device tile, a caption and a
 * badge. Each one looks up its icon or string through the resource accessors when it composes,
 * instead of receiving it as a parameter.
 */
package now.getlinked.settings.ui

import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.Res
import now.getlinked.designsystem.resources.ic_mac
import now.getlinked.ui.resources.sharing_mac_join_menu
import org.jetbrains.compose.resources.stringResource
import now.getlinked.ui.resources.Res as UiRes

@Suppress("ktlint:standard:function-naming", "ktlint:standard:property-naming")
@androidx.compose.runtime.Composable
private fun MacDevicesSectionDeviceTile() {
    // The tile gets the Mac drawable from the design-system Res, and its enabled flag is passed
    // explicitly as true.
    now.getlinked.link.ui.DeviceTile(painterResource(Res.drawable.ic_mac), enabled = true)
}

@Suppress("ktlint:standard:function-naming", "ktlint:standard:property-naming")
@androidx.compose.runtime.Composable
private fun MacDevicesSectionJoinMenuText() {
    // UiRes is the UI module's Res under another name, so it doesn't collide with the
    // design-system Res used for the icon.
    androidx.compose.material3.Text(stringResource(UiRes.string.sharing_mac_join_menu))
}

@Suppress("ktlint:standard:function-naming", "ktlint:standard:property-naming")
@androidx.compose.runtime.Composable
private fun androidx.compose.foundation.layout.RowScope.MacDevicesSectionProBadge() {
    now.getlinked.designsystem.components.ProBadge()
}
