/*
 * Builds fixed sample account, plan and device-hub states for previewing the account sheet, and
 * derives the linked Mac rows from any account state. The account samples build on each other with
 * copy: the base state, then one adding Apple sign-in, then one with both providers and a failed
 * reauth. Each variant differs from its parent only in the fields it overrides. linkedMacs counts
 * exactly the rows linkedMacRows returns, so both always agree on which devices qualify.
 */
package now.getlinked.account.ui

import android.util.Log
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import now.getlinked.account.domain.SignInMethodFailure
import now.getlinked.account.domain.SignInMethodProblem
import now.getlinked.account.domain.SignInMethods
import now.getlinked.account.domain.SignInProvider
import now.getlinked.designsystem.LinkDensity
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.ModalSheetOn
import now.getlinked.designsystem.components.PreviewScreen
import now.getlinked.designsystem.components.SegmentedList
import now.getlinked.designsystem.components.TextAction
import now.getlinked.designsystem.components.pressable
import now.getlinked.designsystem.focusRing
import now.getlinked.googlehome.ui.GoogleHomeDevice
import now.getlinked.googlehome.ui.GoogleHomeSheet
import now.getlinked.googlehome.ui.GoogleHomeUiState
import now.getlinked.legal.ui.LegalLinks
import now.getlinked.link.domain.DeviceForm
import now.getlinked.presence.domain.Presence
import now.getlinked.presence.domain.Seen
import now.getlinked.store.ui.LocalOpenStore
import now.getlinked.store.ui.OfferPeriod
import now.getlinked.store.ui.PlanAvatar
import now.getlinked.store.ui.PlanUiState
import now.getlinked.store.ui.StoreRequest
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.account_phone_account
import now.getlinked.ui.resources.account_phone_greeting
import now.getlinked.ui.resources.account_sign_out
import now.getlinked.ui.resources.account_sign_out_body
import now.getlinked.ui.resources.account_sign_out_title
import org.jetbrains.compose.resources.stringResource

/**
 * Fixed reference time in milliseconds, so the asleep row's last-seen stamp stays a stable 40
 * minutes earlier: 40 * 60_000 = 2,400,000 ms before it.
 */
private const val SHEET_PREVIEW_NOW = 1_762_041_600_000L

/**
 * Base sample with one row per device status, so the current, connected and linked cases all
 * render. Only the third row carries a presence stamp.
 */
internal val SheetPreviewState = AccountUiState(
    signedInAs = "alex.morgan@example.com",
    firstName = "Alex",
    providers = setOf(SignInProvider.Google),
    methods = SignInMethods(known = true),
    devices = listOf(
        AccountDeviceRow(
            id = "1",
            name = "Pixel 9 Pro",
            state = AccountDeviceStatus.ThisDevice,
            kind = AccountDeviceKind.Phone,
        ),
        AccountDeviceRow(
            id = "2",
            name = "Alex's MacBook Air",
            state = AccountDeviceStatus.Connected,
            kind = AccountDeviceKind.Mac,
        ),
        AccountDeviceRow(
            id = "3",
            name = "Studio iMac",
            state = AccountDeviceStatus.Linked,
            kind = AccountDeviceKind.Mac,
            seen = Seen(Presence.Asleep, SHEET_PREVIEW_NOW - 40 * 60_000L),
        ),
    ),
)

/**
 * Sample active yearly plan that auto-renews. The price uses a Unicode escape for its currency
 * sign.
 */
internal val PreviewPro = PlanUiState(
    pro = true,
    period = OfferPeriod.Year,
    price = "\u00a319.99",
    until = "3 Nov 2027",
    renews = true,
    productId = "pro_year",
)

/**
 * Mixes devices with a known form, devices with a null kind, and one device set offline, so each
 * case renders.
 */
internal val PreviewGoogleHome = GoogleHomeUiState(
    linked = true,
    signedIn = true,
    devices = listOf(
        GoogleHomeDevice(
            id = "aa00000000000001",
            name = "Pixel 9 Pro",
            form = DeviceForm.LargePhone,
        ),
        GoogleHomeDevice(
            id = "aa00000000000002",
            name = "Alex's MacBook Air",
            form = null,
        ),
        GoogleHomeDevice(
            id = "aa00000000000003",
            name = "Studio iMac",
            form = null,
        ),
        GoogleHomeDevice(
            id = "aa00000000000004",
            name = "Living room TV",
            form = DeviceForm.Tv,
            available = false,
        ),
    ),
)

/**
 * Offers Apple sign-in on top of the base sample and keeps every other field.
 */
internal val SheetWithApple = SheetPreviewState.copy(
    appleSignIn = true,
)

/**
 * Copies SheetWithApple, so appleSignIn stays true while the providers and method state are
 * replaced.
 */
internal val SheetBothMethods = SheetWithApple.copy(
    // Both providers signed in, with the Apple method unreachable.
    providers = setOf(SignInProvider.Google, SignInProvider.Apple),
    methods = SignInMethods(
        known = true,
        failure = SignInMethodFailure(
            provider = SignInProvider.Apple,
            problem = SignInMethodProblem.Unreachable,
        ),
    ),
)

/** The Mac rows that are connected or linked. */
public val AccountUiState.linkedMacRows: List<AccountDeviceRow>
    get() = devices.filter { device ->
        device.kind == AccountDeviceKind.Mac &&
            (device.state == AccountDeviceStatus.Connected ||
                device.state == AccountDeviceStatus.Linked)
    }

