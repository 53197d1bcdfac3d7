/*
 * Presents the Google Home handoff page inside a modal bottom sheet. GoogleHomeSheet wraps the
 * sheet in ClosingFirst, which replaces the ambient store opener so that any store request made
 * from the page first dismisses the sheet and then reaches the outer opener. Step is a small
 * title-over-body text block.
 */
package now.getlinked.googlehome.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import now.getlinked.designsystem.LinkTheme
import now.getlinked.store.ui.LocalOpenStore
import now.getlinked.store.ui.StoreRequest

/**
 * Shows the title above the body, spaced by the theme's s1 step, with the body in the text2
 * colour.
 */
@Composable
internal fun Step(
    title: String,
    body: String,
) {
    Column(
        verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s1),
    ) {
        Text(title, style = MaterialTheme.typography.titleSmall)
        Text(
            body,
            style = MaterialTheme.typography.bodyMedium,
            color = LinkTheme.colors.text2,
        )
    }
}

/**
 * The Google Home handoff as a bottom sheet.
 *
 * @param state what to show
 * @param onDismiss close the sheet
 * @param onShow passed on to the page; defaults to a no-op
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun GoogleHomeSheet(
    state: GoogleHomeUiState,
    onDismiss: () -> Unit,
    onShow: ((sid: String, vertical: Boolean) -> Unit)? = { _, _ -> },
) {
    // Wrapping outside the sheet means the page reads the replaced LocalOpenStore.
    ClosingFirst(onDismiss) {
        ModalBottomSheet(onDismissRequest = onDismiss) {
            GoogleHomeContent(
                state = state,
                onShow = onShow,
            )
        }
    }
}

// A store opened from within the content closes this sheet first, then opens.
@Composable
internal fun ClosingFirst(
    onDismiss: () -> Unit,
    content: @Composable () -> Unit,
) {
    // If no opener is provided, null is passed down unchanged, so the content sees none either;
    // otherwise the wrapper is remembered for each onDismiss and store pair.
    val open = LocalOpenStore.current
    CompositionLocalProvider(
        LocalOpenStore provides
            open?.let { store ->
                remember(onDismiss, store) {
                    { asked: StoreRequest ->
                        onDismiss()
                        store(asked)
                    }
                }
            },
        content = content,
    )
}
