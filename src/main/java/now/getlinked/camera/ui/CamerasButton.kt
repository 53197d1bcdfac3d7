/*
 * Shows the cameras entry point as an elevated pill button with a camera icon. The localized
 * cameras title doubles as its content description, so screen readers can announce it. The caller
 * supplies the click action and any layout modifier.
 */
package now.getlinked.camera.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.IconPillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.components.Wallpaper
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.Res
import now.getlinked.designsystem.resources.ic_camera
import now.getlinked.ui.resources.Res as UiRes
import now.getlinked.ui.resources.cameras_title
import org.jetbrains.compose.resources.stringResource
import org.jetbrains.compose.ui.tooling.preview.Preview

@Composable
fun CamerasButton(onClick: () -> Unit, modifier: Modifier = Modifier) {
  IconPillButton(
    icon = painterResource(Res.drawable.ic_camera),
    contentDescription = stringResource(UiRes.string.cameras_title),
    onClick = onClick,
    modifier = modifier,
    style = PillStyle.Elevated
  )
}

/**
 * Preview only: draws the button inside the app theme and wallpaper, with a no-op click and s4
 * padding.
 */
@Preview
@Composable
private fun CamerasButtonPreview() {
  LinkTheme {
    Wallpaper(Modifier, true) {
      CamerasButton(onClick = {}, modifier = Modifier.padding(LinkTheme.spacing.s4))
    }
  }
}
