/*
 * Builds the phone version of the account modal sheet and the small composables that fill it. The
 * sheet forwards the account state to PhoneAccountContent and turns row taps into changes on three
 * Boolean states owned by the caller: confirming for the sign-out confirmation, home for the
 * Google Home view, and visitedHome for whether that view has been seen. Leaving the sheet always
 * runs onDismiss before the follow-up action, whether that is choosing devices, opening a store
 * request or signing out.
 */
package now.getlinked.account.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.KeyboardArrowRight
import androidx.compose.material.icons.outlined.Devices
import androidx.compose.material.icons.rounded.Verified
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.testTag
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.Chevron
import now.getlinked.designsystem.components.ModalSheet
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.components.SegmentRow
import now.getlinked.designsystem.components.SegmentedListScope
import now.getlinked.designsystem.icons.LinkIcons
import now.getlinked.googlehome.ui.GoogleHomeSegmentRow
import now.getlinked.googlehome.ui.GoogleHomeUiState
import now.getlinked.store.ui.LocalOpenStore
import now.getlinked.store.ui.PlanUiState
import now.getlinked.store.ui.StoreRequest
import now.getlinked.store.ui.YourDevices
import now.getlinked.store.ui.currentPlan
import now.getlinked.store.ui.periodText
import now.getlinked.store.ui.renewal
import now.getlinked.store.ui.summary
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.account_devices_none
import now.getlinked.ui.resources.account_devices_row
import now.getlinked.ui.resources.account_devices_summary
import now.getlinked.ui.resources.plan_free
import now.getlinked.ui.resources.plan_free_body
import now.getlinked.ui.resources.plan_pro
import now.getlinked.ui.resources.store_upgrade
import now.getlinked.ui.resources.store_upgrade_lead
import now.getlinked.ui.resources.your_devices_title
import org.jetbrains.compose.resources.pluralStringResource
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

/*
 * Builds parts of the phone account sheet. A list builder adds the plan and linked-device rows,
 * then optional roster and Google Home rows. The plan row's trailing control picks between an
 * upgrade button and a chevron. A preview wraps the sheet content in a fixed-width surface with a handle drawn by
 * hand.
 */

/**
 * Rows appear in the order they are added. Each item lambda gets its shape from the scope. The
 * first two rows are always added and the last two only when their state is non-null, so the list
 * holds two to four rows.
 */
internal fun SegmentedListScope.accountRowItems(
    state: AccountUiState,
    macs: List<String?>,
    onPlan: () -> Unit,
    onDevices: () -> Unit,
    onChooseDevices: () -> Unit,
    onGoogleHome: () -> Unit,
    highlightGoogleHome: Boolean,
) {
    item { shape ->
        PlanRow(
            plan = currentPlan(),
            shape = shape,
            onPlan = onPlan,
        )
    }
    // The subtitle depends on whether macs is empty, not on linkedCount, so an empty macs list
    // shows the "none" text whatever the count is.
    item { shape ->
        SegmentRow(
            shape = shape,
            title = stringResource(Res.string.account_devices_row),
            subtitle = if (macs.isEmpty()) {
                stringResource(Res.string.account_devices_none)
            } else {
                // linkedCount is passed twice: once to pick the plural form and once as the format
                // argument, so a count of 3 selects the plural form and prints 3.
                pluralStringResource(
                    Res.plurals.account_devices_summary,
                    state.linkedCount,
                    state.linkedCount,
                )
            },
            onClick = onDevices,
            leading = { Icon(LinkIcons.link, contentDescription = null) },
            trailing = { Chevron() },
        )
    }
    // Only shown when there is a roster to keep.
    state.yourDevices?.let { devices ->
        item { shape ->
            YourDevicesRow(devices = devices, onChooseDevices = onChooseDevices, shape = shape)
        }
    }
    // highlightGoogleHome is only read when a Google Home state exists, because otherwise this row
    // is never added.
    state.googleHome?.let { home ->
        item { shape ->
            GoogleHomeRow(
                home = home,
                onGoogleHome = onGoogleHome,
                highlightGoogleHome = highlightGoogleHome,
                shape = shape,
            )
        }
    }
}

/**
 * The plan row: its headline, subtitle and trailing upgrade button all depend on whether the plan
 * is Pro. Tapping the row calls onPlan, while the upgrade button opens the store through the
 * LocalOpenStore composition local.
 */
@Composable
fun PlanRow(plan: PlanUiState, shape: Shape, onPlan: () -> Unit) {
    // Read once during composition so the button's click lambda can call it later; with no store
    // opener provided there is no upgrade button.
    val openStore = LocalOpenStore.current
    // Resolved here because stringResource is composable and cannot be called inside the
    // non-composable onClick lambda.
    val lead = stringResource(Res.string.store_upgrade_lead)
    // The test tag switches with plan.pro so end-to-end tests can tell which variant rendered. In
    // the headline, a free plan makes takeIf return null, which listOfNotNull drops, leaving only
    // the free label with no separator.
    SegmentRow(
        shape = shape,
        modifier = Modifier.testTag(if (plan.pro) "e2e:account.planRow.pro" else "e2e:account.planRow.free"),
        // The billing period is only shown next to the Pro label.
        title = listOfNotNull(
            stringResource(if (plan.pro) Res.string.plan_pro else Res.string.plan_free),
            plan.periodText().takeIf { plan.pro },
        ).joinToString(" \u00B7 "),
        subtitle = when {
            // Null values from renewal or price are dropped, so a Pro plan with only a price shows
            // just the price, and one with neither shows an empty subtitle.
            plan.pro -> listOfNotNull(plan.renewal(), plan.price).joinToString(" \u00B7 ")
            else -> stringResource(Res.string.plan_free_body)
        },
        onClick = onPlan,
        leading = { Icon(Icons.Rounded.Verified, null) },
        trailing = { PlanRowContent(plan, openStore, lead) },
    )
}

/**
 * lead is only used on the upgrade path, where it becomes the StoreRequest argument.
 */
@Composable
private fun PlanRowContent(
    plan: PlanUiState,
    openStore: ((StoreRequest) -> Unit)?,
    lead: String,
) {
    // Free accounts with a store get an upgrade button; everyone else gets a chevron.
    if (plan.pro || openStore == null) {
        Chevron()
    } else {
        // Keying remember on openStore and lead keeps one click lambda across recompositions, and
        // a new one is built only when either value changes.
        PillButton(
            label = stringResource(Res.string.store_upgrade),
            onClick = remember(openStore, lead) { { openStore(StoreRequest(lead)) } },
            modifier = Modifier.testTag("e2e:account.upgrade"),
            style = PillStyle.Tonal,
            size = LinkTheme.density.smallControl,
        )
    }
}

// Store requests are ignored in the preview.
private fun onIgnoredStoreRequest(request: StoreRequest) = Unit

/**
 * Lays the sheet out at phone preview width on the well color, clipped to the sheet shape, so it
 * looks like the phone sheet.
 */
@Composable
internal fun SheetPreviewContent(
    state: AccountUiState,
) {
    Column(
        modifier = Modifier
            .width(LinkSizes.phonePreviewWidth)
            .background(LinkTheme.colors.well, LinkTheme.shapes.sheet),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Sheet handle drawn by hand.
        Box(
            modifier = Modifier
                .padding(vertical = LinkSizes.sheetHandleGap)
                .size(LinkSizes.sheetHandle)
                .background(LinkTheme.colors.text3, LinkTheme.shapes.pill),
        )
        // The remembered empty lambda is one stable no-op instance, so the preview does nothing
        // when the callback is invoked.
        PhoneAccountContent(state, remember { {} })
    }
}
