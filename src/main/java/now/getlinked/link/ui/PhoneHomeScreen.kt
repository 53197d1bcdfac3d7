/*
 * The phone's Devices tab: a tab scaffold whose top bar carries the choose-devices pill and the
 * account, and whose scrolling content shows the mirroring card, the paused note, the invites, the
 * carousel of the devices (or the card that opens the connect help while there are none), the
 * notification-access prompt, the to-finish card, the get-the-Mac action and every device of the
 * account with how it stands. Every user action goes back out through the matching callback; it
 * also holds the home screen's end-to-end test tags, timing constants and preview fixtures.
 */
package now.getlinked.link.ui

import now.getlinked.ui.resources.sharing_guest_paused
import now.getlinked.link.application.rowReachNote
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.delay
import now.getlinked.designsystem.components.FittedText
import now.getlinked.designsystem.components.LabelledFeatureBadge
import now.getlinked.designsystem.components.NoteCard
import now.getlinked.designsystem.components.ProBadge
import now.getlinked.designsystem.components.getIcon
import now.getlinked.designsystem.resources.ic_wifi
import now.getlinked.features.domain.FeatureId
import now.getlinked.ui.resources.home_same_wifi
import now.getlinked.ui.resources.home_same_wifi_note
import now.getlinked.ui.resources.mac_row_extend
import now.getlinked.ui.resources.phone_send_files
import now.getlinked.ui.resources.phone_sound
import now.getlinked.ui.resources.remote_screen
import now.getlinked.ui.resources.terminal_title
import org.jetbrains.compose.resources.DrawableResource
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import now.getlinked.account.ui.AccountDeviceKind
import now.getlinked.account.ui.AccountDeviceRow
import now.getlinked.account.ui.AccountDeviceStatus
import now.getlinked.account.ui.AccountEvent
import now.getlinked.account.ui.AccountUiState
import now.getlinked.account.ui.PhoneAccountButton
import now.getlinked.designsystem.Feature
import now.getlinked.designsystem.LinkMotion
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkSpacing
import now.getlinked.designsystem.LinkText
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.FeatureBadge
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.components.Refresh
import now.getlinked.designsystem.components.Refreshable
import now.getlinked.designsystem.components.SegmentedList
import now.getlinked.designsystem.components.SegmentedListScope
import now.getlinked.designsystem.components.TabScaffold
import now.getlinked.designsystem.components.TextAction
import now.getlinked.designsystem.components.TonalCard
import now.getlinked.designsystem.components.connectTimeout
import now.getlinked.designsystem.components.pressable
import now.getlinked.designsystem.components.rememberPendingAction
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.ic_device
import now.getlinked.designsystem.resources.ic_mac
import now.getlinked.designsystem.resources.ic_share
import now.getlinked.designsystem.typography
import now.getlinked.devicesharing.ui.InvitesSection
import now.getlinked.devicesharing.ui.InvitesSectionEvent
import now.getlinked.display.domain.ExtendAvailability
import now.getlinked.link.domain.OfflineReach
import now.getlinked.media.ui.MediaPlayerUiState
import now.getlinked.media.ui.PlayingNowCompact
import now.getlinked.media.ui.PlayingNowEvent
import now.getlinked.link.ui.shutdown.LocalLinkShutDown
import now.getlinked.link.ui.shutdown.ShutDownBanner
import now.getlinked.link.ui.shutdown.ShutDownEvent
import now.getlinked.link.ui.shutdown.ShutDownPowerButton
import now.getlinked.link.ui.shutdown.ShutDownUiState
import now.getlinked.notifications.ui.NotificationAccessLine
import now.getlinked.offline.ui.FindNearbyButton
import now.getlinked.offline.ui.FindNearbyOnline
import now.getlinked.offline.ui.OfflineEvent
import now.getlinked.offline.ui.OfflineHome
import now.getlinked.offline.ui.OfflineHomeUiState
import now.getlinked.presence.domain.DevicePresence
import now.getlinked.presence.ui.PresenceTag
import now.getlinked.presence.ui.rememberInternet
import now.getlinked.presence.ui.rememberNow
import now.getlinked.store.domain.Capability
import now.getlinked.store.ui.KeptDeviceRow
import now.getlinked.store.ui.PausedDeviceNote
import now.getlinked.store.ui.PaywallLead
import now.getlinked.store.ui.ProBadgeFor
import now.getlinked.store.ui.capabilityName
import now.getlinked.store.ui.gated
import now.getlinked.store.ui.includedLead
import now.getlinked.store.ui.lacks
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.android_devices_get_mac
import now.getlinked.ui.resources.android_devices_none_body
import now.getlinked.ui.resources.android_devices_none_title
import now.getlinked.ui.resources.choose_devices_pill
import now.getlinked.ui.resources.connect_help_open
import now.getlinked.ui.resources.home_connect_card_title
import now.getlinked.ui.resources.home_connect_first_card_title
import now.getlinked.ui.resources.home_devices
import now.getlinked.ui.resources.home_finish_hint
import now.getlinked.ui.resources.home_finish_open_texts
import now.getlinked.ui.resources.home_mirroring_stop
import now.getlinked.ui.resources.home_mirroring_to
import now.getlinked.ui.resources.home_row_share_this
import now.getlinked.ui.resources.phone_tab_devices
import org.jetbrains.compose.resources.stringResource
import now.getlinked.designsystem.resources.Res as DesignRes

/**
 * Tests match this tag by its exact string, so changing the value breaks those lookups. It shares
 * the "e2e:home." prefix with HOME_EXTEND_TAG.
 */
internal const val HOME_TERMINAL_TAG = "e2e:home.terminal"

/**
 * Test tag for the Home extend action.
 */
internal const val HOME_EXTEND_TAG = "e2e:home.extend"

// Duration of the same-Wi-Fi note, in milliseconds.
private const val SAME_WIFI_NOTE_MS = 4000L

// Fixed device timestamp for previews so the status-row time is deterministic.
private const val PREVIEW_NOW = 1762041600000L // 2025-11-02 00:00:00 UTC


/**
 * The phone Devices tab: a tab scaffold whose top bar carries the account and choose-devices
 * actions and whose content shows the device sections, the mirroring card and what is playing now.
 */
