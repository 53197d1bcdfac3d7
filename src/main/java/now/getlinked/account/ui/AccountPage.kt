/*
 * Builds the account screen. It shows either the signed-out sign-in controls or the signed-in
 * identity, and below it the sign-in methods and the account's device list. AccountPage picks what
 * to show from whether AccountUiState.signedInAs is null, and sends every user action out as an
 * AccountEvent. Sign-out and device removal work the same way: local state opens a confirmation
 * dialog, and on confirm a pending action is started before the event is sent. That pending action
 * drives a busy spinner, and for devices a timed-out failure line. The previews wrap the page in a
 * fixed clock so relative presence times never drift.
 */
package now.getlinked.account.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import now.getlinked.account.domain.SignInMethods
import now.getlinked.account.domain.SignInProvider
import now.getlinked.designsystem.LinkDensity
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.CardGroup
import now.getlinked.designsystem.components.CardHeader
import now.getlinked.designsystem.components.DangerTextButton
import now.getlinked.designsystem.components.IconPillButton
import now.getlinked.designsystem.components.ListRow
import now.getlinked.designsystem.components.LocalPendingPreview
import now.getlinked.designsystem.components.PendingPreview
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.components.RowDivider
import now.getlinked.designsystem.components.SidebarItem
import now.getlinked.designsystem.components.TextAction
import now.getlinked.designsystem.components.TonalCard
import now.getlinked.designsystem.components.TonalMenu
import now.getlinked.designsystem.components.TonalPanel
import now.getlinked.designsystem.components.rememberPendingAction
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.Res as DesignRes
import now.getlinked.designsystem.resources.ic_delete
import now.getlinked.designsystem.resources.ic_device
import now.getlinked.designsystem.resources.ic_mac
import now.getlinked.designsystem.resources.ic_more
import now.getlinked.designsystem.resources.ic_phone
import now.getlinked.designsystem.resources.ic_refresh
import now.getlinked.legal.ui.LegalNote
import now.getlinked.link.application.rowReachNote
import now.getlinked.link.domain.ConnectionLabel
import now.getlinked.link.domain.ConnectionMedium
import now.getlinked.link.domain.ConnectionReach
import now.getlinked.link.ui.DeviceListItem
import now.getlinked.link.ui.DeviceStatusLine
import now.getlinked.link.ui.DeviceTile
import now.getlinked.link.ui.ThisDeviceStatus
import now.getlinked.link.ui.icon
import now.getlinked.presence.domain.Presence
import now.getlinked.presence.domain.Seen
import now.getlinked.presence.ui.FixedClock
import now.getlinked.presence.ui.LocalClock
import now.getlinked.presence.ui.rememberInternet
import now.getlinked.presence.ui.rememberNow
import now.getlinked.store.domain.Entitlement
import now.getlinked.store.ui.LocalEntitlement
import now.getlinked.store.ui.LocalOpenStore
import now.getlinked.store.ui.PlanAvatar
import now.getlinked.store.ui.UpgradeToPro
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.account_delete
import now.getlinked.ui.resources.account_deleted_note
import now.getlinked.ui.resources.account_device_more
import now.getlinked.ui.resources.account_device_removed
import now.getlinked.ui.resources.account_devices
import now.getlinked.ui.resources.account_remove
import now.getlinked.ui.resources.account_remove_body
import now.getlinked.ui.resources.account_remove_failed
import now.getlinked.ui.resources.account_remove_title
import now.getlinked.ui.resources.account_sign_out
import now.getlinked.ui.resources.account_sign_out_body
import now.getlinked.ui.resources.account_sign_out_title
import now.getlinked.ui.resources.account_signed_out
import now.getlinked.ui.resources.account_signed_out_body
import now.getlinked.ui.resources.account_signed_out_body_apple
import now.getlinked.ui.resources.account_signing_in
import now.getlinked.ui.resources.account_title
import now.getlinked.ui.resources.devices_refresh
import now.getlinked.ui.resources.devices_refreshing
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.stringResource
import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * The account page body: the account card (sign-in buttons when signed out,
 * the signed-in identity otherwise), followed by the sign-in methods and the
 * devices card once signed in.
 */
