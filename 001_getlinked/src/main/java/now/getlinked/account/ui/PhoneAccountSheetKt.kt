/*
 * Builds the phone version of the account modal sheet and the small composables that fill it. The
 * sheet forwards the account state to PhoneAccountContent and turns row taps into changes on three
 * Boolean states owned by the caller: confirming for the sign-out confirmation, home for the
 * Google Home view, and visitedHome for whether that view has been seen. Leaving the sheet always
 * runs onDismiss before the follow-up action, whether that is choosing devices, opening a store
 * request or signing out.
 */
package now.getlinked.account.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.KeyboardArrowRight
import androidx.compose.material.icons.outlined.Devices
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.testTag
import now.getlinked.designsystem.components.ModalSheet
import now.getlinked.designsystem.components.SegmentRow
import now.getlinked.googlehome.ui.GoogleHomeSegmentRow
import now.getlinked.googlehome.ui.GoogleHomeUiState
import now.getlinked.store.ui.StoreRequest
import now.getlinked.store.ui.YourDevices
import now.getlinked.store.ui.summary
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.your_devices_title
import org.jetbrains.compose.resources.stringResource

/**
 * Test tags that end-to-end tests use to find the sheet and its devices row, so changing either
 * string breaks those lookups.
 */
internal const val TAG_ACCOUNT_SHEET = "e2e:account.sheet"
internal const val TAG_ACCOUNT_YOUR_DEVICES = "e2e:account.yourDevices"

internal fun onStoreRequestAsked(onDismiss: () -> Unit, open: (StoreRequest) -> Unit, asked: StoreRequest) {
    // Close the account sheet, then open the asked store request.
    onDismiss()
    open(asked)
}

/**
 * Shows PhoneAccountContent inside ModalSheet, which supplies sideBySide. The Google Home
 * highlight shows only until that view has been visited: a highlight of true with visitedHome true
 * gives false. onRemove and onGoogleHome are remembered without keys, so they keep the first
 * confirming and home states they were given.
 */
@Composable
internal fun phoneAccountModalSheet(
    onDismiss: () -> Unit,
    highlightGoogleHome: Boolean,
    state: AccountUiState,
    onManageDevices: () -> Unit,
    onPlan: () -> Unit,
    onEvent: (AccountEvent) -> Unit,
    visitedHome: MutableState<Boolean>,
    confirming: MutableState<Boolean>,
    home: MutableState<Boolean>,
) = ModalSheet(onDismiss) { sideBySide ->
    PhoneAccountContent(
        state, onRemove = remember { { confirming.writeConfirming(true) } }, modifier = Modifier.testTag(TAG_ACCOUNT_SHEET),
        onManageDevices, onPlan,
        onChooseDevices = remember(onDismiss, onEvent) { { onDismiss(); onEvent(AccountEvent.ChooseDevices) } },
        sideBySide, onGoogleHome = remember { { home.writeHome(true) } },
        highlightGoogleHome = highlightGoogleHome && !visitedHome.readVisitedHome(), onEvent,
    )
}

// Closes the confirmation and the sheet, then signs out.
internal fun onSignOutConfirmed(
    onDismiss: () -> Unit,
    onEvent: (AccountEvent) -> Unit,
    confirming: MutableState<Boolean>,
) {
    confirming.writeConfirming(false)
    onDismiss()
    onEvent(AccountEvent.SignOut)
}

/**
 * All three read/write pairs just get or set value and behave the same. Only the receiver decides
 * which flag changes, so passing the wrong state to one of them goes unnoticed.
 */
private fun MutableState<Boolean>.readConfirming() = value
private fun MutableState<Boolean>.writeConfirming(value: Boolean) { this.value = value }

private fun MutableState<Boolean>.readHome() = value
private fun MutableState<Boolean>.writeHome(value: Boolean) { this.value = value }

private fun MutableState<Boolean>.readVisitedHome() = value
private fun MutableState<Boolean>.writeVisitedHome(value: Boolean) { this.value = value }

/** Ignores the event. */
private fun AccountEvent.acceptEvent() {
}

/**
 * Passes the state straight to AccountWho.
 */
@Composable
internal fun AccountWhoPane(state: AccountUiState) = AccountWho(state)

/**
 * Forwards every argument to AccountRows in the same order it receives them.
 */
@Composable
internal fun AccountRowsPane(
    state: AccountUiState,
    onPlan: () -> Unit,
    onManageDevices: () -> Unit,
    onRemove: () -> Unit,
    onChooseDevices: () -> Unit,
    onGoogleHome: () -> Unit,
    highlightGoogleHome: Boolean,
    onEvent: (AccountEvent) -> Unit,
) = AccountRows(state, onPlan, onManageDevices = onManageDevices,
    onRemove, onChooseDevices, onGoogleHome, highlightGoogleHome, onEvent)

/**
 * Draws the account header and then its rows one after the other, so how they are laid out depends
 * on the caller's container.
 */
@Composable
internal fun AccountWhoAndRows(
    state: AccountUiState,
    onPlan: () -> Unit,
    onManageDevices: () -> Unit,
    onRemove: () -> Unit,
    onChooseDevices: () -> Unit,
    onGoogleHome: () -> Unit,
    highlightGoogleHome: Boolean,
    onEvent: (AccountEvent) -> Unit,
) {
    AccountWho(state)
    AccountRows(
        state, onPlan, onManageDevices, onRemove, onChooseDevices, onGoogleHome,
        highlightGoogleHome = highlightGoogleHome, onEvent,
    )
}

/**
 * The label comes from string resources and the summary from devices.summary(). Both icons have no
 * content description, so accessibility services read only the text.
 */
@Composable
internal fun YourDevicesRow(
    devices: YourDevices,
    onChooseDevices: () -> Unit,
    shape: Shape,
) = SegmentRow(
    shape,
    label = stringResource(Res.string.your_devices_title),
    modifier = Modifier.testTag(TAG_ACCOUNT_YOUR_DEVICES),
    summary = devices.summary(),
    onClick = onChooseDevices,
    leading = { Icon(Icons.Outlined.Devices, contentDescription = null) },
    trailing = { Icon(Icons.AutoMirrored.Outlined.KeyboardArrowRight, contentDescription = null) },
)

/**
 * Forwards the Google Home state, the shape, the tap handler and the highlight flag to
 * GoogleHomeSegmentRow.
 */
@Composable
internal fun GoogleHomeRow(
    home: GoogleHomeUiState,
    onGoogleHome: () -> Unit,
    highlightGoogleHome: Boolean,
    shape: Shape,
) = GoogleHomeSegmentRow(home, shape, onGoogleHome, highlighted = highlightGoogleHome)