/**
 * For the base sample this is 2: the current-device row is a phone, and only the connected and
 * linked Macs pass.
 */
public val AccountUiState.linkedMacs: Int
    get() = linkedMacRows.size

/*
 * Shows a signed-in user's avatar as a tappable button that opens an account sheet. A local `open`
 * flag is set by the tap and shown or hidden with the sheet, and every sheet callback clears it
 * before forwarding.
 */

/**
 * The small account button shown once the user has signed in. It renders
 * only a [PlanAvatar]; the account actions live in the [PhoneAccountSheet]
 * it opens on tap. Renders nothing while signed-out, so callers can place it
 * unconditionally.
 */
@Composable
fun PhoneAccountButton(
    state: AccountUiState,
    onEvent: (AccountEvent) -> Unit,
    modifier: Modifier = Modifier,
    onManageDevices: () -> Unit = {},
    onPlan: () -> Unit = {},
) {
    // Returning before `remember` means the `open` flag leaves composition while signed out, so
    // signing back in always starts with the sheet closed.
    if (!state.signedIn) return
    // Held with `remember`, not `rememberSaveable`, so the open state does not survive a
    // configuration change.
    var open by remember { mutableStateOf(false) }
    // One resolved string serves as both the click label and the content description.
    val cd = stringResource(Res.string.account_phone_account)
    Box(
        modifier
            .testTag("e2e:account.button")
            .minimumInteractiveComponentSize()
            // Focus ring in the pill shape.
            .focusRing(LinkTheme.shapes.pill)
            // Opens the account sheet on tap.
            .pressable(onClickLabel = cd, role = Role.Button) { open = true }
            .semantics { contentDescription = cd },
        contentAlignment = Alignment.Center,
    ) {
        // The avatar is sized to the theme's control density and centred inside the possibly
        // larger touch target.
        PlanAvatar(
            firstName = state.firstName, photoUrl = state.photo, size = LinkTheme.density.control,
            status = state.avatarStatus,
        )
    }
    if (open) {
        // Each action resets `open` before calling the caller's handler, so the sheet leaves
        // composition whatever that handler does.
        PhoneAccountSheet(
            state = state, onEvent = onEvent,
            onDismiss = { open = false },
            onManageDevices = { open = false; onManageDevices() },
            onPlan = { open = false; onPlan() },
        )
    }
}

/*
 * Shows the phone account menu as a sheet. It can swap in a Google Home detail page in place, and
 * it layers a sign-out confirmation dialog over the menu. The flags confirming, home and
 * visitedHome are held here and passed down to the sheet around PhoneAccountContent. While the detail page is
 * showing, the menu and the dialog are skipped.
 */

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

/*
 * Shows account content either as two equal-width columns in a row or as one column, depending on
 * sideBySide. The same state and callbacks go to whichever content builder runs, so both layouts
 * offer the same actions.
 */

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

/*
 * Builds the phone account sheet from a centered, evenly spaced column wrapper, a header with
 * avatar, greeting and sign-in identity, and a block of rows. Everything shown comes from the
 * AccountUiState passed in. Taps leave only through the caller's lambdas and onEvent.
 */

/**
 * Centers every child horizontally and puts LinkTheme spacing s3 between them, so anything emitted
 * inside gets the same gap.
 */
@Composable
internal fun AccountColumn(
    modifier: Modifier,
    content: @Composable () -> Unit,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s3),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) { content() }
}

/**
 * Emits three siblings without a container of its own, so the caller's layout arranges them.
 */
@Composable
internal fun AccountWho(state: AccountUiState) {
    PlanAvatar(
        state.firstName, state.photo, size = LinkSizes.accountSheetAvatar,
        status = state.avatarStatus,
    )
    Text(
        stringResource(Res.string.account_phone_greeting, state.firstName),
        style = MaterialTheme.typography.headlineSmall,
        textAlign = TextAlign.Center,
    )
    // A null signedInAs still emits this Text with an empty string rather than skipping it.
    Text(
        state.signedInAs ?: "",
        style = MaterialTheme.typography.bodyMedium,
        color = LinkTheme.colors.text2,
        textAlign = TextAlign.Center,
    )
}

@Composable
internal fun AccountRows(
    state: AccountUiState,
    onPlan: () -> Unit,
    onManageDevices: () -> Unit,
    onRemove: () -> Unit,
    onChooseDevices: () -> Unit,
    onGoogleHome: () -> Unit,
    highlightGoogleHome: Boolean,
    onEvent: (AccountEvent) -> Unit,
) {
    val macs = state.linkedMacRows
    // Plan, linked Macs, device management and Google Home rows.
    SegmentedList {
        accountRowItems(state, macs.map { it.name }, onPlan, onManageDevices, onChooseDevices, onGoogleHome, highlightGoogleHome)
    }

    // Sign-in methods sit after the list and before sign-out, and their actions go out through
    // onEvent.
    SignInMethodsSection(state = state, onEvent = onEvent)
    TextAction(
        text = stringResource(Res.string.account_sign_out),
        onClick = onRemove,
        modifier = Modifier.testTag("e2e:account.signOut"),
    )
    LegalLinks(textAlign = TextAlign.Center)
}

/*
 * Preview helpers for the phone account sheet: a modal host for a preview screen passes its
 * side-by-side flag down to the account content, and a separate wrapper applies the touch-density
 * theme.
 */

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
internal fun sheetOnModal(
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
