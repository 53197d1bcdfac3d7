/*
 * Renders the App Store offers preview as a modal sheet over a chosen preview screen, inside a
 * default Material theme.
 */
package now.getlinked.store.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import now.getlinked.designsystem.components.ModalSheetOn
import now.getlinked.designsystem.components.PreviewScreen

/** Shows the App Store sheet as a modal sheet on the given preview [screen]. */
@Composable
private fun AppStoreOn(screen: PreviewScreen) {
    // Gives the sheet and its content the default Material colors and typography.
    MaterialTheme {
        ModalSheetOn(screen) {
            StoreAppStoreOffersPreview()
        }
    }
}