@Composable
fun PhoneHomeScreen(state: PhoneHomeUiState, onEvent: (PhoneHomeEvent) -> Unit, modifier: Modifier = Modifier, account: AccountUiState? = null, onAccountEvent: (AccountEvent) -> Unit = {}, refresh: Refresh? = null, accountDevices: List<AccountDeviceRow> = emptyList(), peers: List<AndroidDeviceUiState> = emptyList(), onPlan: () -> Unit = {}, onAndroidDevice: (AndroidDeviceEvent) -> Unit = {}, onGetMac: (() -> Unit)? = null, mirroringTo: String? = null, onStopMirror: () -> Unit = {}, extend: Map<String, ExtendAvailability>? = null, onExtend: (String) -> Unit = {}, onShareThisDevice: (() -> Unit)? = null, offline: OfflineHomeUiState? = null, onOffline: (OfflineEvent) -> Unit = {}, findNearby: OfflineHomeUiState? = null, shutDown: ShutDownUiState? = null, onShutDown: (ShutDownEvent) -> Unit = {}, playing: List<MediaPlayerUiState> = emptyList(), onPlaying: (PlayingNowEvent) -> Unit = {}) {
    // Read once and handed to the action rail and every section, so all of them space themselves
    // from the same theme values.
    val spacing = LinkTheme.spacing
    // A null shutDown counts as not off, so the full layout shows until a shut-down state arrives
    // whose off flag is true.
    val off = shutDown?.off == true
    TabScaffold(
        title = stringResource(Res.string.phone_tab_devices),
        modifier = modifier,
        trailing = {
            phoneHomeScreenActions(
                state = state, onEvent = onEvent, account = account,
                spacing = spacing, shutDown = shutDown, onShutDown = onShutDown,
                onAccountEvent = onAccountEvent, onPlan = onPlan,
            )
        },
    ) { padding ->
        // The scaffold's padding goes onto the refreshable column, so it clears the bars.
        Refreshable(
            refresh,
            Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(spacing.s4),
            verticalArrangement = Arrangement.spacedBy(spacing.s4),
        ) {
            // While the account is off, show the shutdown banner if there is a shutdown state.
            if (off) shutDown?.let { ShutDownBanner(it, onShutDown) }

            // Shown whenever a watcher name is set, whatever the off flag says.
            mirroringTo?.let { watcher -> MirroringCard(watcher, onStopMirror) }

            if (!off) {
                // offline may be null here and OfflineHome receives it as is; the same null check
                // then decides whether FindNearbyOnline appears below.
                OfflineHome(offline, onOffline)
            }

            // Without an offline session, offer to find nearby devices online.
            if (!off && offline == null) {
                FindNearbyOnline(findNearby, onOffline)
            }

            // Tells the content below whether the account is shut down.
            CompositionLocalProvider(LocalLinkShutDown provides off) {
                // The offline flag is true only when offline state exists and the device is not
                // off. The find-nearby handler exists only when there is no offline state and the
                // device is not off.
                HomeContent(
                    state,
                    onEvent,
                    accountDevices,
                    peers,
                    onAndroidDevice,
                    extend.orEmpty(),
                    onExtend,
                    onGetMac ?: {},
                    onShareThisDevice ?: {},
                    offline != null && !off,
                    if (offline == null && !off) remember(onOffline) { { onOffline(OfflineEvent.FindNearby) } } else null,
                    playing,
                    onPlaying,
                    getMacShown = onGetMac != null,
                )
            }
        }
    }
}

/**
 * Lays out the trailing top-bar actions in a fixed order: pill, power button, account button.
 * Items before the account button get s1 end padding when an account exists and s3 otherwise, so
 * the last item shown always ends with s3. For example, with account null and a shutdown state,
 * the power button ends with s3.
 */
@Composable
private fun RowScope.phoneHomeScreenActions(
    state: PhoneHomeUiState,
    onEvent: (PhoneHomeEvent) -> Unit,
    account: AccountUiState?,
    spacing: LinkSpacing,
    shutDown: ShutDownUiState?,
    onShutDown: (ShutDownEvent) -> Unit,
    onAccountEvent: (AccountEvent) -> Unit,
    onPlan: () -> Unit,
) {
    if (state.devicesPending) {
        // remember(onEvent) keeps one click lambda until onEvent changes, instead of building a
        // new lambda on every recomposition.
        PillButton(
            label = stringResource(Res.string.choose_devices_pill),
            onClick = remember(onEvent) { { onEvent(PhoneHomeEvent.ChooseDevices) } },
            modifier = Modifier.padding(end = if (account != null) spacing.s1 else spacing.s3),
            style = PillStyle.Tonal,
        )
    }
    // Appears only when a shutdown state exists; its end padding follows the same account rule as
    // the pill.
    shutDown?.let { ShutDownPowerButton(it, onShutDown, Modifier.padding(end = if (account != null) spacing.s1 else spacing.s3)) }
    if (account != null) {
        // Managing the devices opens the settings; onPlan is passed through unchanged.
        PhoneAccountButton(
            state = account,
            onEvent = onAccountEvent,
            modifier = Modifier.padding(end = spacing.s3),
            onManageDevices = remember(onEvent) { { onEvent(PhoneHomeEvent.Settings) } },
            onPlan = onPlan,
        )
    }
}

/**
 * The home body. With no heroes it shows the paused note, the invites, a skeleton card and the
 * no-devices text; otherwise it shows the paused note and the carousel with the device list.
 */
@Composable
private fun HomeContent(state: PhoneHomeUiState, onEvent: (PhoneHomeEvent) -> Unit, accountDevices: List<AccountDeviceRow>, peers: List<AndroidDeviceUiState>, onAndroidDevice: (AndroidDeviceEvent) -> Unit, extend: Map<String, ExtendAvailability>, onExtend: (String) -> Unit, onGetMac: () -> Unit, onShareThisDevice: () -> Unit, offline: Boolean = false, onFindNearby: (() -> Unit)? = null, playing: List<MediaPlayerUiState> = emptyList(), onPlaying: (PlayingNowEvent) -> Unit = remember { { } }, getMacShown: Boolean = true) {
    val spacing = LinkTheme.spacing
    val all = homeHeroes(state, peers)
    if (all.isEmpty()) {
        PausedNote(state, onEvent)
        Invites(state, onEvent)
        Column(verticalArrangement = Arrangement.spacedBy(spacing.s4)) {
            // remember(onEvent) keeps the same help lambda across recompositions until onEvent
            // changes, so SkeletonCard gets a stable onHelp that sends OpenConnectHelp.
            SkeletonCard(shared = false, onHelp = remember(onEvent) { { onEvent(PhoneHomeEvent.OpenConnectHelp) } })
            NoDevicesWords()
        }
        // Returning here stops the populated path below from also composing, which would otherwise
        // show PausedNote a second time.
        return
    }
    // The carousel hero list is built from all heroes and then passed with the playing list and
    // state.focus to playingFirst.
    val heroes = playingFirst(carouselHeroes(all), playing, state.focus)
    // True when at least one peer has a non-null owner; peers whose owners are all null give
    // false.
    val anyShared = peers.any { it.owner != null }
    // Keeps only account rows whose state is ThisDevice; this may be empty.
    val here = accountDevices.filter { it.state == AccountDeviceStatus.ThisDevice }
    val rows = rememberShownOrder(homeDeviceRows(state, accountDevices, peers), true)
    // One entry in either list is enough to make listed true, so this device alone counts as a
    // listed device.
    val listed = here.isNotEmpty() || rows.isNotEmpty()
    PausedNote(state, onEvent)
    BoxWithConstraints(Modifier.fillMaxWidth()) {
        HomeContentBody(listed, state, spacing, offline, heroes, anyShared, onEvent, playing, onGetMac.takeIf { getMacShown }, onAndroidDevice, onPlaying, extend, onExtend, here, rows, peers, onShareThisDevice, onFindNearby)
    }
}

/**
 * The populated home body: the main column (carousel and cards), then every listed device. A
 * width of at least 600 dp counts as roomy.
 */