@Composable
fun AccountPage(
    state: AccountUiState,
    onEvent: (AccountEvent) -> Unit,
    modifier: Modifier = Modifier,
    onDeleteAccount: (() -> Unit)? = null,
    signInMethods: Boolean = true,
) {
    // This is true only while the sign-out confirmation dialog is open. Despite the name, it never
    // removes a device; it is flipped on by the card's sign-out action and off by either dialog
    // button.
    var removing by remember { mutableStateOf(false) }
    // The pending action is given the signed-in email, the value a finished sign-out changes. Its
    // active flag becomes the loading state of the sign-out action in SignedInCard.
    val signOutPending = rememberPendingAction(state.signedInAs)

    // The order of the children is fixed: account card, then signed-out extras or the dialog, then
    // the signed-in sections. The spacing puts s4 between each visible child.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s4),
        horizontalAlignment = Alignment.Start,
    ) {
        // The whole card switches on a single null check. A non-null signedInAs is the only signal
        // of being signed in used anywhere on this page.
        CardGroup(stringResource(Res.string.account_title)) {
            val email = state.signedInAs
            if (email == null) {
                // This is read once here and shared with SignInButtons, so the buttons read from
                // the same press value.
                val press = rememberSignInPress(state)
                ListRow(
                    stringResource(if (state.signingIn) Res.string.account_signing_in else Res.string.account_signed_out),
                    subtitle = state.failure ?: stringResource(
                        when {
                            // The order of this when decides priority, and a non-null failure
                            // overrides all of it. For example, failure = null with deleted = true
                            // and removed = true shows the deleted note. With both false and
                            // appleSignIn = true it shows the Apple variant of the signed-out
                            // body.
                            state.deleted -> Res.string.account_deleted_note
                            state.removed -> Res.string.account_device_removed
                            state.appleSignIn -> Res.string.account_signed_out_body_apple
                            else -> Res.string.account_signed_out_body
                        },
                    ),
                )
                // The same width and row padding are passed to both the buttons and the cancel
                // slot, so their edges line up with the ListRow text above.
                val under = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = LinkTheme.density.rowPaddingHorizontal)
                // This uses the compact minimum button width, start-aligned, to match the
                // left-aligned row layout of this card.
                SignInButtons(
                    state,
                    press,
                    onEvent,
                    under,
                    minWidth = LinkSizes.signInButtonMinCompact,
                    alignment = Alignment.Start,
                )
                // The cancel slot uses CenterStart to stay on the same left edge as the buttons.
                SignInCancelSlot(state, onEvent, under, Alignment.CenterStart)
            } else {
                // The sign-out action here only opens the confirmation dialog. onDeleteAccount is
                // passed through unchanged, so a null from the host hides the delete button.
                SignedInCard(
                    state,
                    email,
                    signOutPending.active,
                    onRemove = { removing = true },
                    onDelete = onDeleteAccount,
                )
            }
        }
        // The legal note and the linking host appear only while signed out. The linking host can
        // also be turned off by the signInMethods flag.
        if (state.signedInAs == null) {
            LegalNote(Modifier.padding(horizontal = LinkTheme.spacing.s2))
            if (signInMethods) {
                NeedsLinkingHost(state, onEvent)
            }
        }
        // Signing out always asks first.
        if (removing) {
            // On confirm, the dialog closes first, then the pending action starts, then SignOut is
            // sent. This way the sign-out action is already marked loading when the event goes
            // out. Dismissing only closes the dialog.
            SignOutDialog(
                stringResource(Res.string.account_sign_out_title),
                stringResource(Res.string.account_sign_out_body),
                onConfirm = { removing = false; signOutPending.start(); onEvent(AccountEvent.SignOut) },
                onDismiss = { removing = false },
            )
        }
        // The same signInMethods flag gates the methods section here as it gates NeedsLinkingHost
        // when signed out. The devices card always shows when signed in.
        if (state.signedInAs != null) {
            if (signInMethods) {
                SignInMethodsSection(state, onEvent)
            }
            AccountDevicesCard(state, onEvent)
        }
    }
}

/**
 * Shows the signed-in identity and the account actions. It holds no state of its own: the removing
 * parameter only shows loading on the sign-out action, and the callbacks belong to the caller.
 */
