/*
 * Renders the store sheet's payer section from a single email string, and reports back to the
 * caller only by sending StoreEvent.ChangePlayAccount through onEvent.
 */
package now.getlinked.store.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextAlign
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.store_change_play_account
import now.getlinked.ui.resources.store_payer
import now.getlinked.ui.resources.store_payer_app_store
import org.jetbrains.compose.resources.stringResource

// Lays out the payer line of the store sheet and, outside the app store,
// a button to change the play account.
@Composable
private fun Payer(
    email: String,
    onEvent: (StoreEvent) -> Unit,
) {
    val spacing = LinkTheme.spacing
    // The test tag covers the whole section, so end-to-end tests can find caption and button
    // together; spacing s2 applies only when the button is present.
    Column(
        modifier = Modifier.fillMaxWidth().testTag("e2e:store.payer"),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(spacing.s2),
    ) {
        // Both payer strings go to storeString with the email as their argument, and that helper
        // decides which one is shown.
        Text(
            text = storeString(Res.string.store_payer, Res.string.store_payer_app_store, email),
            style = MaterialTheme.typography.bodySmall,
            color = LinkTheme.colors.text2,
            textAlign = TextAlign.Center,
        )
        if (!inAppStore()) {
            // remember(onEvent) keeps one click lambda across recompositions and rebuilds it only
            // when the caller passes a different onEvent.
            PillButton(
                text = stringResource(Res.string.store_change_play_account),
                onClick = remember(onEvent) { { onEvent(StoreEvent.ChangePlayAccount) } },
                style = PillStyle.Ghost,
            )
        }
    }
}
