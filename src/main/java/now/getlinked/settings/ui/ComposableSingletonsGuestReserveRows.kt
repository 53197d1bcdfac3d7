/*
 * Holds reusable composable lambdas that draw guest reserve rows with fixed amounts and empty
 * callbacks. Each card lambda wraps a ColumnScope lambda in a TonalCard sized to
 * LinkSizes.overlayPanel, while the last lambda feeds items to a SegmentedList instead.
 */
package now.getlinked.settings.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.components.SegmentedList
import now.getlinked.designsystem.components.TonalCard

// Shared composable lambdas used by the guest reserve rows.
object `ComposableSingletons$GuestReserveRowsKt` {
    /**
     * Shows the zero amount; the TonalCard below supplies the ColumnScope receiver.
     */
    internal val `lambda$_1853232162`: @Composable ColumnScope.() -> Unit = {
        GuestReserveRows(0, {})
    }

    internal val `lambda$1311018221`: @Composable () -> Unit = {
        TonalCard(Modifier.width(LinkSizes.overlayPanel), content = `lambda$_1853232162`)
    }

    internal val `lambda$499260118`: @Composable ColumnScope.() -> Unit = {
        GuestReserveRows(5000, {})
    }

    internal val `lambda$601332711`: @Composable () -> Unit = {
        TonalCard(Modifier.width(LinkSizes.overlayPanel), content = `lambda$499260118`)
    }

    /**
     * Builds its rows through guestReserveItems inside the list's own scope, not through
     * GuestReserveRows.
     */
    internal val `lambda$_1571263473`: @Composable () -> Unit = {
        SegmentedList(Modifier.width(LinkSizes.overlayPanel)) {
            guestReserveItems(2000, {})
        }
    }
}
