/*
 * Renders three sample asks for preview, each pairing a card builder with a wrapper. Each BoxScope
 * lambda builds one sample ask and draws FeatureAskPopoverCard with three empty callbacks. The
 * matching no-receiver lambda hands it to Wallpaper as content, padded by the theme's s6 spacing.
 */
package now.getlinked.features.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.Wallpaper

// Preview content: each ask card shown on a padded wallpaper with no-op callbacks.
@Suppress("ClassName", "ObjectPropertyName", "ktlint:standard:class-naming")
internal object `ComposableSingletons$FeatureAskSheetKt` {
  /**
   * Uses samplePointerAsk with its default argument.
   */
  internal val `lambda$-1336102667`: @Composable BoxScope.() -> Unit = {
    val sample = samplePointerAsk()
    FeatureAskPopoverCard(
      sample,
      {},
      {},
      {},
    )
  }

  /**
   * The BoxScope receiver type of the lambda above is what lets it serve as Wallpaper's content.
   */
  internal val `lambda$339743895`: @Composable () -> Unit = {
    Wallpaper(
      modifier = Modifier.padding(LinkTheme.spacing.s6),
      content = `lambda$-1336102667`,
    )
  }

  /**
   * Same as the first pair except that true is passed to samplePointerAsk.
   */
  internal val `lambda$-2015860498`: @Composable BoxScope.() -> Unit = {
    val sample = samplePointerAsk(true)
    FeatureAskPopoverCard(
      sample,
      {},
      {},
      {},
    )
  }

  internal val `lambda$1601047308`: @Composable () -> Unit = {
    Wallpaper(
      modifier = Modifier.padding(LinkTheme.spacing.s6),
      content = `lambda$-2015860498`,
    )
  }

  /**
   * Swaps in sampleWebcamReady as the sample.
   */
  internal val `lambda$745026453`: @Composable BoxScope.() -> Unit = {
    val sample = sampleWebcamReady()
    FeatureAskPopoverCard(
      sample,
      {},
      {},
      {},
    )
  }

  internal val `lambda$1200018743`: @Composable () -> Unit = {
    Wallpaper(
      modifier = Modifier.padding(LinkTheme.spacing.s6),
      content = `lambda$745026453`,
    )
  }
}
