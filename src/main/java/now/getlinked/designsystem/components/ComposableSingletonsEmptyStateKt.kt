/*
 * Builds three composable lambdas once and nests them for the EmptyState preview. The Wallpaper
 * lambda passes the search-result lambda as its content, and that lambda passes the Clear Search
 * pill lambda to EmptyState. Each body reads the earlier field when it runs and checks its
 * $changed bits first. It wraps its work in trace events only while tracing is in progress, and
 * otherwise skips to the end of its group.
 */
package now.getlinked.designsystem.components

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.Res
import now.getlinked.designsystem.resources.ic_search

// Holds the singleton composable lambdas used by the EmptyState preview.
internal object `ComposableSingletons$EmptyStateKt` {
  // "Clear Search" ghost pill button with a no-op click handler.
  internal val `lambda$1176872380`: Function2<Composer, Int, Unit> =
      composableLambdaInstance(1176872380, false) { it: Composer, `$changed`: Int ->
        sourceInformation(it, "C63@2683L2,63@2731L7,63@2646L106:EmptyState.kt#lxhfds")
        // The same two-bit test applies here: $changed = 2 masks to 2, so execution can be
        // skipped, while 0 or 1 masks to a value other than 2 and forces the body to run.
        if (it.shouldExecute(`$changed` and 0x3 != 2, `$changed` and 0x1)) {
          if (isTraceInProgress()) {
            traceEventStart(1176872380, `$changed`, -1,
                "now.getlinked.designsystem.components.ComposableSingletons${'$'}EmptyStateKt.lambda${'$'}1176872380.<anonymous> (EmptyState.kt:63)")
          }
          // Remembered so the click handler keeps its identity across recompositions.
          sourceInformationMarkerStart(it, 1397959582, "CC(remember):EmptyState.kt#9igjgp")
          // rememberedValue returns Composer.Empty only the first time this slot is composed. Only
          // then is a new empty handler created and stored. Later passes cast the stored value
          // back, so PillButton always receives the same instance.
          val remembered = it.rememberedValue()
          val onClick: Function0<Unit> =
              if (remembered == Composer.Empty) {
                val value: Function0<Unit> = { }
                it.updateRememberedValue(value)
                value
              } else {
                remembered as Function0<Unit>
              }
          sourceInformationMarkerEnd(it)
          // The control size is read from LinkTheme density at call time, so the pill follows
          // whichever density the surrounding theme provides.
          PillButton(
              "Clear Search",
              onClick,
              null,
              PillStyle.Ghost,
              null,
              false,
              LinkTheme.getDensity(it, 6).smallControl,
              false,
              null,
              false,
              it,
              3126,
              948
          )
          if (isTraceInProgress()) {
            traceEventEnd()
          }
        } else {
          it.skipToGroupEnd()
        }
      } as Function2<Composer, Int, Unit>

  // Empty search result shown inside the wallpaper.
  internal val `lambda$_219454233`: Function3<BoxScope, Composer, Int, Unit> =
      composableLambdaInstance(-219454233, false) { `$this$Wallpaper`: BoxScope, it: Composer, `$changed`: Int ->
        sourceInformation(it, "C60@2419L39,59@2391L378:EmptyState.kt#lxhfds")
        // With a BoxScope receiver the mask is 0x11, which covers bits 0 and 4. For example,
        // $changed = 16 gives 16 and the body may be skipped, while 17 masks to 17, which differs
        // from 16, so the body runs.
        if (it.shouldExecute(`$changed` and 0x11 != 16, `$changed` and 0x1)) {
          if (isTraceInProgress()) {
            traceEventStart(-219454233, `$changed`, -1,
                "now.getlinked.designsystem.components.ComposableSingletons${'$'}EmptyStateKt.lambda${'$'}-219454233.<anonymous> (EmptyState.kt:59)")
          }
          // The search icon is resolved through painterResource with the current composer. The
          // already built Clear Search lambda is passed in rather than a new lambda, so it keeps a
          // stable identity.
          EmptyState(
              painterResource(Res.drawable.ic_search, it, 0x0),
              "No files match “beach”",
              "Search looks at file names in Camera. Try another word or open a different folder.",
              null,
              `lambda$1176872380`,
              it,
              0x61B0,
              0x8
          )
          if (isTraceInProgress()) {
            traceEventEnd()
          }
        } else {
          it.skipToGroupEnd()
        }
      } as Function3<BoxScope, Composer, Int, Unit>

  // Padded wallpaper hosting the empty state.
  internal val `lambda$1456392329`: Function2<Composer, Int, Unit> =
      composableLambdaInstance(1456392329, false) { it: Composer, `$changed`: Int ->
        sourceInformation(it, "C58@2364L7,58@2327L452:EmptyState.kt#lxhfds")
        if (it.shouldExecute(`$changed` and 0x3 != 2, `$changed` and 0x1)) {
          if (isTraceInProgress()) {
            traceEventStart(1456392329, `$changed`, -1,
                "now.getlinked.designsystem.components.ComposableSingletons${'$'}EmptyStateKt.lambda${'$'}1456392329.<anonymous> (EmptyState.kt:58)")
          }
          // Padding comes from the s6 spacing token of the current theme. The search-result lambda
          // is supplied as the Wallpaper content and receives its BoxScope.
          Wallpaper(
              Modifier.padding(LinkTheme.getSpacing(it, 6).s6),
              false,
              `lambda$_219454233`,
              it,
              0x180,
              2
          )
          if (isTraceInProgress()) {
            traceEventEnd()
          }
        } else {
          // Skipping here also skips the nested Wallpaper and EmptyState calls, because they live
          // inside this group.
          it.skipToGroupEnd()
        }
      } as Function2<Composer, Int, Unit>
}
