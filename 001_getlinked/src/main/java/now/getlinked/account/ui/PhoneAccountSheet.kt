/*
 * Builds fixed sample account, plan and device-hub states for previewing the account sheet, and
 * derives the linked Mac rows from any account state. The account samples build on each other with
 * copy: the base state, then one adding Apple sign-in, then one with both providers and a failed
 * reauth. Each variant differs from its parent only in the fields it overrides. linkedMacs counts
 * exactly the rows linkedMacRows returns, so both always agree on which devices qualify.
 */
package now.getlinked.account.ui

import now.getlinked.account.domain.SignInMethodFailure
import now.getlinked.account.domain.SignInMethodProblem
import now.getlinked.account.domain.SignInMethods
import now.getlinked.account.domain.SignInProvider
import now.getlinked.googlehome.ui.GoogleHomeDevice
import now.getlinked.googlehome.ui.GoogleHomeUiState
import now.getlinked.link.domain.DeviceForm
import now.getlinked.presence.domain.Presence
import now.getlinked.presence.domain.Seen
import now.getlinked.store.ui.OfferPeriod
import now.getlinked.store.ui.PlanUiState

/**
 * Fixed reference time in milliseconds, so the asleep row's last-seen stamp stays a stable 40
 * minutes earlier: 40 * 60_000 = 2,400,000 ms before it.
 */
private const val SHEET_PREVIEW_NOW = 1_762_041_600_000L

/**
 * Base sample with one row per device status, so the current, connected and linked cases all
 * render. Only the third row carries a presence stamp.
 */
private val SheetPreviewState = AccountUiState(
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
private val SheetWithApple = SheetPreviewState.copy(
    appleSignIn = true,
)

/**
 * Copies SheetWithApple, so appleSignIn stays true while the providers and method state are
 * replaced.
 */
private val SheetBothMethods = SheetWithApple.copy(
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