@Composable
private fun SignedInCard(
    state: AccountUiState,
    email: String,
    removing: Boolean,
    onRemove: () -> Unit,
    onDelete: (() -> Unit)?,
) {
    val colors = LinkTheme.colors
    val spacing = LinkTheme.spacing

    // Identity, centred: promo, avatar, name and email.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = spacing.s6, end = spacing.s4, start = spacing.s4, bottom = spacing.s4),
        verticalArrangement = Arrangement.spacedBy(spacing.s1),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        UpgradeToPro()
        Spacer(Modifier.height(spacing.s2))
        // The avatar shows the first name, the photo and avatarStatus from the state, at the large
        // avatar size.
        PlanAvatar(state.firstName, state.photo, size = LinkSizes.avatarLarge, status = state.avatarStatus)
        Spacer(Modifier.height(spacing.s2))
        // An empty full name falls back to the first name. If both are empty, the line is blank.
        // Long names are cut to one line with an ellipsis.
        Text(
            state.fullName.ifEmpty { state.firstName },
            style = MaterialTheme.typography.titleLarge,
            textAlign = TextAlign.Center,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        // The email is kept to one line as well, because relay addresses can be long and unbroken.
        Text(
            email,
            style = MaterialTheme.typography.bodyMedium,
            color = colors.text2,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }

    // The divider separates the identity block from the action buttons.
    RowDivider()

    // Sign out, and delete when the host offers it.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = spacing.s2),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // onRemove is the page's dialog opener, not the sign-out itself.
        TextAction(text = stringResource(Res.string.account_sign_out), onClick = onRemove, loading = removing)
        if (onDelete != null) {
            DangerTextButton(text = stringResource(Res.string.account_delete), onClick = onDelete)
        }
    }
}

/**
 * The devices card: a `Devices` header with a refresh button above one row
 * per device of the account.
 */
@Composable
fun AccountDevicesCard(
    state: AccountUiState,
    onEvent: (AccountEvent) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The card stretches to full width on top of any modifier the caller passes in.
    TonalCard(modifier = modifier.fillMaxWidth()) {
        // The refresh button's label and busy spinner both follow state.refreshing. Each press
        // sends Refresh, even while a refresh is already running.
        CardHeader(
            title = stringResource(Res.string.account_devices),
            trailing = {
                IconPillButton(
                    painterResource(DesignRes.drawable.ic_refresh),
                    stringResource(if (state.refreshing) Res.string.devices_refreshing else Res.string.devices_refresh),
                    onClick = { onEvent(AccountEvent.Refresh) },
                    style = PillStyle.Quiet,
                    busy = state.refreshing,
                )
            },
        )
        // The small spacer is part of the card's fixed padding above the rows, and the s2 spacer
        // after the rows balances it.
        Spacer(Modifier.height(LinkTheme.spacing.s1))
        // key(device.id) ties each row's remembered menu, dialog and pending state to the device
        // rather than its position. Without it, removing the second of five devices would move an
        // open menu or spinner to the device that slides into its slot.
        state.devices.forEachIndexed { i, device ->
            key(device.id) {
                // Dividers go between rows only.
                if (i > 0) RowDivider()
                DeviceRow(device = device, onEvent = onEvent)
            }
        }
        Spacer(Modifier.height(LinkTheme.spacing.s2))
    }
}

/**
 * One device of the account. Other devices get a "more" menu to remove them,
 * confirmed by a dialog; a removal that times out shows a failure line.
 */