@Composable
private fun BoxWithConstraintsScope.HomeContentBody(
    listed: Boolean,
    state: PhoneHomeUiState,
    spacing: LinkSpacing,
    offline: Boolean,
    heroes: List<HomeHero>,
    anyShared: Boolean,
    onEvent: (PhoneHomeEvent) -> Unit,
    playing: List<MediaPlayerUiState>,
    onGetMac: (() -> Unit)?,
    onAndroidDevice: (AndroidDeviceEvent) -> Unit,
    onPlaying: (PlayingNowEvent) -> Unit,
    extend: Map<String, ExtendAvailability>,
    onExtend: (String) -> Unit,
    here: List<AccountDeviceRow>,
    rows: List<HomeDeviceRow>,
    peers: List<AndroidDeviceUiState>,
    onShareThisDevice: () -> Unit,
    onFindNearby: (() -> Unit)?,
) {
    Column(verticalArrangement = Arrangement.spacedBy(spacing.s4)) {
        HomeContentColumn(spacing, offline, heroes, anyShared, onEvent, playing, state, onGetMac, onAndroidDevice, onPlaying, extend, onExtend, this@HomeContentBody.maxWidth >= 600.dp, Modifier.fillMaxWidth())
        if (listed) {
            AllDevices(here, rows, onEvent, peers, onAndroidDevice, onShareThisDevice, Modifier.fillMaxWidth(), onFindNearby)
        }
    }
}

// Main column of the home screen: skeleton or device carousel, the
// notification-access card, the to-finish card and the get-MAC action.
@Composable
private fun HomeContentColumn(
    spacing: LinkSpacing,
    offline: Boolean,
    heroes: List<HomeHero>,
    anyShared: Boolean,
    onEvent: (PhoneHomeEvent) -> Unit,
    playing: List<MediaPlayerUiState>,
    state: PhoneHomeUiState,
    onGetMac: (() -> Unit)?,
    onAndroidDevice: (AndroidDeviceEvent) -> Unit,
    onPlaying: (PlayingNowEvent) -> Unit,
    extend: Map<String, ExtendAvailability>,
    onExtend: (String) -> Unit,
    roomy: Boolean,
    modifier: Modifier,
) {
    // animateContentSize smooths the height change when a branch or card below appears or
    // disappears.
    Column(
        modifier = modifier.animateContentSize(LinkMotion.slowSpatial()),
        verticalArrangement = Arrangement.spacedBy(spacing.s4),
    ) {
        when {
            // When offline, the device slot is left empty, but the cards below still follow state.
            offline -> Unit
            heroes.isEmpty() -> {
                // remember(onEvent) keeps one lambda instance until onEvent changes, so
                // SkeletonCard gets a stable callback.
                SkeletonCard(anyShared, remember(onEvent) { { onEvent(PhoneHomeEvent.OpenConnectHelp) } })
            }
            else -> {
                // The carousel state is built from the current heroes and shared by the carousel
                // and its card slots.
                val carousel = rememberHomeCarousel(heroes)
                HomeCarousel(
                    heroes,
                    carousel,
                    { hero: HomeHero, cardModifier: Modifier ->
                        HomeHeroCard(hero, cardModifier, onEvent, onAndroidDevice, playing, state, onPlaying)
                    },
                    // A Mac's feature buttons, or a device's actions, under its card.
                    { hero: HomeHero -> HeroTiles(hero, onEvent, onAndroidDevice, ExtendTile.of(hero, extend, onExtend), roomy) },
                )
            }
        }
        // The access prompt shows whether or not devices are listed, even when offline.
        if (state.notificationsNeedAccess) {
            TonalCard(modifier = Modifier.fillMaxWidth()) {
                NotificationsAccessPrompt(onEvent)
            }
        }
        // Only a positive count shows the card, so zero hides it.
        if (state.toFinish > 0) {
            ToFinishCard(state, onEvent)
        }
        // All three conditions must hold, so a null onGetMac hides the action even when no MAC is
        // known.
        if (heroes.isNotEmpty() && hasNoMac(state) && onGetMac != null) {
            TextAction(
                stringResource(Res.string.android_devices_get_mac),
                onGetMac,
                Modifier.align(Alignment.CenterHorizontally).testTag("e2e:home.getMac"),
            )
        }
    }
}

/**
 * A Mac hero shows nothing while its link is NotLinked; otherwise it shows the feature row with
 * extend and roomy passed through. A device hero always goes to AndroidDeviceActions.
 */
@Composable
private fun HeroTiles(
    hero: HomeHero,
    onEvent: (PhoneHomeEvent) -> Unit,
    onAndroidDevice: (AndroidDeviceEvent) -> Unit,
    extend: ExtendTile?,
    roomy: Boolean,
) {
    when (hero) {
        is HomeHero.Mac -> if (hero.link != PhoneLinkStatus.NotLinked) {
            FeatureRow(hero, onEvent, extend, roomy)
        }
        is HomeHero.Device -> AndroidDeviceActions(hero.device, onAndroidDevice, Modifier, true, roomy)
    }
}

/** Whether this phone has no Mac: none linked and none other on the account. */
private fun hasNoMac(state: PhoneHomeUiState): Boolean = state.devices.isEmpty() && state.otherMacs.isEmpty()

/** The notification-access prompt; its tap opens the access page. */
@Composable
private fun NotificationsAccessPrompt(onEvent: (PhoneHomeEvent) -> Unit) {
    NotificationAccessLine(onOpen = remember(onEvent) { { onEvent(PhoneHomeEvent.OpenNotificationAccess) } })
}

/**
 * A hero's card in the carousel: a Mac's card with its art, name and presence, whose tap opens its
 * page; or a device's card, whose tap opens the device. A hero with a player shows what plays.
 */
@Composable
private fun HomeHeroCard(
    hero: HomeHero,
    modifier: Modifier,
    onEvent: (PhoneHomeEvent) -> Unit,
    onAndroidDevice: (AndroidDeviceEvent) -> Unit,
    playing: List<MediaPlayerUiState>,
    state: PhoneHomeUiState,
    onPlaying: (PlayingNowEvent) -> Unit,
) {
    val player = hero.player(playing, state.focus)
    // What plays on the hero shows as the compact player under its name.
    val playingLine: (@Composable () -> Unit)? = player?.let { { PlayingNowCompact(it, onPlaying) } }
    when (hero) {
        is HomeHero.Mac -> {
            // An empty id counts as no id, so onOpen becomes null and connect and disconnect fall
            // back to the untargeted events.
            val macId = hero.id.takeIf { it.isNotEmpty() }
            val card: @Composable (Modifier) -> Unit = { cardModifier ->
                PhoneMacCard(
                    link = hero.link,
                    kind = hero.kind,
                    // The focused hero, or a Mac without an id, gets the generic Connect. Any other
                    // Mac is addressed by its id through ConnectMac.
                    onConnect = { onEvent(if (hero.focus || macId == null) PhoneHomeEvent.Connect else PhoneHomeEvent.ConnectMac(macId)) },
                    onCancel = { onEvent(PhoneHomeEvent.CancelConnect) },
                    onOpen = macId?.let { id -> { onEvent(PhoneHomeEvent.OpenDevice(id)) } },
                    modifier = cardModifier,
                    morph = hero.id,
                    onDisconnect = { onEvent(if (hero.focus || macId == null) PhoneHomeEvent.Disconnect else PhoneHomeEvent.DisconnectMac(macId)) },
                )
            }
            if (player == null) {
                card(modifier)
            } else {
                // What plays on the Mac stacks under its card; the card shrinks to a row while the
                // player is open.
                var expanded by remember(hero.id) { mutableStateOf(false) }
                HeroMediaStack(
                    player = player,
                    deviceName = hero.link.title(),
                    expanded = expanded,
                    onExpand = { expanded = it },
                    onPlaying = onPlaying,
                    device = card,
                    compactDevice = { CompactDeviceHero(hero.link.title(), hero.kind.icon, hero.link.presence()) },
                    modifier = modifier,
                )
            }
        }
        is HomeHero.Device -> DeviceHeroCard(
            presence = hero.device.presence(rememberNow(), rememberInternet()),
            title = hero.device.name,
            art = {},
            onOpen = { onAndroidDevice(AndroidDeviceEvent.Open(hero.id)) },
            modifier = modifier.testTag("e2e:home.deviceCard"),
            status = playingLine,
            morph = hero.id,
        )
    }
}

