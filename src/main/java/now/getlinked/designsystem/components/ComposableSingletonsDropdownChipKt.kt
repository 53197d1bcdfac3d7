/*
 * Builds one composable lambda, once, that draws a CheckMark so that DropdownChip can reuse the
 * same instance. Its body runs only when the change bits allow it, and it is wrapped in trace
 * events only while tracing is active.
 */
package now.getlinked.designsystem.components

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

// Holds the singleton composable lambdas used by DropdownChip.
internal object `ComposableSingletons$DropdownChipKt` {
  // Check mark shown next to the selected dropdown entry.
  internal val `lambda$_669656502`: Function2<Composer, Int, Unit> =
      composableLambdaInstance(-669656502, false) { it: Composer, `$changed`: Int ->
        sourceInformation(it, "C69@3037L11:DropdownChip.kt#lxhfds")
        // The low two bits of $changed equal 2 only when the caller reports nothing new. For
        // example, $changed = 2 gives 2 and 3 = 2, so the first argument is false and the else
        // branch may skip to the group end.
        if (it.shouldExecute(`$changed` and 0x3 != 2, `$changed` and 0x1)) {
          if (isTraceInProgress()) {
            traceEventStart(-669656502, `$changed`, -1,
                "now.getlinked.designsystem.components.ComposableSingletons${'$'}DropdownChipKt.lambda${'$'}-669656502.<anonymous> (DropdownChip.kt:69)")
          }
          CheckMark(null, it, 0, 1)
          if (isTraceInProgress()) {
            traceEventEnd()
          }
        } else {
          it.skipToGroupEnd()
        }
      } as Function2<Composer, Int, Unit>
}