@Composable
private fun DeviceRow(
    device: AccountDeviceRow,
    onEvent: (AccountEvent) -> Unit,
) {
    // Each row has its own menu and dialog flags, so at most one device's dialog opens per
    // interaction.
    var menuOpen by remember { mutableStateOf(false) }
    var removing by remember { mutableStateOf(false) }
    // The pending action is given the device's status, the value a finished removal is expected to
    // change.
    val pending = rememberPendingAction(device.state)
    // The current device is found only by the ThisDevice status, not by id.
    val here = device.state == AccountDeviceStatus.ThisDevice

    // Presence is computed from the current time and internet reachability. Both are read through
    // composition, so the status line recomposes as they change.
    val presence = device.presence(rememberNow(), rememberInternet())

    // A device's form icon, when set, wins over the icon chosen from its kind.
    DeviceListItem(
        name = device.name,
        icon = {
            DeviceTile(painterResource(device.form?.icon ?: device.kind.icon()), current = here)
        },
        status = {
            if (here) {
                ThisDeviceStatus()
            } else {
                // The reach note gets connected = true only for the Connected status. Linked
                // devices pass false even though they are on the account.
                DeviceStatusLine(
                    presence,
                    connection = device.connection,
                    note = rowReachNote(
                        device.reach,
                        device.failure,
                        connected = device.state == AccountDeviceStatus.Connected,
                    ),
                )
            }
        },
        // This device can't remove itself, so it gets no menu.
        trailing = if (here) null else {
            {
                // The Box anchors the menu to the more button so it opens next to that button.
                Box {
                    // The more button shows the pending spinner, so a removal in flight stays
                    // visible on the row until the pending action finishes.
                    IconPillButton(
                        painterResource(DesignRes.drawable.ic_more),
                        stringResource(Res.string.account_device_more, device.name),
                        onClick = { menuOpen = true },
                        style = PillStyle.Quiet,
                        busy = pending.active,
                    )
                    // Choosing Remove closes the menu and opens the confirmation dialog in the
                    // same click, so the two never show together.
                    TonalMenu(expanded = menuOpen, onDismiss = { menuOpen = false }) {
                        SidebarItem(
                            stringResource(Res.string.account_remove),
                            painterResource(DesignRes.drawable.ic_delete),
                            false,
                            onClick = { menuOpen = false; removing = true },
                            tint = MaterialTheme.colorScheme.error,
                        )
                    }
                }
            }
        },
        content = {
            if (!here && pending.timedOut) {
                // The failure line shows only once the pending removal has timed out. It never
                // shows for the current device, since that device has no remove path.
                Text(
                    text = stringResource(Res.string.account_remove_failed),
                    color = MaterialTheme.colorScheme.error,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
        },
    )
    // The dialog is outside DeviceListItem, but it is still inside this row's key. It closes
    // before the pending action starts and the Remove event with the device id is sent.
    if (removing) {
        RemoveDialog(
            title = stringResource(Res.string.account_remove_title, device.name),
            body = stringResource(Res.string.account_remove_body),
            onConfirm = { removing = false; pending.start(); onEvent(AccountEvent.Remove(device.id)) },
            onDismiss = { removing = false },
            confirmLabel = stringResource(Res.string.account_remove),
        )
    }
}

/**
 * The when has no else branch, so adding a new AccountDeviceKind fails to compile until it gets an
 * icon here.
 */
private fun AccountDeviceKind.icon(): DrawableResource = when (this) {
    AccountDeviceKind.Mac -> DesignRes.drawable.ic_mac
    AccountDeviceKind.Phone -> DesignRes.drawable.ic_phone
    AccountDeviceKind.Device -> DesignRes.drawable.ic_device
}

/**
 * This is a standalone tonal version of the devices card's refresh control. It uses the same label
 * switch and busy flag, so callers outside the card can show refresh with the same wording.
 */
@Composable
fun RefreshButton(
    refreshing: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    PillButton(
        stringResource(if (refreshing) Res.string.devices_refreshing else Res.string.devices_refresh),
        onClick,
        modifier,
        PillStyle.Tonal,
        painterResource(DesignRes.drawable.ic_refresh),
        busy = refreshing,
    )
}

/**
 * The default state is signed out, with no failure and no notes.
 */
@Preview
@Composable
private fun AccountPageSignedOutPreview() = AccountPagePreview(AccountUiState())

/**
 * With appleSignIn set, the signed-out subtitle switches to the Apple body text.
 */
@Preview
@Composable
private fun AccountPageSignedOutWithApplePreview() = AccountPagePreview(AccountUiState(appleSignIn = true))

/**
 * When signing in, the title changes to the signing-in string, while the Apple subtitle is still
 * chosen.
 */
@Preview
@Composable
private fun AccountPageSigningInWithApplePreview() = AccountPagePreview(AccountUiState(signingIn = true, appleSignIn = true))

/**
 * This shows the signing-in title over the default signed-out body.
 */
@Preview
@Composable
private fun AccountPageSigningInPreview() = AccountPagePreview(AccountUiState(signingIn = true))

// Signed in on the free plan, with a store to open.
@Preview
@Composable
private fun AccountPageSignedInFreePreview() = CompositionLocalProvider(
    LocalEntitlement provides Entitlement.free,
    LocalOpenStore provides { _ -> },
) { AccountPageSignedInPreview() }

/**
 * The base signed-in state, which the free-plan and removal-failure previews reuse through
 * composition locals. Google is the only connected provider, and link updates are marked in
 * progress.
 */
@Preview
@Composable
private fun AccountPageSignedInPreview() = AccountPagePreview(
    AccountUiState(
        signedInAs = "alex.morgan@example.com",
        firstName = "Alex",
        fullName = "Alex Morgan",
        devices = PreviewDevices,
        providers = setOf(SignInProvider.Google),
        methods = SignInMethods(),
    ),
)

/**
 * An Apple sign-in with a relay email, which checks that a long unbroken address is cut by the
 * one-line ellipsis.
 */
@Preview
@Composable
private fun AccountPageSignedInWithApplePreview() = AccountPagePreview(
    AccountUiState(
        signedInAs = "x1y2z3@privaterelay.appleid.com",
        firstName = "Alex",
        fullName = "Alex Morgan",
        devices = PreviewDevices,
        appleSignIn = true,
        providers = setOf(SignInProvider.Apple),
        methods = SignInMethods(),
    ),
)

// Both Google and Apple connected.
@Preview
@Composable
private fun AccountPageBothMethodsPreview() = AccountPagePreview(
    AccountUiState(
        signedInAs = "alex.morgan@example.com",
        firstName = "Alex",
        fullName = "Alex Morgan",
        devices = PreviewDevices,
        appleSignIn = true,
        providers = setOf(SignInProvider.Google, SignInProvider.Apple),
        methods = SignInMethods(),
    ),
)

/**
 * refreshing = true puts the header's refresh button in its busy state with the refreshing label.
 */
@Preview
@Composable
private fun AccountPageRefreshingPreview() = AccountPagePreview(
    AccountUiState(
        signedInAs = "alex.morgan@example.com",
        firstName = "Alex",
        fullName = "Alex Morgan",
        devices = PreviewDevices,
        refreshing = true,
    ),
)

// Every pending removal shown as timed out.
@Preview
@Composable
private fun AccountPageRemoveFailedPreview() = CompositionLocalProvider(
    LocalPendingPreview provides PendingPreview(timedOut = true),
) { AccountPageSignedInPreview() }

/**
 * Signed out with deleted set, so the subtitle shows the deleted note ahead of any other note.
 */
@Preview
@Composable
private fun AccountPageDeletedPreview() = AccountPagePreview(
    AccountUiState(deleted = true),
)

// A fixed clock keeps the relative times in the previews deterministic.
@Composable
private fun AccountPagePreview(state: AccountUiState) = LinkTheme(density = LinkDensity.Touch) {
    // FixedClock pins the clock that rememberNow reads, so the sample devices' seen times come out
    // as fixed ages such as one minute or two hours.
    CompositionLocalProvider(LocalClock provides FixedClock(PREVIEW_NOW)) {
        // The panel uses the reading width and touch density. It passes a no-op delete callback so
        // the delete button shows in signed-in previews, and events are dropped.
        TonalPanel(
            modifier = Modifier.width(LinkSizes.readingWidth),
            contentPadding = PaddingValues(LinkTheme.spacing.s6),
        ) { AccountPage(state, {}, onDeleteAccount = {}) }
    }
}

/**
 * This one instant is shared by FixedClock and every sample device's seen time, so their offsets
 * always measure from the same point.
 */
private const val PREVIEW_NOW = 1_762_041_600_000L

/** Sample devices for the signed-in previews. */
private val PreviewDevices = listOf(
    AccountDeviceRow("1", "Pixel 9 Pro", AccountDeviceStatus.ThisDevice, AccountDeviceKind.Phone),
    AccountDeviceRow(
        "2", "Alex's MacBook Air", AccountDeviceStatus.Connected, AccountDeviceKind.Mac,
        connection = ConnectionLabel(ConnectionMedium.WiFi, ConnectionReach.Local),
        seen = Seen(Presence.Awake, PREVIEW_NOW - MINUTE_MS),
    ),
    AccountDeviceRow(
        "3", "Studio iMac", AccountDeviceStatus.Linked, AccountDeviceKind.Mac,
        seen = Seen(Presence.Awake, PREVIEW_NOW - 3 * MINUTE_MS),
    ),
    AccountDeviceRow(
        "4", "Galaxy Tab S9", AccountDeviceStatus.Linked,
        seen = Seen(Presence.Asleep, PREVIEW_NOW - 120 * MINUTE_MS),
    ),
    AccountDeviceRow("5", "Work MacBook Pro", AccountDeviceStatus.Linked, AccountDeviceKind.Mac),
)

/**
 * One minute in milliseconds, used for the sample offsets. For example, 120 * MINUTE_MS is
 * 7,200,000 ms, so that device was last seen two hours before PREVIEW_NOW.
 */
private const val MINUTE_MS = 60_000L
