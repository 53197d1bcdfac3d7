/*
 * Shows the phone account menu as a sheet. It can swap in a Google Home detail page in place, and
 * it layers a sign-out confirmation dialog over the menu. The flags confirming, home and
 * visitedHome are held here and passed down to the sheet around PhoneAccountContent. While the detail page is
 * showing, the menu and the dialog are skipped.
 */
package now.getlinked.account.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import now.getlinked.googlehome.ui.GoogleHomeSheet
import now.getlinked.store.ui.LocalOpenStore
import now.getlinked.store.ui.StoreRequest
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.account_sign_out_body
import now.getlinked.ui.resources.account_sign_out_title
import org.jetbrains.compose.resources.stringResource

@Composable
internal fun PhoneAccountSheet(
    state: AccountUiState,
    onEvent: (AccountEvent) -> Unit,
    onDismiss: () -> Unit,
    onManageDevices: () -> Unit = {},
    onPlan: () -> Unit = {},
    highlightGoogleHome: Boolean = false,
) {
    val confirming = remember { mutableStateOf(false) }
    val home = remember { mutableStateOf(false) }
    // Set once the Google Home page has been opened on this sheet.
    val visitedHome = remember { mutableStateOf(false) }
    // Keyed on home, so this reruns each time home flips. visitedHome stays true after Back and is
    // passed to the content.
    LaunchedEffect(home.value) {
        if (home.value) {
            visitedHome.value = true
        }
    }
    val googleHome = state.googleHome
    // If home is set but the state has no Google Home data, the menu is shown instead.
    if (home.value && googleHome != null) {
        // Swap the menu for the Google Home detail page on the same sheet; Back returns to the menu.
        GoogleHomeSheet(
            state = googleHome,
            onDismiss = { home.value = false },
            onShow = { id, shown -> onEvent(AccountEvent.ShowInGoogleHome(id, shown)) },
        )
        // This early return skips the menu and the sign-out dialog while the detail page is open.
        return
    }
    val openStore = LocalOpenStore.current
    // When a store opener is provided, re-provide it wrapped together with onDismiss.
    val openStoreFn: ((StoreRequest) -> Unit)? = openStore?.let {
        // Keyed on onDismiss and the outer opener, so the wrapper is rebuilt only when either
        // changes. Without an outer opener, null is provided.
        remember(onDismiss, it) { { asked: StoreRequest -> onStoreRequestAsked(onDismiss, it, asked) } }
    }
    CompositionLocalProvider(LocalOpenStore provides openStoreFn) {
        phoneAccountModalSheet(
            onDismiss = onDismiss,
            highlightGoogleHome = highlightGoogleHome,
            state = state,
            onManageDevices = onManageDevices,
            onPlan = onPlan,
            onEvent = onEvent,
            visitedHome = visitedHome,
            confirming = confirming,
            home = home,
        )
    }

    // The dialog is composed after the menu, so it sits on top of it.
    if (confirming.value) {
        val title = stringResource(Res.string.account_sign_out_title)
        val body = stringResource(Res.string.account_sign_out_body)
        // Remembered so recompositions reuse the same callbacks. onSignOutConfirmed clears
        // confirming, closes the sheet and signs out.
        val onConfirm = remember(onDismiss, onEvent) { { onSignOutConfirmed(onDismiss, onEvent, confirming) } }
        val onCancel = remember { { confirming.value = false } }
        SignOutDialog(title = title, body = body, onConfirm = onConfirm, onCancel = onCancel)
    }
}
