/*
 * Holds two argument-free composable lambdas: one that draws nothing, and one that renders the
 * legal note with centred text.
 */
package now.getlinked.account.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextAlign
import now.getlinked.legal.ui.LegalNote

internal object SignInButtonsSingletons {
    // Empty content slot.
    @JvmField
    val emptyContent: @Composable () -> Unit = {}

    @JvmField
    val centeredLegalNote: @Composable () -> Unit = {
        LegalNote(textAlign = TextAlign.Center)
    }
}
