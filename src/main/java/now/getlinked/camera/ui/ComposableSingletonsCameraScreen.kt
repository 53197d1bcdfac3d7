/*
 * Holds one composable lambda that draws a status dot marked online, kept as a single shared
 * instance.
 */
package now.getlinked.camera.ui

import androidx.compose.runtime.Composable

import now.getlinked.designsystem.components.StatusDot

@Suppress(
  "ktlint:standard:property-naming",
  "ktlint:standard:backing-property-naming",
)
object ComposableSingletonsCameraScreen {
  internal val lambda_9471858: @Composable () -> Unit = {
    StatusDot(isOnline = true)
  }
}
