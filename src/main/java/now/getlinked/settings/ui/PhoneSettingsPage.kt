/*
 * Builds the phone Settings tab: a top account area, a list of settings categories, and an account
 * drawer sheet that opens over the tab. PhoneSettingsPage keeps two pieces of local state: whether
 * the drawer is open and whether it should open on its Google Home page. The account row and the
 * Google Home row in Categories both write that state, and PhoneAccountSheet reads it. Category
 * rows either report a PhoneSettingsItem to the host through onItem or send their own
 * DeviceSettingsEvent. Private previews render the page in the phone app shell on several screens,
 * plans and host feature sets.
 */
package now.getlinked.settings.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.platform.testTag
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource
import org.jetbrains.compose.ui.tooling.preview.Preview

import now.getlinked.account.ui.AccountDeviceKind
import now.getlinked.account.ui.AccountDeviceRow
import now.getlinked.account.ui.AccountDeviceStatus
import now.getlinked.account.ui.AccountEvent
import now.getlinked.account.ui.AccountPage
import now.getlinked.account.ui.AccountUiState
import now.getlinked.account.ui.PhoneAccountSheet
import now.getlinked.account.ui.avatarStatus
import now.getlinked.account.ui.signedIn
import now.getlinked.designsystem.Feature
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.FittedText
import now.getlinked.designsystem.components.pressable
import now.getlinked.designsystem.components.PreviewOnScreen
import now.getlinked.designsystem.components.PreviewScreen
import now.getlinked.designsystem.components.SegmentRow
import now.getlinked.designsystem.components.SegmentedList
import now.getlinked.designsystem.components.Chevron
import now.getlinked.designsystem.components.IconTile
import now.getlinked.designsystem.components.TabScaffold
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.ic_appearance
import now.getlinked.designsystem.resources.ic_bell
import now.getlinked.designsystem.resources.ic_call
import now.getlinked.designsystem.resources.ic_camera
import now.getlinked.designsystem.resources.ic_features
import now.getlinked.designsystem.resources.ic_google_home
import now.getlinked.designsystem.resources.ic_info
import now.getlinked.designsystem.resources.ic_link
import now.getlinked.designsystem.resources.ic_people
import now.getlinked.designsystem.resources.ic_terminal
import now.getlinked.googlehome.ui.GoogleHomeDevice
import now.getlinked.googlehome.ui.GoogleHomeUiState
import now.getlinked.googlehome.ui.summary
import now.getlinked.link.domain.DeviceForm
import now.getlinked.link.ui.HostFeatures
import now.getlinked.link.ui.LocalHostFeatures
import now.getlinked.link.ui.PhoneAppShell
import now.getlinked.link.ui.PhoneTab
import now.getlinked.link.ui.IosHostPreview
import now.getlinked.store.domain.Entitlement
import now.getlinked.store.ui.LocalEntitlement
import now.getlinked.store.ui.LocalPlan
import now.getlinked.store.ui.PlanAvatar
import now.getlinked.store.ui.PlanUiState
import now.getlinked.store.ui.currentPlan
import now.getlinked.store.ui.summary as planSummary
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.about_title
import now.getlinked.ui.resources.account_phone_account
import now.getlinked.ui.resources.cameras_title
import now.getlinked.ui.resources.developer_row_body
import now.getlinked.ui.resources.developer_title
import now.getlinked.ui.resources.google_home_title
import now.getlinked.ui.resources.phone_about_body
import now.getlinked.ui.resources.phone_appearance_body
import now.getlinked.ui.resources.phone_calls_texts
import now.getlinked.ui.resources.phone_calls_texts_body
import now.getlinked.ui.resources.phone_cameras_body
import now.getlinked.ui.resources.phone_connection_body
import now.getlinked.ui.resources.phone_notifications_body
import now.getlinked.ui.resources.settings_connection
import now.getlinked.ui.resources.settings_features
import now.getlinked.ui.resources.settings_features_body
import now.getlinked.ui.resources.settings_section_appearance
import now.getlinked.ui.resources.settings_section_notifications
import now.getlinked.ui.resources.settings_title
import now.getlinked.ui.resources.sharing_hub_row_body
import now.getlinked.ui.resources.sharing_hub_title
import now.getlinked.designsystem.resources.Res as DesignRes

