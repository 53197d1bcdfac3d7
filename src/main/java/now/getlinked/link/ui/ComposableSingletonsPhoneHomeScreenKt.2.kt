/*
 * Holds composable lambdas, each created once as a field, that draw pieces of the phone home
 * screen or whole previews of it. Most previews start from the shared previewHome state and copy
 * it with link, macs, pause or Android device values changed. The casts to
 * PhoneLinkStatus.Connected require previewHome.link to be Connected; otherwise they throw
 * ClassCastException.
 */
package now.getlinked.link.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.ProBadge
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.Res
import now.getlinked.designsystem.resources.ic_tv
import now.getlinked.link.domain.MacAway
import now.getlinked.link.domain.MacKind

/**
 * Composable lambdas of the phone home screen and its previews.
 */
object ComposableSingletonsPhoneHomeScreenKt {
  /**
   * A Box with no content, sized only by the theme's heroPill height, so it takes up space without
   * drawing anything.
   */
  @JvmField
  internal val lambda_1: @Composable () -> Unit = {
    Box(Modifier.height(LinkTheme.density.heroPill))
  }

  @JvmField
  internal val lambda_2: @Composable () -> Unit = {
    ProBadge()
  }

  @JvmField
  internal val lambda_3: @Composable () -> Unit = {
    ProBadge()
  }

  @JvmField
  internal val lambda_4: @Composable () -> Unit = {
    ThisDeviceStatus()
  }

  @JvmField
  internal val lambda_5: @Composable () -> Unit = {
    DeviceTile(painterResource(Res.drawable.ic_tv))
  }

  /**
   * One-Mac preview: turns off hasMultipleMacs and showMacPicker and replaces the Mac list with a
   * single connected IMac row.
   */
  @JvmField
  internal val lambda_6: @Composable () -> Unit = {
    PhoneHomePreview(
      previewHome.copy(
        link = (previewHome.link as PhoneLinkStatus.Connected).copy(
          hasMultipleMacs = false,
          showMacPicker = false,
        ),
        macs = listOf(
          MacRow("bb01", "Studio iMac", MacRowStatus.Connected, kind = MacKind.IMac),
        ),
      ),
    )
  }

  // Home screen shown inside the app shell of the devices tab preview.
  private val phoneAppShellContent: @Composable () -> Unit = {
    val state = previewHome.copy(
      link = (previewHome.link as PhoneLinkStatus.Connected).copy("Sam Rivera's MacBook Pro 14-inch"),
    )
    PhoneHomeScreen(state, {})
  }

  /**
   * Puts phoneAppShellContent inside the shell with the Devices tab selected and a no-op tab
   * callback. That content's copy passes the Mac name as Connected's first constructor argument.
   */
  @JvmField
  val lambda_7: @Composable BoxScope.() -> Unit = {
    PhoneAppShell(PhoneTab.Devices, {}, content = phoneAppShellContent)
  }

  /**
   * previewHome with a default ThisDevicePaused, drawn directly by PhoneHomeScreen instead of
   * PhoneHomePreview.
   */
  @JvmField
  internal val lambda_8: @Composable BoxScope.() -> Unit = {
    PhoneHomeScreen(previewHome.copy(thisDevicePaused = ThisDevicePaused()), {})
  }

  /**
   * One shared Android device, made by sharedDevice with no argument.
   */
  @JvmField
  internal val lambda_9: @Composable () -> Unit = {
    PhoneHomePreview(previewHome, androidDevices = listOf(AndroidDeviceSamples.sharedDevice()))
  }

  /**
   * The same sample, made with sharedDevice(true).
   */
  @JvmField
  internal val lambda_10: @Composable () -> Unit = {
    PhoneHomePreview(previewHome, androidDevices = listOf(AndroidDeviceSamples.sharedDevice(true)))
  }

  /**
   * Searching for the named Mac while its away value is AwayFromHome.
   */
  @JvmField
  internal val lambda_11: @Composable () -> Unit = {
    PhoneHomePreview(
      previewHome.copy(
        link = PhoneLinkStatus.Searching("Sam's MacBook Pro", away = MacAway.AwayFromHome),
      ),
    )
  }

  @JvmField
  internal val lambda_12: @Composable () -> Unit = {
    PhoneHomePreview(
      previewHome.copy(
        link = PhoneLinkStatus.Searching("Sam's MacBook Pro", away = MacAway.AwayFromHome),
      ),
    )
  }
}
