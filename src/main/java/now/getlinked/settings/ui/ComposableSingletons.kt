/*
 * Holds fixed composable lambdas that draw sample settings content with hard-coded data and
 * callbacks that do nothing. Each no-argument lambda draws a Wallpaper at a set width with spacing
 * s5 padding, and passes one of the BoxScope lambdas as its content. Each content lambda is
 * declared before the wrapper that uses it, because object properties initialize in declaration
 * order.
 */
package now.getlinked.settings.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.Wallpaper
import now.getlinked.display.domain.AppIconWeight
import now.getlinked.display.domain.DisplaySize
import now.getlinked.input.domain.ScreenEdge

object `ComposableSingletons$MacSettingsSectionsKt` {
  // Appearance card with the bold icon weight selected; selection events are ignored.
  internal val `lambda$-8326459`: @Composable BoxScope.() -> Unit = @Composable {
    MacAppearanceCard(selectedWeight = AppIconWeight.Bold, onSelect = {  })
  }

  /**
   * Reads the appearance-card lambda declared above. If this property moved above it, the value
   * read here would still be uninitialized.
   */
  internal val `lambda$446665831`: @Composable () -> Unit = @Composable {
    Wallpaper(modifier = Modifier.width(LinkSizes.floatingCard).padding(LinkTheme.spacing.s5),
        content = `lambda$-8326459`)
  }

  /**
   * Draws an unchecked CheckDot on its own, with no Wallpaper around it.
   */
  internal val `lambda$-621851533`: @Composable () -> Unit = @Composable {
    CheckDot(checked = false)
  }

  // Two devices: a phone blocked by its pointer and a selected Mac with a known display size.
  internal val `lambda$846290469`: @Composable BoxScope.() -> Unit = @Composable {
    // Both devices are enabled but leave at opposite edges, right and left. Only the second device
    // sets a display size, 2560 by 1440.
    val devices: List<ControlDevice> = listOf<ControlDevice>(ControlDevice("pixel", "Pixel 10 Pro Fold",
        DeviceControl(enabled = true, exitEdge = ScreenEdge.Right, blocker = ControlBlocker.DevicePointer)),
        ControlDevice("bb01", "Studio Mac", DeviceControl(enabled = true, exitEdge = ScreenEdge.Left,
        displaySize = DisplaySize(width = 2560, height = 1440)), selected = true))
    // onChange drops every update, so the group keeps showing this fixed state.
    PointerAndKeyboardGroup(pointerAndKeyboard = PointerAndKeyboard(enabled = true, devices =
        devices), onChange = {  })
  }

  /**
   * Uses the reading width, not the floating-card width used by the appearance card.
   */
  internal val `lambda$1950506695`: @Composable () -> Unit = @Composable {
    Wallpaper(modifier = Modifier.width(LinkSizes.readingWidth).padding(LinkTheme.spacing.s5),
        content = `lambda$846290469`)
  }

  // A single selected Mac whose control is blocked because the Mac is off.
  internal val `lambda$1723372846`: @Composable BoxScope.() -> Unit = @Composable {
    // This single device leaves from the top edge.
    PointerAndKeyboardGroup(pointerAndKeyboard = PointerAndKeyboard(enabled = true, devices =
        listOf<ControlDevice>(ControlDevice("bb01", "Studio Mac", DeviceControl(enabled = true,
        exitEdge = ScreenEdge.Top, blocker = ControlBlocker.MacOff), selected = true))), onChange = {  })
  }

  /**
   * Uses the same reading width and padding as the two-device wrapper.
   */
  internal val `lambda$1481898060`: @Composable () -> Unit = @Composable {
    Wallpaper(modifier = Modifier.width(LinkSizes.readingWidth).padding(LinkTheme.spacing.s5),
        content = `lambda$1723372846`)
  }
}
