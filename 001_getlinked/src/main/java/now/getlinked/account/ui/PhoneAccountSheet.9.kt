/*
 * Preview helpers for the phone account sheet: a modal host for a preview screen passes its
 * side-by-side flag down to the account content, and a separate wrapper applies the touch-density
 * theme.
 */
package now.getlinked.account.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import now.getlinked.designsystem.LinkDensity
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.ModalSheetOn
import now.getlinked.designsystem.components.PreviewScreen
import now.getlinked.store.ui.StoreRequest

@Composable
private fun sheetPreviewTheme(state: AccountUiState) {
  LinkTheme(density = LinkDensity.Touch) { SheetPreviewContent(state) }
}

// Store requests are ignored in previews.
private fun ignoreStoreRequest(request: StoreRequest) {}

@Composable
private fun sheetOnContent(
  state: AccountUiState,
  highlightGoogleHome: Boolean,
  sideBySide: Boolean,
) {
  PhoneAccountContent(
    state,
    remember { {} },
    sideBySide = sideBySide,
    highlightGoogleHome = highlightGoogleHome,
  )
}

@Composable
private fun sheetOnModal(
  screen: PreviewScreen,
  state: AccountUiState,
  highlightGoogleHome: Boolean,
) {
  // ModalSheetOn supplies sideBySide, and the state and highlight flag pass through unchanged.
  ModalSheetOn(screen) { sideBySide ->
    sheetOnContent(
      state = state,
      highlightGoogleHome = highlightGoogleHome,
      sideBySide = sideBySide,
    )
  }
}
