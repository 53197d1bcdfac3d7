/*
 * Lays out the bottom of the store sheet's offers state: an optional payer row, a centred restore
 * button, then the legal footer built from the offer cards, with taps sent back as StoreEvent
 * values.
 */
package now.getlinked.store.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.store_restore
import org.jetbrains.compose.resources.stringResource

@Composable
private fun RestoreAndLegal(
    state: StoreUiState.Offers,
    onEvent: (StoreEvent) -> Unit,
) {
    // The payer row needs both conditions, so subscribed users and users with no known email skip
    // it.
    if (!state.subscribed && state.accountEmail != null) {
        Payer(state.accountEmail, onEvent)
    }

    // Restore-purchases button, shown whether or not an account email is known.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top,
    ) {
        // Restore is disabled while a purchase is pending or a move is running, and is marked busy
        // during a restore.
        PillButton(
            text = stringResource(Res.string.store_restore),
            onClick = { onEvent(StoreEvent.Restore) },
            modifier = Modifier.testTag("e2e:store.restore"),
            style = PillStyle.Ghost,
            enabled = state.buying == null && !state.moving,
            busy = state.restoring,
        )
    }

    StoreLegal(cards = state.cards)
}