/**
 * The card shown when nothing is connected; tapping it opens the connect help.
 */
@Composable
private fun SkeletonCard(shared: Boolean, onHelp: () -> Unit) {
    val shape = LinkTheme.shapes.deviceHero
    // The same label serves as the accessibility description and the second visible line, so
    // screen readers announce the help action rather than the headline.
    val label = stringResource(Res.string.connect_help_open)
    Surface(modifier = Modifier.fillMaxWidth().deviceMorph("connect-help", false).semantics {
        contentDescription = label
        role = Role.Button
    }.testTag("e2e:home.nothingConnected"), onClick = onHelp, shape = shape, color = LinkTheme.colors.surfaceLow, contentColor = LinkTheme.colors.onSurface) {
        Column(Modifier.padding(LinkTheme.spacing.s5), verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s3)) {
            LinkText(text = stringResource(if (shared) Res.string.home_connect_card_title else Res.string.home_connect_first_card_title), style = LinkTheme.typography.headline, color = LinkTheme.colors.onSurface)
            LinkText(text = stringResource(Res.string.connect_help_open), style = LinkTheme.typography.button, color = LinkTheme.colors.primary)
        }
    }
}

@Composable
private fun NoDevicesWords() {
    // The title and the muted text2 body are centered and spaced by the theme's s2 step.
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s2),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = stringResource(Res.string.android_devices_none_title),
            style = MaterialTheme.typography.titleLarge,
            textAlign = TextAlign.Center,
        )
        Text(
            text = stringResource(Res.string.android_devices_none_body),
            color = LinkTheme.colors.text2,
            style = MaterialTheme.typography.bodyMedium,
            textAlign = TextAlign.Center,
        )
    }
}

@Composable
private fun Invites(
    state: PhoneHomeUiState,
    onEvent: (PhoneHomeEvent) -> Unit,
) {
    // Keyed on onEvent, the adapter keeps its identity across recompositions until the handler
    // changes; each Accept or Ignore reaches the screen's handler inside PhoneHomeEvent.Invites.
    val sectionActions = remember(onEvent) { { event: InvitesSectionEvent -> onEvent(PhoneHomeEvent.Invites(event)) } }
    InvitesSection(state = state.invites, onEvent = sectionActions)
}

/**
 * The mirroring card: the mirror badge, who is watching, and the stop button.
 */
@Composable
private fun MirroringCard(watcher: String, onStop: () -> Unit) {
    val spacing = LinkTheme.spacing
    TonalCard(
        Modifier.fillMaxWidth().testTag("e2e:home.mirroring"),
        contentPadding = PaddingValues(spacing.s4),
    ) {
        // FlowRow moves items onto a new line when the width runs out. The s2 vertical spacing
        // applies only between those wrapped lines.
        FlowRow(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(spacing.s3),
            itemVerticalAlignment = Alignment.CenterVertically,
            verticalArrangement = Arrangement.spacedBy(spacing.s2),
        ) {
            FeatureBadge(Feature.Mirror, size = LinkSizes.featureBadgeSmall)
            // weight(1f) makes the text take whatever width is left on its line, which pushes the
            // stop button to the end.
            Text(
                stringResource(Res.string.home_mirroring_to, watcher),
                Modifier.weight(1f),
                style = MaterialTheme.typography.titleSmall,
            )
            PillButton(stringResource(Res.string.home_mirroring_stop), onStop,
                style = PillStyle.Tonal, size = LinkTheme.density.smallControl)
        }
    }
}

/**
 * The paused-device note above a row with the next kept device, whose manage action sends
 * ChooseDevices. Nothing is drawn while this device is not paused.
 */
@Composable
private fun PausedNote(state: PhoneHomeUiState, onEvent: (PhoneHomeEvent) -> Unit) {
    val spacing = LinkTheme.spacing
    val paused = state.paused ?: return
    TonalCard(Modifier.fillMaxWidth(), contentPadding = PaddingValues(spacing.s4)) {
        Column(verticalArrangement = Arrangement.spacedBy(spacing.s3)) {
            PausedDeviceNote()
            KeptDeviceRow(dark = false, next = paused.nextOn, onManage = remember(onEvent) {
                { onEvent(PhoneHomeEvent.ChooseDevices) }
            })
        }
    }
}

/**
 * Tappable card that opens the texts page via [PhoneHomeEvent.OpenTexts].
 */
@Composable
private fun ToFinishCard(state: PhoneHomeUiState, onEvent: (PhoneHomeEvent) -> Unit) {
    val spacing = LinkTheme.spacing
    // Keyed on onEvent so pressable receives the same lambda across recompositions, and a new one
    // only when onEvent itself changes.
    val onClick = remember(onEvent) { { onEvent(PhoneHomeEvent.OpenTexts) } }
    // Clip before pressable keeps the tappable and drawn area within the large rounded shape.
    TonalCard(
        modifier = Modifier
            .fillMaxWidth()
            .clip(LinkTheme.shapes.lg)
            .pressable(onClick = onClick),
    ) {
        Column(
            modifier = Modifier.padding(spacing.s1),
            verticalArrangement = Arrangement.spacedBy(spacing.s0_5),
        ) {
            // Title line on top; the hint below uses a smaller, secondary-coloured style.
            Text(
                text = stringResource(Res.string.home_finish_open_texts),
                style = MaterialTheme.typography.titleSmall,
            )
            Text(
                text = stringResource(Res.string.home_finish_hint),
                style = MaterialTheme.typography.bodySmall,
                color = LinkTheme.colors.text2,
            )
        }
    }
}

@Composable
fun AllDevices(
    here: List<AccountDeviceRow>,
    rows: List<HomeDeviceRow>,
    onEvent: (PhoneHomeEvent) -> Unit,
    peers: List<AndroidDeviceUiState>,
    onAndroidDevice: (AndroidDeviceEvent) -> Unit,
    onShareThisDevice: () -> Unit,
    modifier: Modifier,
    onFindNearby: (() -> Unit)? = null,
) {
    // The info slot stays null unless a caller supplies onFindNearby, so the find-nearby entry
    // appears only when there is a handler for it.
    SegmentedList(
        modifier = modifier,
        title = stringResource(Res.string.home_devices),
        info = onFindNearby?.let { { AllDevicesFindNearby(it) } },
    ) {
        allDevicesSegmentedItems(onShareThisDevice, onEvent, onAndroidDevice, peers, here, rows)
    }
}

/** Find Nearby button; any event it sends starts the nearby search. */
@Composable
internal fun AllDevicesFindNearby(onFindNearby: () -> Unit) {
    // remember is keyed on onFindNearby, so the adapter lambda is rebuilt only when a different
    // callback instance arrives. The OfflineEvent it receives is ignored.
    FindNearbyButton(remember(onFindNearby) { { _: OfflineEvent -> onFindNearby() } })
}

