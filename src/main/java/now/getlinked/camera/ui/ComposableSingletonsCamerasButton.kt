/*
 * Holds the cameras button preview content as shared lambdas: the outer one draws a wallpaper
 * whose content is the inner padded, no-op button.
 */
package now.getlinked.camera.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.Wallpaper

@Suppress(
  "ktlint:standard:property-naming",
  "ktlint:standard:backing-property-naming",
)
object ComposableSingletonsCamerasButton {
  internal val lambda_334840659: @Composable () -> Unit = {
    Wallpaper(Modifier, true, lambda360748811)
  }

  /**
   * lambda_334840659 reads this property only when it runs, after the object has finished
   * initializing, so declaring it later is fine.
   */
  internal val lambda360748811: @Composable BoxScope.() -> Unit = {
    CamerasButton(
      onClick = {
      },
      modifier = Modifier.padding(
        LinkTheme.spacing.s4
      ),
    )
  }
}
