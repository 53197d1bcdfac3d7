/*
 * Draws the store content inside a phone-width sheet for previews, stacking a handle bar above
 * StoreContent in one centred column; the caller supplies the state and an optional lead.
 */
package now.getlinked.store.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkTheme

// Phone-width sheet with its drag handle, holding the store content for previews.
@Composable
private fun SheetPreview(state: StoreUiState, lead: String? = null) {
    Column(
        modifier = Modifier
            .width(LinkSizes.phonePreviewWidth)
            .background(LinkTheme.colors.well, LinkTheme.shapes.sheet),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The handle is a fixed-size pill, padded above and below by sheetHandleGap so the content
        // starts below it.
        Box(
            modifier =
                Modifier
                    .padding(vertical = LinkSizes.sheetHandleGap)
                    .size(LinkSizes.sheetHandle)
                    .background(LinkTheme.colors.text3, LinkTheme.shapes.pill),
        )
        // onEvent drops every event, so taps in the preview change nothing.
        StoreContent(
            state = state,
            onEvent = {},
            request = lead?.let {
                // A null lead gives a null request; any other lead is wrapped as a StoreRequest.
                StoreRequest(it)
            },
        )
    }
}