/**
 * Items are added in list order: every entry of here comes first, then every entry of rows. An
 * empty here adds no this-device item. peers is only searched for Tv and Account rows, by a linear
 * firstOrNull per row. A missing id passes null, and with duplicate ids the first match wins.
 */
private fun SegmentedListScope.allDevicesSegmentedItems(
    onShareThisDevice: () -> Unit,
    onEvent: (PhoneHomeEvent) -> Unit,
    onAndroidDevice: (AndroidDeviceEvent) -> Unit,
    peers: List<AndroidDeviceUiState>,
    here: List<AccountDeviceRow>,
    rows: List<HomeDeviceRow>,
) {
    // This device first, with its share button.
    here.forEach { device ->
        item { shape -> ThisDeviceRow(device = device, shape = shape, onShare = onShareThisDevice) }
    }

    // Then every other device row, keyed by its id.
    rows.forEach { row ->
        item { shape ->
            key(row.id) {
                // Mac rows report PhoneHomeEvent through onEvent. Tv, Account and Shared rows
                // report AndroidDeviceEvent through onAndroidDevice. Shared rows never get a peer.
                when (row) {
                    is HomeDeviceRow.Mac -> OtherMacRow(row = row.row, shape = shape, onEvent = onEvent)
                    // TV, with the matching peer's state when it is in the peer list.
                    is HomeDeviceRow.Tv -> TvRow(
                        tv = row.tv,
                        peer = peers.firstOrNull { it.id == row.id },
                        shape = shape,
                        onEvent = onAndroidDevice,
                    )
                    // Device on this account, with the matching peer's state when it is in the peer list.
                    is HomeDeviceRow.Account -> AccountDeviceHomeRow(
                        device = row.device,
                        peer = peers.firstOrNull { it.id == row.id },
                        shape = shape,
                        onAndroidDevice = onAndroidDevice,
                    )
                    // Shared device.
                    is HomeDeviceRow.Shared -> SharedDeviceRow(device = row.device, shape = shape, onEvent = onAndroidDevice)
                }
            }
        }
    }
}

/**
 * "This device" row, with an optional share action on the right.
 */
@Composable
private fun ThisDeviceRow(device: AccountDeviceRow, shape: Shape, onShare: (() -> Unit)?) {
    // An icon from the device's form wins. Otherwise Mac devices get ic_mac and every other kind
    // gets the generic ic_device.
    val resource = device.form?.icon
        ?: if (device.kind == AccountDeviceKind.Mac) DesignRes.drawable.ic_mac else DesignRes.drawable.ic_device
    // The status always reads connected. When onShare is null, the trailing slot is left empty.
    DeviceListItem(
        name = device.name,
        icon = { DeviceTile(painterResource(resource), current = true) },
        modifier = Modifier.testTag("e2e:home.thisDevice"),
        status = { PresenceTag(DevicePresence.Connected, color = LinkTheme.colors.success) },
        shape = shape,
        trailing = onShare?.let { share -> { ThisDeviceRowShareButton(share) } },
    )
}

/** Share button of the "This Device" row, gated behind Pro. */
@Composable
private fun ThisDeviceRowShareButton(onShareThisDevice: () -> Unit) {
    // The badge and the gated click both use PaywallLead.ShareDevices, so the badge marks the same
    // lead that gates the action. The badge is the button's corner badge, drawn over its top end
    // corner, so the row's name and status keep the width beside the button.
    Box {
    PillButton(
        text = stringResource(Res.string.home_row_share_this),
        onClick = gated(PaywallLead.ShareDevices, onShareThisDevice),
        modifier = Modifier.testTag("e2e:home.thisDevice.share"),
        style = PillStyle.Tonal,
        icon = painterResource(DesignRes.drawable.ic_share),
    )
    ProBadgeFor(PaywallLead.ShareDevices, Modifier.align(Alignment.TopEnd).offset(x = LinkTheme.spacing.s2, y = -LinkTheme.spacing.s2))
    }
}

@Composable
private fun HomeDeviceItem(
    shape: Shape,
    id: String,
    name: String,
    modifier: Modifier,
    tile: @Composable () -> Unit,
    connect: DeviceConnect?,
    onOpen: (() -> Unit)?,
    onClick: (() -> Unit)? = null,
    outOfReach: Boolean = false,
    status: @Composable () -> Unit,
) {
    // For example, with onClick null and onOpen set, the row opens on tap and shows the id as its
    // subtitle. With onClick set, the id is hidden.
    DeviceListItem(
        name = name, icon = tile, modifier = modifier, status = status, shape = shape,
        // a whole-row primary action wins; otherwise the row opens.
        onClick = onClick ?: onOpen,
        // the id shows only for openable rows without a primary action.
        subtitle = if (onClick == null && onOpen != null) id else null,
        outOfReach = outOfReach,
        connect = connect?.let { c -> { DeviceConnectToggle(name, c) } },
    )
}

@Composable
private fun peerConnect(id: String, kind: ConnectKind, connected: Boolean, failures: Int, onEvent: (AndroidDeviceEvent) -> Unit, nearby: Boolean = false): DeviceConnect {
    val connecting = rememberPendingAction(connected, failures, timeout = connectTimeout)
    // Both callbacks start the pending action before sending their event. The error flag is set
    // when failures is above zero or the pending action timed out, so a timeout with zero failures
    // still reports an error.
    return DeviceConnect(kind.icon, connected, connecting.active, { connecting.start(); onEvent(AndroidDeviceEvent.Connect(id)) }, { connecting.start(); onEvent(AndroidDeviceEvent.Disconnect(id)) }, failures > 0 || connecting.timedOut, nearby = nearby)
}

// Builds the home list entry for a TV, wiring up the paired peer's connect pill and open action.
@Composable
private fun TvRow(
    tv: PhoneTv,
    peer: AndroidDeviceUiState?,
    shape: Shape,
    onEvent: (AndroidDeviceEvent) -> Unit,
) {
    val internet = rememberInternet()
    val now = rememberNow()
    // Stays null when no peer is paired, so such a TV gets no pill, no open action and is not out
    // of reach.
    val offline = peer?.offlineReach(internet)
    HomeDeviceItem(
        shape,
        tv.id,
        tv.name,
        Modifier.testTag("e2e:home.tv"),
        { DeviceTile(painterResource(ConnectKind.Tv.icon)) },
        // No connect pill while the peer can only be reached with the internet.
        peer?.takeIf { offline != OfflineReach.NeedsInternet }?.let {
            peerConnect(
                it.id,
                ConnectKind.Tv,
                it.connected,
                it.unreached,
                onEvent,
                NearbyConnect.pill(it.nearby, it.connected, it.seen, now, internet),
            )
        },
        peer?.let { remember(onEvent, it) { { onEvent(AndroidDeviceEvent.Open(it.id)) } } },
        outOfReach = offline == OfflineReach.NeedsInternet,
    ) {
        // An unpaired TV has no status to show.
        peer?.let {
            DeviceStatusLine(
                it.presence(now, internet),
                connection = it.connection,
                note = rowReachNote(it.reach, it.failure, it.use, it.connected, offline),
            )
        }
    }
}