/** A representative signed-in account for the previews. */
val previewAccount = AccountUiState(
    signedInAs = "alex.morgan@example.com",
    devices = listOf(AccountDeviceRow(id = "2", name = "Alex's MacBook Pro", state = AccountDeviceStatus.Connected, kind = AccountDeviceKind.Mac)),
    firstName = "Alex",
    fullName = "Alex Morgan",
)

/**
 * The phone Settings tab body inside a [TabScaffold]: the account row (or the account page while signed out) above the
 * settings categories — Appearance, Connection, Notifications and Calls & texts where the host offers them, Cameras and
 * Sharing when their callbacks are set, Google Home while signed in, Features where the host needs permissions,
 * Developer when [developer] is on, and About.
 *
 * [account] is the hoisted account state; [onAccountEvent] carries its events to the account page and the account drawer.
 *
 * A settings row matching [selected] is drawn selected. [onSharing], when non-null, adds the Sharing row.
 *
 * [onPlan] is called from the account drawer's plan entry, after the drawer closes.
 */
@Composable
fun PhoneSettingsPage(
    onEvent: (DeviceSettingsEvent) -> Unit,
    account: AccountUiState,
    onAccountEvent: (AccountEvent) -> Unit,
    modifier: Modifier = Modifier,
    onPlan: () -> Unit = {},
    onSharing: (() -> Unit)? = null,
    onCameras: (() -> Unit)? = null,
    selected: PhoneSettingsItem? = null,
    /**
     * When non-null, the category rows (all but Cameras and Google Home) report their item here instead of opening
     * their own destination.
     */
    onItem: ((PhoneSettingsItem) -> Unit)? = null,
    developer: Boolean = false,
    onDeveloper: () -> Unit = {},
    /** The account drawer's "Your devices": the account's devices where the host lists them, else the Connection page. */
    onManageDevices: () -> Unit = { onEvent(DeviceSettingsEvent.OpenSection(DeviceSettingsSection.Link)) },
) {
    // Spacing tokens, used here for the column's outer padding and the gaps between the account
    // area and the category list.
    val layout = LinkTheme.spacing
    var drawer by remember { mutableStateOf(false) } // whether the account drawer is open
    /**
     * Whether the drawer opens on its Google Home page — i.e. it was opened from this tab's Google Home row rather than
     * the account card. Cleared on every opening via the account card.
     */
    var highlightHome by remember { mutableStateOf(false) }
    // TabScaffold passes its content padding to the lambda. That padding is applied to the outer
    // Box so the content sits clear of the scaffold's title area.
    TabScaffold(title = stringResource(Res.string.settings_title), modifier = modifier, trailing = null) { padding ->
        Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.TopCenter) {
            // widthIn caps the column at phonePageMax, and the TopCenter Box centres it
            // horizontally on wide screens. verticalScroll lets a long category list scroll inside
            // the full-height column.
            Column(
                Modifier.widthIn(max = LinkSizes.phonePageMax).fillMaxSize().verticalScroll(rememberScrollState())
                    .padding(layout.s4),
                verticalArrangement = Arrangement.spacedBy(layout.s5),
            ) {
                // Signed in: a compact account row that opens the account drawer.
                if (account.signedIn) {
                    // Opening from the account card resets highlightHome first. The drawer then
                    // opens on its default page, even if the last opening came from the Google
                    // Home row. Both writes happen in the same click handler, so the sheet sees
                    // them together.
                    AccountRow(account, onOpen = {
                        highlightHome = false
                        drawer = true
                    })
                } else {
                    // Signed out: the account page takes the place of the account row.
                    AccountPage(account, onAccountEvent)
                }
                // Google Home's row shows only while signed in, and opens the drawer on its page.
                val googleHome = account.googleHome?.takeIf { account.signedIn }
                // googleHome is null when signed out or when the account has no Google Home state.
                // In both cases Categories leaves out the Google Home row.
                Categories(
                    onEvent = onEvent,
                    onSharing = onSharing,
                    onCameras = onCameras,
                    selected = selected,
                    onItem = onItem,
                    developer = developer,
                    onDeveloper = onDeveloper,
                    googleHome = googleHome,
                    onGoogleHome = {
                        highlightHome = true
                        drawer = true
                    },
                )
            }
        }
    }

    // The sheet is composed only while drawer is true. When it closes, it leaves composition and
    // loses anything it remembered, so openOnGoogleHome is read fresh on each opening.
    if (drawer) {
        // Every navigating callback here sets drawer to false before it acts. The sheet is gone by
        // the time the section opens or onPlan runs. onClose only closes the drawer.
        PhoneAccountSheet(
            state = account,
            onEvent = onAccountEvent,
            onDismiss = { drawer = false },
            onManageDevices = {
                drawer = false
                onManageDevices()
            },
            onPlan = {
                drawer = false
                onPlan()
            },
            highlightGoogleHome = highlightHome,
        )
    }
}

