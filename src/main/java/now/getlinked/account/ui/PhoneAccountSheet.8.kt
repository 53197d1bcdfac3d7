/*
 * Previews of the phone account sheet across screen sizes, plans and account states. Each preview
 * goes through sheetOnAt, which sets the plan, entitlement and store-opening locals before calling
 * sheetOnModal. The private helpers below act on a shared open flag: the close-and-act helpers
 * clear it before running their callback, and the other two read or write it directly.
 */
package now.getlinked.account.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import now.getlinked.designsystem.components.PreviewScreen
import now.getlinked.store.domain.Entitlement
import now.getlinked.store.ui.LocalEntitlement
import now.getlinked.store.ui.LocalOpenStore
import now.getlinked.store.ui.LocalPlan
import now.getlinked.store.ui.PlanUiState
import now.getlinked.store.ui.StoreRequest
import org.jetbrains.compose.ui.tooling.preview.Preview

@Preview @Composable
private fun PhoneAccountSheetOnSmallPhonePreview() {
    sheetOnAt(PreviewScreen.SmallPhone)
}

@Preview @Composable
private fun PhoneAccountSheetFreeOnSmallPhonePreview() {
    // PlanUiState(false) makes plan.pro false, so sheetOnAt also provides Entitlement.Free for
    // this preview.
    sheetOnAt(PreviewScreen.SmallPhone, plan = PlanUiState(false))
}

@Preview @Composable
private fun PhoneAccountSheetOnFoldCoverPreview() {
    sheetOnAt(PreviewScreen.FoldCover)
}

@Preview @Composable
private fun PhoneAccountSheetOnPhoneLandscapePreview() {
    sheetOnAt(PreviewScreen.PhoneLandscape)
}

@Preview @Composable
private fun PhoneAccountSheetMethodsOnIPadLandscapePreview() {
    sheetOnAt(PreviewScreen.IPadLandscape, state = SheetBothMethods)
}

@Preview @Composable
private fun PhoneAccountSheetMethodsOnIPadSplitPreview() {
    sheetOnAt(PreviewScreen.IPadSplit, state = SheetBothMethods)
}

@Preview @Composable
private fun PhoneAccountSheetMethodsOnTvPreview() {
    sheetOnAt(PreviewScreen.Tv, state = SheetWithApple)
}

// Only the first device is kept, so the sheet shows no Macs.
@Preview @Composable
private fun PhoneAccountSheetNoMacsPreview() {
    SheetPreview(SheetPreviewState.copy(devices = SheetPreviewState.devices.take(1)))
}

/**
 * Defaults give a Pro plan, the standard preview state and no Google Home highlight, so a preview
 * only names what it changes.
 */
@Composable private fun sheetOnAt(
    screen: PreviewScreen,
    state: AccountUiState = SheetPreviewState,
    plan: PlanUiState = PreviewPro,
    highlightGoogleHome: Boolean = false,
) {
    // The entitlement follows the plan: a Pro plan keeps the surrounding entitlement, and any
    // other plan forces Free, so the two locals never disagree.
    CompositionLocalProvider(
        LocalPlan provides plan,
        LocalEntitlement provides if (plan.pro) LocalEntitlement.current
        else Entitlement.Free,
        // Previews never open the store.
        LocalOpenStore provides remember { { _: StoreRequest -> } },
    ) { sheetOnModal(screen, state, highlightGoogleHome) }
}

/**
 * The sheet's open flag is cleared before the callback runs, so the callback always sees the sheet
 * already closed.
 */
private fun manageDevicesAndClose(onManageDevices: () -> Unit, open: MutableState<Boolean>) {
    open.value = false
    onManageDevices()
}

/**
 * The plan action uses the same order: close first, then act.
 */
private fun planAndClose(onPlan: () -> Unit, open: MutableState<Boolean>) {
    open.value = false
    onPlan()
}

/**
 * The label becomes the button's content description, so accessibility services announce exactly
 * that text.
 */
private fun accountButtonDescription(label: String, properties: SemanticsPropertyReceiver) {
    properties.contentDescription = label
}

// Forwards a device's Google Home visibility switch as an account event.
private fun showInGoogleHome(onEvent: (AccountEvent) -> Unit, deviceId: String, shown: Boolean) {
    onEvent(AccountEvent.ShowInGoogleHome(deviceId, shown))
}

/**
 * Reads the sheet's shared open flag.
 */
private fun isAccountButtonOpen(open: MutableState<Boolean>) = open.value

/**
 * Writes the same flag that the close-and-act helpers clear.
 */
private fun setAccountButtonOpen(open: MutableState<Boolean>, isOpen: Boolean) {
    open.value = isOpen
}
