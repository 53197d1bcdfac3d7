/*
 * Holds fixed composable lambdas that show the watch notice screen, edge tab and capsule with set
 * device labels, flag combinations and empty callbacks.
 */
package now.getlinked.remotecamera.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

// Lambdas composable fixas usadas pelas prévias dos indicadores do relógio.
object ComposableSingletonsWatchIndicatorsKt {

  val noticeMacBook: @Composable () -> Unit = {
    WatchNoticeScreen("MacBook Pro", true, true, true, {}, {}, {})
  }

  /**
   * Differs from noticeMacBook only in the first and third flags, which are false here.
   */
  val noticePixel: @Composable () -> Unit = {
    WatchNoticeScreen("Pixel 9 Pro", false, true, false, {}, {}, {})
  }

  val edgeTabCollapsed: @Composable () -> Unit = {
    WatchEdgeTab("MacBook Pro", "Back camera", false, false, {}, {})
  }

  /**
   * Same labels as edgeTabCollapsed, with both flags set to true.
   */
  val edgeTabExpanded: @Composable () -> Unit = {
    WatchEdgeTab("MacBook Pro", "Back camera", true, true, {}, {})
  }

  val capsulePixel: @Composable () -> Unit = {
    WatchCapsule("Pixel 9 Pro", true, true, {})
  }

  /**
   * Makes the same call as noticePixel, but as a BoxScope receiver lambda, so it fits where Box
   * content is expected.
   */
  val noticePixelOnScreen: @Composable BoxScope.() -> Unit = {
    WatchNoticeScreen("Pixel 9 Pro", false, true, false, {}, {}, {})
  }
}