/** The current-account row at the top: name + signed-in email + the plan line, the avatar with its status, a chevron. */
@Composable
private fun AccountRow(account: AccountUiState, onOpen: () -> Unit) {
    val layout = LinkTheme.spacing
    val colors = LinkTheme.colors
    // Whole-row clickable, labelled for accessibility.
    val open = stringResource(Res.string.account_phone_account)
    // clip comes before pressable, so the press feedback drawn by pressable is clipped to the card
    // shape. The same card shape is also given to the Surface for its background. The test tag
    // sits on the whole row.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .testTag("e2e:settings.accountRow")
            .clip(LinkTheme.shapes.card)
            .pressable(label = open, role = Role.Button, onClick = onOpen),
        shape = LinkTheme.shapes.card,
        color = colors.primaryContainer,
        contentColor = colors.onPrimaryContainer,
    ) {
        // Below the stacking width, the avatar and the chevron get their own row and the texts take the full width below.
        BoxWithConstraints {
            // The comparison is strictly less-than. A width exactly equal to accountCardStackBelow
            // keeps the single-row layout; anything narrower switches to the stacked layout.
            val stackTrailing = this.maxWidth < LinkSizes.accountCardStackBelow
            // The text column is written once as a lambda that takes a Modifier. The stacked
            // layout gives it full width, and the single-row layout gives it the leftover weight.
            // Both layouts therefore show the same three lines.
            val content: @Composable (Modifier) -> Unit = { modifier ->
                Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(layout.s0_5)) {
                    // If both fullName and firstName are empty, this line renders as empty text
                    // rather than being left out.
                    Text(
                        account.fullName.ifEmpty { account.firstName },
                        // The full name (or the first name when it's empty), clamped to two lines.
                        maxLines = 2, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.titleLarge,
                    )
                    // The signed-in email, fitted to the column.
                    FittedText(account.signedInAs.orEmpty(), style = MaterialTheme.typography.bodyMedium)
                    // The current plan's summary.
                    Text(currentPlan().planSummary(), maxLines = 2, style = MaterialTheme.typography.labelLarge)
                }
            }
            // In the stacked branch, the avatar and chevron share a top row and the texts go
            // beneath. In the other branch, everything sits in one row.
            if (stackTrailing) {
                Column(
                    modifier = Modifier.padding(layout.s4),
                    verticalArrangement = Arrangement.spacedBy(layout.s3),
                ) {
                    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                        PlanAvatar(account.firstName, account.photo, size = LinkSizes.accountCardAvatar, status = account.avatarStatus)
                        // The weighted empty Box takes all the space between the avatar and the
                        // chevron, pushing the chevron to the row's far end.
                        Box(modifier = Modifier.weight(1f))
                        Chevron()
                    }
                    // fillMaxWidth lets the name, email and plan lines use the whole card width
                    // beneath the avatar row.
                    content(Modifier.fillMaxWidth())
                }
            } else {
                // In the wide layout, the avatar, the texts and the chevron sit in one vertically
                // centred row. s4 spacing separates each of them.
                Row(modifier = Modifier.padding(layout.s4), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(layout.s4)) {
                    PlanAvatar(account.firstName, account.photo, size = LinkSizes.accountCardAvatar, status = account.avatarStatus)
                    // The texts take the room between the avatar and the chevron.
                    content(Modifier.weight(1f))
                    Chevron()
                }
            }
        }
    }
}