// Builds the home list entry for a device shared with this phone.
@Composable
private fun SharedDeviceRow(
    device: AndroidDeviceUiState,
    shape: Shape,
    onEvent: (AndroidDeviceEvent) -> Unit,
) {
    val internet = rememberInternet()
    val now = rememberNow()
    // A paused device reports no offline reach.
    val offline = device.offlineReach(internet).takeUnless { device.paused }
    // Unlike a TV, a shared device is its own peer, so the row always has an open action.
    HomeDeviceItem(
        shape,
        device.id,
        device.name,
        Modifier.testTag("e2e:home.sharedDevice"),
        { DeviceTile(painterResource(device.kind.icon), paused = device.paused) },
        if (!device.paused && offline != OfflineReach.NeedsInternet) {
            peerConnect(
                device.id,
                ConnectKind.of(device.kind),
                device.connected,
                device.unreached,
                onEvent,
                NearbyConnect.pill(device.nearby, device.connected, device.seen, now, internet),
            )
        } else {
            // Paused devices and those reachable only with the internet show no connect pill.
            null
        },
        remember(onEvent, device) { { onEvent(AndroidDeviceEvent.Open(device.id)) } },
        outOfReach = offline == OfflineReach.NeedsInternet,
    ) {
        // A paused device shows the paused caption instead of a reach note.
        DeviceStatusLine(
            device.presence(now, internet),
            connection = device.connection,
            text = stringResource(Res.string.sharing_guest_paused).takeIf { device.paused },
            note = if (device.paused) null
            else rowReachNote(device.reach, device.failure, device.use, device.connected, offline),
        )
    }
}

/**
 * One of the user's account devices as a home row. A [AccountDeviceRow.paused] row (over the
 * device cap) offers the paywall instead of connecting.
 */
@Composable
private fun AccountDeviceHomeRow(device: AccountDeviceRow, peer: AndroidDeviceUiState?, shape: Shape, onAndroidDevice: (AndroidDeviceEvent) -> Unit) {
    // The current time and internet state feed both the presence label and the nearby pill, so the
    // row reflects live reachability.
    val now = rememberNow()
    val internet = rememberInternet()
    // A peer heard nearby that isn't connected reads as Nearby; otherwise the device's own presence.
    val presence = if (peer != null && peer.nearby && device.state != AccountDeviceStatus.Connected && !peer.connected) DevicePresence.Nearby else device.presence(now, internet)
    // The form's art when known, else the kind's generic icon.
    val icon = device.form?.icon ?: if (device.kind == AccountDeviceKind.Mac) DesignRes.drawable.ic_mac else DesignRes.drawable.ic_device
    val painter = painterResource(icon)
    val paywall = gated(Capability.ManyDevices, includedLead(capabilityName(Capability.ManyDevices))) {}
    // The row counts as connected when either the account record or the peer says so.
    val connected = device.state == AccountDeviceStatus.Connected || peer?.connected == true
    // A peer with an empty action list gives no connect button, the same as having no peer.
    val hasPeer = peer?.actions?.isNotEmpty() == true
    // Mac wins over any peer kind. A non-Mac device uses the peer's kind when a peer exists, and the
    // generic Device kind otherwise.
    val rowKind = if (device.kind == AccountDeviceKind.Mac) ConnectKind.Mac else if (peer != null) ConnectKind.of(peer.kind) else ConnectKind.Device
    // The paused branch is checked first, so a device over the cap shows the paywall even when a
    // peer with actions is present.
    val connect: DeviceConnect? = when {
        // Over the device cap: the button opens the paywall instead of connecting.
        device.paused -> DeviceConnect(icon = rowKind.icon, connecting = false, connected = false, onConnect = paywall, onDisconnect = {}, lockedAction = lacks(Capability.ManyDevices))
        // A missing unreached count is passed as 0.
        hasPeer -> peerConnect(device.id, rowKind, connected, peer?.unreached ?: 0, onAndroidDevice, NearbyConnect.pill(peer?.nearby ?: false, connected, device.seen, now, internet))
        else -> null
    }
    // A paused row shows no offline reach.
    val offline = OfflineReach.of(internet, connected, peer?.nearby ?: false, peer?.onLan ?: false).takeIf { !device.paused }
    // A paused row has a null reach, which is not NeedsInternet, so its paywall button stays
    // visible.
    val reachable = offline != OfflineReach.NeedsInternet
    HomeDeviceItem(
        shape,
        device.id,
        device.name,
        Modifier.testTag(if (device.paused) "e2e:home.overLimit" else "e2e:home.accountDevice"),
        { DeviceTile(painter, paused = device.paused) },
        // An offline device's button is gone, not greyed.
        if (reachable) connect else null,
        // A live row with a peer opens the device's detail surface.
        peer?.takeIf { !device.paused }?.let { { onAndroidDevice(AndroidDeviceEvent.Open(device.id)) } },
        if (device.paused) paywall else null,
        offline == OfflineReach.NeedsInternet,
    ) {
        PresenceTag(presence)
    }
}

/**
 * One of this account's other Macs, drawn as a home device row with a Connect/Disconnect
 * button while it is reachable.
 */
@Composable
private fun OtherMacRow(row: MacRow, shape: Shape, onEvent: (PhoneHomeEvent) -> Unit) {
    // A Connecting status does not count as connected here. It is shown through the connecting flag
    // below.
    val connected = row.status == MacRowStatus.Connected
    val internet = rememberInternet()
    val now = rememberNow()
    // Keyed on the status, bounded by the connect timeout.
    val pending = rememberPendingAction(row.status, timeout = connectTimeout)
    val offline = OfflineReach.of(internet, connected, row.nearby, row.onLan)
    HomeDeviceItem(
        shape,
        row.id,
        row.name,
        Modifier.testTag("e2e:home.otherMac"),
        { DeviceTile(painterResource(row.kind.icon)) },
        if (offline == OfflineReach.NeedsInternet) {
            null
        } else {
            DeviceConnect(
                icon = ConnectKind.Mac.icon,
                connecting = pending.active || row.status == MacRowStatus.Connecting,
                connected = connected,
                onConnect = {
                    pending.start()
                    onEvent(PhoneHomeEvent.ConnectMac(row.id))
                },
                onDisconnect = {
                    pending.start()
                    onEvent(PhoneHomeEvent.DisconnectMac(row.id))
                },
                nearby = NearbyConnect.pill(row.nearby, connected, row.seen, now, internet),
            )
        },
        // The row tap opens this Mac's device page.
        { onEvent(PhoneHomeEvent.OpenDevice(row.id)) },
        outOfReach = offline == OfflineReach.NeedsInternet,
    ) {
        // The line under the name: the Mac's presence, connection, battery and status words.
        MacRowStatusLine(row)
    }
}

// ---- Previews -----------------------------------

private lateinit var previewHome: PhoneHomeUiState

/**
 * As with every fixture here, lateinit gives no default, so reading this before assignment throws
 * UninitializedPropertyAccessException.
 */
private lateinit var previewAccount: AccountUiState

private lateinit var previewTablet: AccountDeviceRow

private lateinit var rowStatusPeers: List<AndroidDeviceUiState>

private lateinit var rowStatusRows: List<AccountDeviceRow>

private lateinit var previewPeers: List<AndroidDeviceUiState>

private lateinit var previewPeerRows: List<AccountDeviceRow>

private lateinit var reachPeers: List<AndroidDeviceUiState>

private lateinit var previewRecentPeers: List<AndroidDeviceUiState>

private lateinit var previewOthers: PhoneHomeUiState

private lateinit var previewCarousel: PhoneHomeUiState

private lateinit var previewLongNames: PhoneHomeUiState

private lateinit var previewLongPeers: List<AndroidDeviceUiState>

