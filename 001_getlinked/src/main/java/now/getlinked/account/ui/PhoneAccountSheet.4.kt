/*
 * Shows account content either as two equal-width columns in a row or as one column, depending on
 * sideBySide. The same state and callbacks go to whichever content builder runs, so both layouts
 * offer the same actions.
 */
package now.getlinked.account.ui

import android.util.Log
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import now.getlinked.designsystem.LinkTheme

/**
 * Only onRemove must be supplied; the other callbacks default to doing nothing, and onEvent
 * defaults to logging each event at debug level.
 */
@Composable
fun PhoneAccountContent(
    state: AccountUiState,
    onRemove: () -> Unit,
    modifier: Modifier = Modifier,
    onManageDevices: () -> Unit = {},
    onPlan: () -> Unit = {},
    onChooseDevices: () -> Unit = {},
    // Lays the status and the actions out in two columns instead of one stacked column.
    sideBySide: Boolean = false,
    // Opens Google Home.
    onGoogleHome: () -> Unit = {},
    // Highlights the Google Home button.
    highlightGoogleHome: Boolean = false,
    onEvent: (AccountEvent) -> Unit = { Log.d("PhoneAccountSheet", "event $it") },
) {
    val spacing = LinkTheme.spacing
    // The caller's modifier comes first, then full width and padding: S4 at the sides, S6 at the
    // bottom and none at the top.
    val outerMod = modifier
        .fillMaxWidth()
        .padding(
            start = spacing.s4, end = spacing.s4,
            bottom = spacing.s6,
        )
    if (sideBySide) {
        Row(
            modifier = outerMod,
            horizontalArrangement = Arrangement.spacedBy(spacing.s4),
            // The two columns may differ in height, so they are centred vertically.
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Both columns take weight 1f, so they split the row evenly after the S4 gap. For
            // example, a 400 dp row with a 16 dp gap gives each column 192 dp.
            AccountColumn(modifier = Modifier.weight(1f)) {
                AccountWhoPane(state)
            }
            AccountColumn(modifier = Modifier.weight(1f)) {
                AccountRowsPane(
                    state,
                    onPlan,
                    onManageDevices,
                    onRemove,
                    onChooseDevices,
                    onGoogleHome,
                    highlightGoogleHome,
                    onEvent,
                )
            }
        }
    } else {
        // Here outerMod sits on the single column itself. In the two-column layout it sits on the
        // Row instead, and each column gets only its weight.
        AccountColumn(modifier = outerMod) {
            AccountWhoAndRows(
                state, onPlan, onManageDevices, onRemove, onChooseDevices, onGoogleHome,
                highlightGoogleHome, onEvent,
            )
        }
    }
}
