/*
 * Holds two fixed ResetCard lambdas, one passing false and one true, each with an empty callback.
 */
package now.getlinked.settings.ui

import androidx.compose.runtime.Composable

// Shared composable lambdas used by the Mac connection section.
object `ComposableSingletons$MacConnectionSectionKt` {
    internal val `lambda$1389218278`: @Composable () -> Unit = {
        ResetCard(false, {})
    }

    internal val `lambda$_978089048`: @Composable () -> Unit = {
        ResetCard(true, {})
    }
}