/** The phone settings row that opens this section's category. */
val DeviceSettingsSection.phoneItem: PhoneSettingsItem get() = when (phoneCategory) {
    // The when has no else branch, so it must cover every PhoneSettingsCategory. Adding a category
    // will not compile until it is mapped here. For example, a section whose phoneCategory is
    // Features maps to PhoneSettingsItem.Features.
    PhoneSettingsCategory.Appearance -> PhoneSettingsItem.Appearance
    PhoneSettingsCategory.Connection -> PhoneSettingsItem.Connection
    PhoneSettingsCategory.Notifications -> PhoneSettingsItem.Notifications
    PhoneSettingsCategory.CallsAndTexts -> PhoneSettingsItem.CallsAndTexts
    PhoneSettingsCategory.Features -> PhoneSettingsItem.Features
}

/**
 * Lays out the category rows in a fixed order: Appearance, Connection, Notifications, Calls &
 * texts, Cameras, Sharing, Google Home, Features, Developer, About. Appearance, Connection and
 * About always appear. The rest depend on host features, on which callbacks are non-null, on
 * googleHome and on developer.
 */
@Composable
private fun Categories(
    onEvent: (DeviceSettingsEvent) -> Unit,
    onSharing: (() -> Unit)?,
    onCameras: (() -> Unit)?,
    selected: PhoneSettingsItem?,
    onItem: ((PhoneSettingsItem) -> Unit)?,
    developer: Boolean,
    onDeveloper: () -> Unit,
    googleHome: GoogleHomeUiState? = null,
    onGoogleHome: () -> Unit = {},
) {
    // A row reports its item through onItem when a host sets it, else runs its own action.
    val open: (PhoneSettingsItem, () -> Unit) -> () -> Unit = { item, fallback -> { if (onItem != null) onItem(item) else fallback() } }
    // Wraps open for rows whose fallback is opening their own DeviceSettingsSection. item.section
    // is force-unwrapped, so this helper may only be given items whose section is non-null. It is
    // used only for Appearance, Connection, Notifications, Calls & texts and Features.
    val section: (PhoneSettingsItem) -> () -> Unit = { item -> open(item) { onEvent(DeviceSettingsEvent.OpenSection(item.section!!)) } }
    val host = LocalHostFeatures.current // the features this host serves
    // SegmentedList hands each item lambda a Shape as its argument. Every row passes it on
    // unchanged as its own shape.
    SegmentedList {
        // Each row is selected only when selected equals its own item. With selected set to
        // PhoneSettingsItem.Connection, only the second row draws as selected.
        item { Category(it, DesignRes.drawable.ic_appearance, Res.string.settings_section_appearance, Res.string.phone_appearance_body, selected == PhoneSettingsItem.Appearance, Modifier.testTag("e2e:settings.appearance"), section(PhoneSettingsItem.Appearance)) }
        item { Category(it, DesignRes.drawable.ic_link, Res.string.settings_connection, Res.string.phone_connection_body, selected == PhoneSettingsItem.Connection, Modifier.testTag("e2e:settings.connection"), section(PhoneSettingsItem.Connection)) }
        // Notifications only where the host offers notifications or media control.
        if (host.offers(Feature.Notifications) || host.media) {
            // Shown when the host offers notifications or has media control. Either condition
            // alone is enough.
            item { Category(it, DesignRes.drawable.ic_bell, Res.string.settings_section_notifications, Res.string.phone_notifications_body, selected == PhoneSettingsItem.Notifications, Modifier.testTag("e2e:settings.notifications"), section(PhoneSettingsItem.Notifications)) }
        }
        // Calls & texts only where the host offers calls or texts.
        if (host.offers(Feature.Calls) || host.offers(Feature.Texts)) {
            // Shown when the host offers calls or texts; one of the two is enough.
            item { Category(it, DesignRes.drawable.ic_call, Res.string.phone_calls_texts, Res.string.phone_calls_texts_body, selected == PhoneSettingsItem.CallsAndTexts, Modifier.testTag("e2e:settings.callsTexts"), section(PhoneSettingsItem.CallsAndTexts)) }
        }
        // Cameras and Sharing only when their callbacks are set.
        if (onCameras != null) item { Category(it, DesignRes.drawable.ic_camera, Res.string.cameras_title, Res.string.phone_cameras_body, false, Modifier.testTag("e2e:settings.cameras"), onCameras) }
        // Cameras runs onCameras directly, so onItem never intercepts it, and it is never drawn
        // selected. Sharing goes through open, so a host's onItem takes precedence over onSharing.
        if (onSharing != null) item { Category(it, DesignRes.drawable.ic_people, Res.string.sharing_hub_title, Res.string.sharing_hub_row_body, selected == PhoneSettingsItem.Sharing, Modifier.testTag("e2e:settings.sharing"), open(PhoneSettingsItem.Sharing, onSharing)) }
        // Google Home shows its summary and opens through onGoogleHome.
        googleHome?.let { home ->
            item { shape ->
                SegmentRow(
                    shape, stringResource(Res.string.google_home_title), Modifier.testTag("e2e:settings.googleHome"),
                    home.summary(), onGoogleHome,
                    icon = { IconTile(painterResource(DesignRes.drawable.ic_google_home)) },
                    trailing = { Chevron() },
                )
            }
        }
        // Features only where the host needs permissions.
        if (host.needsPermissions) item { Category(it, DesignRes.drawable.ic_features, Res.string.settings_features, Res.string.settings_features_body, selected == PhoneSettingsItem.Features, Modifier.testTag("e2e:settings.features"), section(PhoneSettingsItem.Features)) }
        // Developer also goes through open. When onItem is set, tapping reports
        // PhoneSettingsItem.Developer and onDeveloper is not called.
        if (developer) item { Category(it, DesignRes.drawable.ic_terminal, Res.string.developer_title, Res.string.developer_row_body, selected == PhoneSettingsItem.Developer, Modifier.testTag("e2e:settings.developer"), open(PhoneSettingsItem.Developer, onDeveloper)) }
        // About is always the last row. Without onItem it sends DeviceSettingsEvent.About instead
        // of opening a section, so it never reaches item.section.
        item { Category(it, DesignRes.drawable.ic_info, Res.string.about_title, Res.string.phone_about_body, selected == PhoneSettingsItem.About, Modifier.testTag("e2e:settings.about"), open(PhoneSettingsItem.About) { onEvent(DeviceSettingsEvent.About) }) }
    }
}