private lateinit var previewMorphPeers: List<AndroidDeviceUiState>

private lateinit var previewPlaying: List<MediaPlayerUiState>

/**
 * The three offline devices are held as single AndroidDeviceUiState values, not as a list.
 */
private lateinit var previewOfflineFold: AndroidDeviceUiState

private lateinit var previewOfflinePixel: AndroidDeviceUiState

private lateinit var previewOfflineTv: AndroidDeviceUiState

private lateinit var previewOfflineState: PhoneHomeUiState

private lateinit var previewOfflineRows: List<AccountDeviceRow>

private lateinit var previewRecentRows: List<AccountDeviceRow>

/**
 * previewRecent is a whole PhoneHomeUiState, while previewRecentRows and previewRecentPeers are
 * plain lists.
 */
private lateinit var previewRecent: PhoneHomeUiState

/** The Extend tile of a Mac hero: whether extending is available there, and what a tap does. */
internal class ExtendTile(val available: Boolean, val onClick: () -> Unit) {
    companion object {
        /** The tile of a Mac hero that [extend] lists; null for any other hero. */
        fun of(hero: HomeHero, extend: Map<String, ExtendAvailability>, onExtend: (String) -> Unit): ExtendTile? =
            (hero as? HomeHero.Mac)?.let { mac -> extend[mac.id]?.let { ExtendTile(it == ExtendAvailability.Available) { onExtend(mac.id) } } }
    }
}

/**
 * The Mac's feature buttons under its card: only what's available on both sides, offered by the
 * host and ready on the Mac. Away on the free plan, the same-Wi-Fi row stands in for them.
 */
@Composable
private fun FeatureRow(
    mac: HomeHero.Mac,
    onEvent: (PhoneHomeEvent) -> Unit,
    extend: ExtendTile? = null,
    roomy: Boolean = false,
) {
    // Null unless the Mac is still searching, and only that case can divert to the same-Wi-Fi row.
    val searching = mac.link as? PhoneLinkStatus.Searching

    // In this case the function returns right after the same-Wi-Fi row, so no buttons are built
    // and no layout runs.
    if (searching != null && searching.awayOnFree()) {
        SameWifiRow(searching.macName, mac.ready)
        return
    }
    // Null unless connected; the buttons all take this possibly-null value.
    val connected = mac.link as? PhoneLinkStatus.Connected
    // An empty id becomes null, so the buttons that need one do nothing.
    val macId = mac.id.ifEmpty { null }
    val host = LocalHostFeatures.current

    // Only what's available on both sides: offered by the host, ready on the Mac.
    val buttons: List<@Composable RowScope.() -> Unit> = buildList {
        if (extend != null && host.offers(Feature.Extend) &&
            mac.ready.contains(FeatureId.Extend)
        ) {
            // Extend also needs a non-null extend tile, besides the host and Mac checks.
            add { extendFeatureButton(connected, extend) }
        }
        if (host.offers(Feature.RemoteScreen) &&
            mac.ready.contains(FeatureId.RemoteScreen)
        ) {
            add { remoteScreenFeature(connected, onEvent, mac, macId) }
        }
        if (host.offers(Feature.Terminal) && mac.ready.contains(FeatureId.Terminal)) {
            add { FeatureRowTerminal(connected, macId, onEvent) }
        }
        // Sound is added whenever the host offers it, without checking the Mac's ready set.
        if (host.offers(Feature.Sound)) {
            add { FeatureRowSound(mac, connected, macId, onEvent) }
        }
        if (macId != null && host.offers(Feature.SendFiles) && mac.ready.contains(FeatureId.SendFiles)) {
            add { FeatureRowSendFiles(connected, macId, onEvent) }
        }
    }

    BoxWithConstraints(Modifier.fillMaxWidth()) {
        FeatureRowTiles(buttons, roomy)
    }
}

@Composable
private fun RowScope.ProFeatureButton(
    feature: Feature,
    label: String,
    capability: Capability,
    connected: PhoneLinkStatus.Connected?,
    allowed: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    // The Pro case applies only to a connected Mac whose user lacks the capability. A disconnected
    // Mac never shows the badge.
    val pro = connected != null && lacks(capability)
    FeatureButton(
        feature = feature,
        label = label,
        enabled = allowed || pro,
        corner = if (pro) {
            { ProBadge() }
        } else {
            // No corner content unless pro, so allowed alone decides whether the button is enabled.
            null
        },
        modifier = modifier,
        // A free user still gets an enabled button; the tap goes through the gate.
        onClick = gated(capability, includedLead(capabilityName(capability)), onClick),
    )
}

// The same-wifi row: it lists the features the host offers, shows a note that fades after a
// short delay, and builds a button for each feature.
@Composable
private fun SameWifiRow(macName: String, ready: Set<FeatureId>) {
    // `note` is the pending explanation; `shown` keeps the last text so it stays visible
    // while the notice animates out.
    val note = remember { mutableStateOf<String?>(null) }
    val shown = remember { mutableStateOf("") }
    // Because the effect restarts whenever note changes, tapping a different button cancels the
    // pending delay and starts a fresh four seconds. Tapping the same button sets an equal string,
    // so the key stays the same and the timer is not extended.
    LaunchedEffect(note.value) {
        // Clearing note to null also relaunches the effect, and this check turns that run into a
        // no-op.
        if (note.value != null) {
            shown.value = note.value ?: ""
            delay(SAME_WIFI_NOTE_MS)
            note.value = null
        }
    }
    // Each entry pairs a feature with its label and the capability it requires, or null. An entry
    // is kept only if the host offers the feature. Remote screen, terminal and send files must
    // also have their FeatureId in ready, while sound needs only the host offer. Example: with
    // ready = {Terminal}, terminal and sound remain if offered, and remote screen and send files
    // drop out.
    val labels = listOf(
        Triple(Feature.RemoteScreen, stringResource(Res.string.remote_screen), Capability.Remote),
        Triple(Feature.Terminal, stringResource(Res.string.terminal_title), Capability.Terminal),
        Triple(Feature.Sound, stringResource(Res.string.phone_sound), null),
        Triple(Feature.SendFiles, stringResource(Res.string.phone_send_files), null),
    ).filter { (feature, _, _) ->
        LocalHostFeatures.current.offers(feature) && when (feature) {
            Feature.RemoteScreen -> FeatureId.RemoteScreen in ready
            Feature.Terminal -> FeatureId.Terminal in ready
            Feature.SendFiles -> FeatureId.SendFiles in ready
            else -> true
        }
    }
    Column(verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s3)) {
        // SpaceEvenly spreads however many buttons survive the filter across the full width; an
        // empty list leaves an empty row.
        Row(
            modifier = Modifier.fillMaxWidth().testTag("e2e:home.sameWifi"),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top,
        ) {
            labels.forEach { (feature, label, requires) ->
                val explain = stringResource(Res.string.home_same_wifi_note, label, macName)
                // Features tied to a capability show the Pro marker when it is missing
                // and route the tap through the capability gate.
                val revoked = requires != null && lacks(requires)
                // Keying remember on explain keeps the same lambda across recompositions until the
                // label or macName changes the text.
                val tap = remember(explain) { { showSameWifiNote(note, explain) } }
                // Sound and send files carry null here, so they use the plain tap and are never
                // marked Pro.
                val gatedTap = if (requires != null) {
                    gated(requires, includedLead(capabilityName(requires)), tap)
                } else tap
                SameWifiButton(feature, label, pro = revoked, onClick = gatedTap)
            }
        }
        // The card becomes visible on any tap and hides four seconds after the last change of
        // note.
        AnimatedVisibility(note.value != null, Modifier.testTag("e2e:home.sameWifiNotice")) {
            SameWifiNoteCard(shown.value)
        }
    }
}