/** One category row: its title and body beside an icon tile. */
@Composable
private fun Category(
    shape: Shape,
    icon: DrawableResource,
    title: StringResource,
    body: StringResource,
    selected: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) =
    SegmentRow(
        shape = shape,
        label = stringResource(title),
        modifier = modifier,
        caption = stringResource(body),
        onClick = onClick,
        icon = { IconTile(painterResource(icon)) },
        trailing = { Chevron() },
        selected = selected,
    )

/** Renders [PhoneSettingsPage] in the phone app shell on [screen], with [plan] and [host] provided. */
@Composable
private fun PhoneSettingsOn(
    screen: PreviewScreen,
    account: AccountUiState = previewAccount,
    plan: PlanUiState = PlanUiState(pro = true, until = "3 Nov 2027", renews = true),
    developer: Boolean = false,
    host: HostFeatures = HostFeatures.all,
) {
    // The provided locals wrap the whole shell, so the page and any sheet it opens read the
    // preview's plan, entitlement and host features.
    PreviewOnScreen(screen, false) {
        // On a pro plan, the entitlement already in scope is kept. On a free plan,
        // Entitlement.Free is forced, so the plan and the entitlement agree in the free-plan
        // preview.
        CompositionLocalProvider(
            LocalPlan provides plan,
            LocalEntitlement provides if (plan.pro) LocalEntitlement.current else Entitlement.Free,
            LocalHostFeatures provides host,
        ) {
            // The shell is shown with the Settings tab selected and a no-op second argument, with
            // the page as its content.
            PhoneAppShell(PhoneTab.Settings, {}) {
                // onSharing and onCameras are no-op but non-null, so both rows appear in every
                // preview. selected is null, so no row is highlighted. The drawer state is local
                // to the page, so tapping the account row still opens the sheet.
                PhoneSettingsPage({}, account, {}, onSharing = {}, onCameras = {}, developer = developer)
            }
        }
    }
}

// --- Previews ---

@Preview
@Composable
private fun PhoneSettingsPagePreview() = PhoneSettingsOn(PreviewScreen.FoldCover)

/** On iPhone, with the iOS host's features. */
@Preview
@Composable
private fun PhoneSettingsPageOnIPhonePreview() = PhoneSettingsOn(PreviewScreen.IPhone, host = IosHostPreview)

/**
 * Same iOS host features as the iPhone preview, on a landscape iPhone screen, where the page width
 * cap and centring come into play.
 */
@Preview
@Composable
private fun PhoneSettingsPageOnIPhoneLandscapePreview() = PhoneSettingsOn(PreviewScreen.IPhoneLandscape, host = IosHostPreview)

/**
 * iOS host features on a portrait iPad screen. The column stays within phonePageMax and is centred
 * in the wider space.
 */
@Preview
@Composable
private fun PhoneSettingsPageOnIPadPortraitPreview() = PhoneSettingsOn(PreviewScreen.IPadPortrait, host = IosHostPreview)

/** Developer settings on: the Developer row shows before About. */
@Preview
@Composable
private fun PhoneSettingsPageDeveloperPreview() = PhoneSettingsOn(PreviewScreen.FoldCover, developer = true)

/** Signed in with Google Home: a phone and a computer in its device list. */
@Preview
@Composable
private fun PhoneSettingsPageGoogleHomePreview() = PhoneSettingsOn(
    PreviewScreen.FoldCover,
    account = previewAccount.copy(
        googleHome = GoogleHomeUiState(
            linked = false,
            devices = listOf(
                // With a known device form.
                GoogleHomeDevice("aa00000000000001", "Pixel 9 Pro", DeviceForm.LargePhone),
                // Without a device form.
                GoogleHomeDevice("aa00000000000002", "Alex's MacBook Pro", null),
            ),
        ),
    ),
)

/** On the free plan. */
@Preview
@Composable
private fun PhoneSettingsPageFreePreview() =
    PhoneSettingsOn(PreviewScreen.FoldCover, plan = PlanUiState(pro = false))

/** Signed out: the account page takes the account row's place. */
@Preview
@Composable
private fun PhoneSettingsPageSignedOutPreview() =
    PhoneSettingsOn(
        PreviewScreen.FoldCover,
        account = AccountUiState(),
    )

/**
 * Default host and account on the small phone screen, where the account row's width check can pick
 * the stacked layout.
 */
@Preview
@Composable
private fun PhoneSettingsPageOnSmallPhonePreview() = PhoneSettingsOn(PreviewScreen.SmallPhone)

/**
 * Default host and account on the foldable's inner screen.
 */
@Preview
@Composable
private fun PhoneSettingsPageOnFoldInnerPreview() = PhoneSettingsOn(PreviewScreen.FoldInner)

/**
 * Default host and account on a landscape phone screen, where the column's scrolling carries the
 * category list.
 */
@Preview
@Composable
private fun PhoneSettingsPageOnPhoneLandscapePreview() = PhoneSettingsOn(PreviewScreen.PhoneLandscape)