/**
 * Always enabled, unlike FeatureButton, and adds a fixed caption under the badge.
 */
@Composable
private fun RowScope.SameWifiButton(feature: Feature, label: String, pro: Boolean, onClick: () -> Unit) {
    // The label is used twice: as the badge text and as the pressable's accessibility label.
    val modifier = Modifier
        .weight(1f)
        .clip(LinkTheme.shapes.md)
        .pressable(label = label, role = Role.Button, onClick = onClick)
        .padding(vertical = LinkTheme.spacing.s1)
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s0_5),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The Pro badge sits in the badge's corner slot.
        LabelledFeatureBadge(
            feature = feature,
            label = label,
            corner = if (pro) {
                { ProBadge() }
            } else null,
        )
        // Caption text is the same on every instance; only the badge above it varies by feature,
        // label and pro.
        FittedText(
            text = stringResource(Res.string.home_same_wifi),
            style = MaterialTheme.typography.labelSmall,
            color = LinkTheme.colors.text2,
            textAlign = TextAlign.Center,
        )
    }
}

/**
 * A weighted, pressable [LabelledFeatureBadge] for a row of actions.
 * [icon] defaults to the [feature]'s icon; [corner] is drawn in the
 * badge's corner; [enabled] = false disables the press.
 */
@Composable
fun RowScope.FeatureButton(
    feature: Feature,
    label: String,
    enabled: Boolean,
    corner: (@Composable () -> Unit)? = null,
    icon: DrawableResource? = feature.getIcon(),
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    // The caller's modifier comes first, so anything it adds applies outside the weight, clip and
    // press handling. The enabled flag goes to both pressable and the badge, which blocks the
    // press and also tells the badge how to draw.
    LabelledFeatureBadge(
        feature = feature,
        label = label,
        modifier = modifier
            .weight(1f)
            .clip(LinkTheme.shapes.md)
            .pressable(enabled = enabled, label = label, role = Role.Button, onClick = onClick)
            .padding(vertical = LinkTheme.spacing.s1),
        enabled = enabled,
        corner = corner,
        iconResource = icon,
    )
}


/**
 * The Extend button's availability and click handler both come from the ExtendTile. The test tag
 * lets end-to-end tests find the button.
 */
@Composable
private fun RowScope.extendFeatureButton(connected: PhoneLinkStatus.Connected?, extend: ExtendTile) {
  ProFeatureButton(
    Feature.Extend, stringResource(Res.string.mac_row_extend),
    Capability.Extend, connected, extend.available,
    modifier = Modifier.testTag("e2e:home.extend"),
    extend.onClick,
  )
}

@Composable
private fun RowScope.remoteScreenFeature(connected: PhoneLinkStatus.Connected?, onEvent: (PhoneHomeEvent) -> Unit, mac: HomeHero.Mac, id: String?) {
  // When there is no connection, canControl is always false.
  val canControl = connected != null && connected.canControl
  // For example, if mac.focus is false and id is "b", the lambda sends ControlOtherMac("b"). If id
  // is null, it sends ControlMac.
  val remote = remember(onEvent, mac, id) {
    {
      // Control the focused Mac, or move to the other Mac when one is given.
      onEvent(if (mac.focus || id == null) PhoneHomeEvent.ControlMac else PhoneHomeEvent.ControlOtherMac(id))
    }
  }
  ProFeatureButton(
    Feature.RemoteScreen, stringResource(Res.string.remote_screen),
    Capability.Remote, connected, canControl,
    onClick = remote,
  )
}

/** Terminal — a Pro feature; allowed when the connection reports it can run one. */
@Composable
private fun RowScope.FeatureRowTerminal(
    connected: PhoneLinkStatus.Connected?,
    id: String?,
    onEvent: (PhoneHomeEvent) -> Unit,
) {
    // The button gets both the capability and an allowed flag; a null connection or a canTerminal
    // that isn't true both give allowed = false.
    ProFeatureButton(
        feature = Feature.Terminal,
        label = stringResource(Res.string.terminal_title),
        capability = Capability.Terminal,
        connected = connected,
        allowed = connected?.canTerminal == true,
        modifier = Modifier.testTag("e2e:home.terminal"),
        onClick = remember(id, onEvent) { {
            // With no id the tap does nothing; the lambda is remembered on id and onEvent so it is
            // rebuilt when either changes.
            id?.let { onEvent(PhoneHomeEvent.OpenTerminal(it)) }
        } },
    )
}

/** Opens the phone's sound sheet, or the Mac's when the Mac has focus or no id is known. */
@Composable
private fun RowScope.FeatureRowSound(
    mac: HomeHero.Mac,
    connected: PhoneLinkStatus.Connected?,
    id: String?,
    onEvent: (PhoneHomeEvent) -> Unit,
) {
    // For example, focus false with id "p1" sends OpenSound("p1"), while focus true sends
    // MacSound; mac is a remember key because focus is read inside the lambda.
    FeatureButton(
        feature = Feature.Sound,
        label = stringResource(Res.string.phone_sound),
        enabled = connected != null,
        onClick = remember(onEvent, mac, id) { { onEvent(if (mac.focus || id == null) PhoneHomeEvent.MacSound else PhoneHomeEvent.OpenSound(id)) } },
    )
}

/**
 * Takes a non-null id, so callers must have one before building this button; it is enabled only
 * while connected.
 */
@Composable
private fun RowScope.FeatureRowSendFiles(
    connected: PhoneLinkStatus.Connected?,
    id: String,
    onEvent: (PhoneHomeEvent) -> Unit,
) {
    FeatureButton(
        feature = Feature.SendFiles,
        label = stringResource(Res.string.phone_send_files),
        enabled = connected != null,
        // Unlike sound, this always opens the send sheet, whichever side has focus.
        onClick = remember(onEvent, id) { { onEvent(PhoneHomeEvent.SendFiles(id)) } },
    )
}

/**
 * Lays the tiles out in lines, binning them by the available width with an
 * `s2` gap between tiles.
 */
@Composable
private fun BoxWithConstraintsScope.FeatureRowTiles(tiles: List<@Composable RowScope.() -> Unit>, roomy: Boolean) {
    val gap = LinkTheme.spacing.s2
    // Only the per-row count sees the gap; HeroTilesLines receives just the tiles and that count.
    HeroTilesLines(tiles, heroTilesPerRow(maxWidth, tiles.size, roomy, gap))
}

/** Puts [explain] into the same-Wi-Fi note when one of its buttons is tapped. */
private fun showSameWifiNote(note: MutableState<String?>, explain: String) {
    // Each tap overwrites whatever note was there before.
    note.value = explain
}

/** Note card shown under the same-Wi-Fi row. */
@Composable
private fun AnimatedVisibilityScope.SameWifiNoteCard(shown: String) {
    // The receiver limits this to AnimatedVisibility content; the Wi-Fi icon comes from the
    // design-system resources, aliased as DesignRes beside the UI Res.
    NoteCard(shown, painterResource(DesignRes.drawable.ic_wifi))
}
