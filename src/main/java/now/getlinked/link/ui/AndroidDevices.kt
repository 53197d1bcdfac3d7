/*
 * Builds the Compose pieces that show a device's sharing and media state: sample shared devices,
 * the text for a media tile, and the owner badge for a card or a row. The owner corner and the
 * tile owner both key their parts to the device id and put the same test tag on the avatar. This
 * lets tests find the sharer whichever layout is on screen.
 */
package now.getlinked.link.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import now.getlinked.account.ui.RemoveDialog
import now.getlinked.account.ui.RemoveFromAccountButton
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.OwnerAvatar
import now.getlinked.designsystem.components.ProBadge
import now.getlinked.designsystem.components.getIcon
import now.getlinked.designsystem.components.loadingRing
import now.getlinked.designsystem.components.pressable
import now.getlinked.designsystem.components.rememberPendingAction
import now.getlinked.designsystem.components.rememberSnackbars
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.Res as DesignRes
import now.getlinked.designsystem.resources.Res as DesignSystemRes
import now.getlinked.designsystem.resources.ic_info
import now.getlinked.designsystem.resources.ic_lock
import now.getlinked.designsystem.resources.ic_music
import now.getlinked.designsystem.resources.ic_pause
import now.getlinked.designsystem.resources.ic_power
import now.getlinked.designsystem.resources.ic_remote
import now.getlinked.devicesharing.ui.SharedDeviceOwnProNote
import now.getlinked.devicesharing.ui.firstName
import now.getlinked.devicesharing.ui.SharedWithRow
import now.getlinked.devicesharing.ui.SharingPausedCard
import now.getlinked.find.domain.RingState
import now.getlinked.link.application.UseState
import now.getlinked.link.domain.DeviceForm
import now.getlinked.link.domain.NoRelay
import now.getlinked.link.domain.ReachFailure
import now.getlinked.link.domain.ReachForecast
import now.getlinked.presence.ui.rememberInternet
import now.getlinked.presence.ui.rememberNow
import now.getlinked.store.domain.Capability
import now.getlinked.store.ui.PaywallLead
import now.getlinked.store.ui.capabilityName
import now.getlinked.store.ui.gated
import now.getlinked.store.ui.includedLead
import now.getlinked.store.ui.lacks
import now.getlinked.tvremote.ui.DeviceShareEntry
import now.getlinked.tvremote.ui.TvPowerState
import now.getlinked.tvremote.ui.label
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.android_action_show_screen_device
import now.getlinked.ui.resources.android_device_show_screen_body_device
import now.getlinked.ui.resources.find_asking_device
import now.getlinked.ui.resources.find_found_device
import now.getlinked.ui.resources.find_ringing_device
import now.getlinked.ui.resources.find_stop
import now.getlinked.ui.resources.find_too_many
import now.getlinked.ui.resources.find_unreached_device
import now.getlinked.ui.resources.media_tile_idle
import now.getlinked.ui.resources.media_tile_paused
import now.getlinked.ui.resources.sharing_guest_leave_confirm
import now.getlinked.ui.resources.sharing_guest_leave_confirm_body
import now.getlinked.ui.resources.sharing_guest_leave_confirm_title
import now.getlinked.ui.resources.sharing_guest_leave_tile
import now.getlinked.ui.resources.sharing_guest_locked_hint
import now.getlinked.ui.resources.sharing_guest_not_shared
import now.getlinked.ui.resources.sharing_guest_paused
import now.getlinked.ui.resources.sharing_guest_paused_body
import now.getlinked.ui.resources.sharing_shared_by_full
import now.getlinked.ui.resources.sharing_shared_label
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.stringResource

/**
 * Uses ==, so the result relies on Unavailable's equals; a null reach or any other Why gives
 * false.
 */
val AndroidDeviceUiState.signedOut: Boolean
    get() = reach == ReachForecast.Unavailable(ReachForecast.Unavailable.Why.SignedOut)

/** The owner's first name, as the sharing notes address them. */
val DeviceOwner.firstName: String get() = name.firstName()

@Composable
fun TilePlaying?.line(): String =
    when {
        this == null -> stringResource(Res.string.media_tile_idle)
        paused -> stringResource(Res.string.media_tile_paused, title)
        else -> title
    }

/**
 * A shared card's owner corner: the shared label and the owner's avatar, each an id-keyed morph
 * part, with a stable test tag on the avatar.
 */
@Composable
fun OwnerCorner(owner: DeviceOwner, id: String, page: Boolean, modifier: Modifier = Modifier) {
    // The label and the avatar each get a morph part keyed by id and page, so both can be matched
    // to the same device elsewhere.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s1_5),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = stringResource(Res.string.sharing_shared_label),
            style = MaterialTheme.typography.labelMedium,
            maxLines = 1,
            modifier = Modifier.deviceMorphPart(id, MorphPart.SharedLabel, page),
        )
        // The content description puts the owner's name into the shared-by text for accessibility.
        OwnerAvatar(
            photo = owner.photo,
            name = owner.name,
            contentDescription = stringResource(Res.string.sharing_shared_by_full, owner.name),
            modifier =
                Modifier
                    .deviceMorphPart(id, MorphPart.Owner, page)
                    .testTag("e2e:sharing.sharedBy"),
        )
    }
}

@Composable
fun DeviceOwner.tileOwner(id: String): TileOwner =
    TileOwner(photo, name, Modifier.deviceRowOwner(id).testTag("e2e:sharing.sharedBy"))

/**
 * The corner slot defaults to owner-based content only when device.owner is non-null. Passing null
 * removes the corner even for an owned device.
 */
@Composable
fun AndroidDeviceHero(
    device: AndroidDeviceUiState,
    onEvent: (AndroidDeviceEvent) -> Unit,
    modifier: Modifier = Modifier,
    corner: (@Composable () -> Unit)? = device.owner?.let { owner ->
        @Composable { AndroidHeroCorner(owner, device) }
    },
) {
    val palette = MaterialTheme.colorScheme
    // Both values are passed into device.presence. That result is then dropped to null whenever
    // the device is paused.
    val now = rememberNow()
    val internet = rememberInternet()
    // Presence is hidden while the device is paused.
    val presence = device.presence(now, internet).takeIf { !device.paused }
    // Busy is true when a stage is set, use is Connecting, or reconnecting is true. For example,
    // stage null with use Connecting still shows busy. Paused swaps the primary container tint and
    // glyph color for neutral surface colors.
    DeviceHeroCard(
        presence = presence,
        title = device.name,
        art = { artModifier -> AndroidHeroArt(device, artModifier) },
        onOpen = { onEvent(AndroidDeviceEvent.Open(device.id)) },
        modifier = modifier.testTag("e2e:home.androidDevice"),
        status = if (device.paused) { { PausedLine() } } else null,
        container = if (device.paused) palette.surfaceContainer else LinkTheme.colors.primaryContainer,
        content = if (device.paused) palette.onSurface else LinkTheme.colors.onPrimaryContainer,
        corner = corner,
        morph = device.id,
        connecting = device.stage != null || device.use == UseState.Connecting || device.reconnecting,
        bottom = { AndroidHeroBody(device, onEvent) },
    )
}

@Composable
fun PausedLine() {
    val spacing = LinkTheme.spacing
    Row(horizontalArrangement = Arrangement.spacedBy(spacing.s1_5), verticalAlignment = Alignment.CenterVertically) {
        // The icon is decorative, with a null description, because the text beside it carries the
        // paused state.
        Icon(painter = painterResource(DesignSystemRes.drawable.ic_pause), contentDescription = null, modifier = Modifier.size(spacing.s4))
        Text(stringResource(Res.string.sharing_guest_paused), style = MaterialTheme.typography.labelLarge)
    }
}

@Composable
fun LockBadge(modifier: Modifier = Modifier) {
    val spacing = LinkTheme.spacing
    Surface(
        modifier = modifier.size(spacing.s5),
        shape = CircleShape,
        color = MaterialTheme.colorScheme.surfaceContainerHighest,
        contentColor = MaterialTheme.colorScheme.onSurfaceVariant,
        content = {
            Box(contentAlignment = Alignment.Center) {
                // The lock icon is decorative, with a null description, so any accessible label
                // has to come from the caller's modifier.
                Icon(painter = painterResource(DesignSystemRes.drawable.ic_lock), contentDescription = null, modifier = Modifier.size(12.dp))
            }
        },
    )
}

// Lays out the round action tiles of an Android device, in one row or wrapped to the available width
@Composable
fun AndroidDeviceActions(device: AndroidDeviceUiState, onEvent: (AndroidDeviceEvent) -> Unit, modifier: Modifier = Modifier, oneRow: Boolean = false, roomy: Boolean = false) {
    // Returning here keeps the wrapped branch from ever seeing zero tiles, where coerceIn(1, 0)
    // would throw an IllegalArgumentException.
    if (device.getRoundActions().isEmpty()) return
    BoxWithConstraints(modifier.fillMaxWidth()) {
        if (oneRow) {
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(if (roomy) 8.dp else 6.dp, Alignment.CenterHorizontally),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                ActionButtons(device, onEvent)
            }
        } else {
            val tiles = actionTiles(device, onEvent)
            // Dividing Dp by Dp gives a Float, so at 300.dp wide and not roomy, 300 / 66 is about
            // 4.5, which truncates to 4 tiles per row. The clamp keeps at least one tile per row
            // on very narrow widths and never more than the tile count.
            val perRow = (maxWidth / if (roomy) 92.dp else 66.dp).toInt().coerceIn(1, tiles.size)
            Column(verticalArrangement = Arrangement.spacedBy(if (roomy) 12.dp else 10.dp)) {
                // With 7 tiles and 4 per row, chunked gives rows of 4 and 3. Since every tile
                // carries a weight, the shorter last row's tiles stretch to share the full width.
                tiles.chunked(perRow).forEach { row ->
                    Row(
                        Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(if (roomy) 8.dp else 6.dp, Alignment.CenterHorizontally),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Each tile is invoked inside this Row's RowScope, so its weight modifier
                        // applies to this row.
                        row.forEach { it() }
                    }
                }
            }
        }
    }
}
// Every action except Share is shown as a round tile
private fun AndroidDeviceUiState.getRoundActions(): List<AndroidAction> = actions - AndroidAction.Share
@Composable
private fun RowScope.ActionButtons(device: AndroidDeviceUiState, onEvent: (AndroidDeviceEvent) -> Unit) {
    actionTiles(device, onEvent).forEach { it() }
}
/**
 * Tiles are lambdas with a RowScope receiver because Modifier.weight exists only inside a
 * RowScope. Building them first lets the wrapped layout count and chunk them before any are
 * composed.
 */
private fun actionTiles(device: AndroidDeviceUiState, onEvent: (AndroidDeviceEvent) -> Unit): List<@Composable RowScope.() -> Unit> = device.getRoundActions().map { action ->
    { actionTile(device, action, onEvent) }
}
@Composable
private fun label(device: AndroidDeviceUiState, action: AndroidAction): String = when {
    // The Power tile's label follows the device's current power state.
    action == AndroidAction.Power -> device.power.label()
    // Devices other than TVs get their own Show screen label
    action == AndroidAction.ShowScreen && device.kind != DeviceForm.Tv ->
        stringResource(Res.string.android_action_show_screen_device)
    // While a ring is active, the Ring tile reads as a stop button, but its click still sends
    // Ring.
    action == AndroidAction.Ring && device.ring.active -> stringResource(Res.string.find_stop)
    else -> stringResource(action.label)
}
@Composable
private fun ringLine(device: AndroidDeviceUiState): String? = when (device.ring) {
    RingState.Idle -> null
    is RingState.Waiting -> stringResource(Res.string.find_asking_device, device.name)
    is RingState.Ringing -> stringResource(Res.string.find_ringing_device, device.name)
    RingState.Found -> stringResource(Res.string.find_found_device, device.name)
    RingState.Unreached -> stringResource(Res.string.find_unreached_device, device.name)
    RingState.TooMany -> stringResource(Res.string.find_too_many)
}
/**
 * A paused device keeps only About enabled.
 */
private fun AndroidDeviceUiState.ready(action: AndroidAction): Boolean = action == AndroidAction.About || !paused
/**
 * Power, Remote, About and Media have fixed icons, and every other action uses its feature's icon.
 */
private fun AndroidAction.getIcon(): DrawableResource = when (this) {
    AndroidAction.Power -> DesignRes.drawable.ic_power
    AndroidAction.Remote -> DesignRes.drawable.ic_remote
    AndroidAction.About -> DesignRes.drawable.ic_info
    AndroidAction.Media -> DesignRes.drawable.ic_music
    else -> feature.getIcon()
}

/**
 * What pressing [action] on [device] does, behind whatever paywall gate the action needs.
 */
@Composable
private fun act(
    device: AndroidDeviceUiState,
    action: AndroidAction,
    onEvent: (AndroidDeviceEvent) -> Unit,
): () -> Unit {
    // A locked action opens the device's About instead, or does nothing when it has none.
    if (device.locked.contains(action)) return if (AndroidAction.About in device.actions) {
        // Keyed on onEvent and device, so the lambda is rebuilt whenever either changes and always
        // sends the current device's id.
        remember(onEvent, device) {
            { onEvent(AndroidDeviceEvent.Act(device.id, AndroidAction.About)) }
        }
    } else {
        // Keeps one empty lambda across recompositions, so a locked action without About still
        // gets a stable handler that does nothing.
        remember { {} }
    }
    // While the device is ringing, the press stops it.
    if (action == AndroidAction.Ring && device.ring.active) {
        // This check comes before any gating, so stopping a ring is never put behind a paywall,
        // even when Ring itself has a capability.
        return remember(onEvent, device) {
            { onEvent(AndroidDeviceEvent.StopRing(device.id)) }
        }
    }

    // Also keyed on action, because one device yields a separate handler per action; run is the
    // ungated press that every branch below wraps or returns.
    val run = remember(onEvent, device, action) {
        { onEvent(AndroidDeviceEvent.Act(device.id, action)) }
    }
    // An action with no capability returns run as is, so it is never gated.
    return when (action) {
        // Sharing a device has its own paywall lead.
        AndroidAction.Share -> gated(PaywallLead.ShareDevices, run)

        // So does viewing the screen.
        AndroidAction.ShowScreen -> gated(PaywallLead.ShowScreen, run)

        // Everything else is gated by its capability, if it has one.
        else -> action.capability?.let { capability ->
            gated(capability, includedLead(capabilityName(capability)), run)
        } ?: run
    }
}

/**
 * The page for one Android device.
 *
 * @param share The device's share entry, or `null` when there is none.
 * @param onGetPro Called from the page's upgrade prompts.
 * @param onRemove Removes the device, or `null` when it cannot be removed.
 */
@Composable
fun AndroidDevicePage(
    device: AndroidDeviceUiState,
    onEvent: (AndroidDeviceEvent) -> Unit,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    share: DeviceShareEntry? = null,
    onGetPro: () -> Unit = remember {{}},
    onRemove: (() -> Unit)? = null,
) {
    // Computed once here and handed to the accessory, the content and the working flag, so all
    // three read the same retry state.
    val retry = rememberRetryHandover(device.stage)

    DevicePageScaffold(
        id = device.id,
        title = device.name,
        // The picture sits under the name's line, so a wide one (a TV's) is not drawn across the name.
        art = { artModifier -> AndroidDeviceArt(device, artModifier.padding(top = LinkTheme.spacing.s3 + with(LocalDensity.current) { MaterialTheme.typography.headlineSmall.lineHeight.toDp() })) },
        onBack = onBack,
        // A paused device shows no presence.
        presence = device.presence(rememberNow(), rememberInternet()).takeUnless { device.paused },
        modifier = modifier,
        // A paused share says so; a signed-out device shows when it signed out in its vitals.
        status = if (device.paused) { { PausedLine() } } else null,
        statusTag = "e2e:device.status",
        owner = device.owner,

        paused = device.paused,
        vitals = DeviceVitals(
            battery = device.battery,
            network = device.network,
            liveUpdate = device.liveUpdate,
            connected = device.connected,
            // The last-seen time only matters once the device is signed out.
            signedOutAt = device.seen?.atMs?.takeIf { device.signedOut },
        ),

        connecting = device.stage != null
                || device.use == UseState.Connecting
                || retry.active
                || device.reconnecting,
        actions = null,
        foot = { AndroidDeviceAccessory(device, onEvent, retry, onRemove) },
    ) { AndroidDeviceContent(device, retry, onEvent, share, onRemove, onGetPro) }
}

/** The tile that leaves a shared device, behind a confirmation. */
@Composable
private fun LeaveTile(
    device: AndroidDeviceUiState,
    onEvent: (AndroidDeviceEvent) -> Unit,
    modifier: Modifier,
) {
    val spacing = LinkTheme.spacing
    // Set to true only by a press while no leave is pending; confirm and dismiss both set it back
    // to false.
    var asking by remember { mutableStateOf(false) }
    // Keyed on the device id. Its active flag drives the loading ring, swaps the label for a
    // spinner, and stops the dialog from reopening.
    val leaving = rememberPendingAction(device.id)
    val label = stringResource(Res.string.sharing_guest_leave_tile)
    val shape = LinkTheme.shapes.featureTile
    Surface(
        modifier = modifier
            .loadingRing(leaving.active, shape)
            .clip(shape)
            .pressable(label = label, role = Role.Button, onClick = { if (!leaving.active) asking = true })
            .testTag("e2e:sharing.leave"),
        shape = shape,
        color = MaterialTheme.colorScheme.errorContainer,
        contentColor = MaterialTheme.colorScheme.onErrorContainer,
    ) {
        Column(modifier = Modifier.fillMaxWidth().padding(spacing.s4)) {
            if (leaving.active) {
                CircularProgressIndicator()
            } else {
                Text(label, style = MaterialTheme.typography.titleSmall)
            }
        }
    }

    // The dialog is composed after the Surface, so it shows only while asking is true.
    if (asking) {
        RemoveDialog(
            title = stringResource(Res.string.sharing_guest_leave_confirm_title, device.name),
            body = stringResource(Res.string.sharing_guest_leave_confirm_body, device.owner?.firstName.orEmpty()),
            onConfirm = remember(leaving, onEvent, device) {
                {
                    // The event is sent inside leaving.run so the pending state covers it. The
                    // dialog closes at once instead of waiting.
                    leaving.run { onEvent(AndroidDeviceEvent.Leave(device.id)) }
                    asking = false
                }
            },
            onDismiss = remember { { asking = false } },
            confirmLabel = stringResource(Res.string.sharing_guest_leave_confirm),
        )
    }
}

/** The action grid; a device shared with us gets a leave tile in the last position. */
@Composable
private fun ActionTiles(device: AndroidDeviceUiState, onEvent: (AndroidDeviceEvent) -> Unit) {
    // A null entry stands for the leave tile.
    val tiles: List<AndroidAction?> = if (device.owner != null) device.actions + null else device.actions
    // For example, three actions on an owned device give a count of 4, and index 3 draws the leave
    // tile.
    DeviceTileGrid(
        count = tiles.size,
    ) { index: Int, tile: Modifier ->
        val action = tiles[index]
        if (action == null) {
            LeaveTile(device = device, onEvent = onEvent, modifier = tile)
        } else {
            ActionTile(
                device = device,
                action = action,
                onEvent = onEvent,
                modifier = tile,
            )
        }
    }
}

/**
 * Draws one action tile. Its body text, enabled flag, loading ring and supporting icon come from
 * the device state and from whether the action is locked or needs a capability.
 */
@Composable
private fun ActionTile(
    device: AndroidDeviceUiState,
    action: AndroidAction,
    onEvent: (AndroidDeviceEvent) -> Unit,
    modifier: Modifier,
) {
    // A locked action shows the not-shared text, gets no ring line and never starts stopRing on
    // click.
    val locked = action in device.locked
    val ring = ringLine(device).takeIf { action == AndroidAction.Ring && !locked }
    // The first matching branch wins. Locked beats the ring line. The power label is used only
    // when the power state is known. ShowScreen uses the device text only for non-TV forms.
    // Anything else falls back to the action's own body resource.
    val body = when {
        locked -> stringResource(Res.string.sharing_guest_not_shared)
        ring != null -> ring
        action == AndroidAction.Power && device.power != TvPowerState.Unknown -> device.power.label()
        action == AndroidAction.Media -> device.playing.line()
        action == AndroidAction.ShowScreen && device.kind != DeviceForm.Tv -> stringResource(
            Res.string.android_device_show_screen_body_device,
        )
        else -> stringResource(action.body)
    }
    // The result is false when the action has no capability, because the null-safe call gives null
    // and null is not equal to true.
    val pro = action.capability?.let { lacks(it) } == true
    val snackbars = rememberSnackbars()
    // Keyed on the snackbar state and the ring state. It is started on a Ring click only while the
    // ring is not already active.
    val stopRing = rememberPendingAction(snackbars.showing, device.ring)
    // Built during composition; onClick calls it after the optional stopRing.start.
    val run = act(device, action, onEvent)
    DeviceTile(
        feature = action.feature,
        label = label(device, action),
        state = body,
        // A paused device keeps only About enabled.
        enabled = !device.paused || action == AndroidAction.About,
        onClick = {
            if (action == AndroidAction.Ring && !locked && !device.ring.active) stopRing.start()
            run()
        },
        modifier = modifier.testTag("e2e:androidDevice.${action.name.lowercase()}"),
        icon = action.getIcon(),
        busy = action == AndroidAction.Ring && (stopRing.active || device.ring is RingState.Waiting),
        corner = when {
            // A locked icon takes priority over the pro icon.
            locked -> { { action.ActionTileLockBadge() } }
            pro -> {
                { action.ActionTileProBadge() }
            }

            else -> {
                // Neither case applies, so the tile has no supporting content.
                null
            }
        },
    )
}

/**
 * Draws one hero action tile; its enabled state, label, icon and click handler come from ready,
 * label, getIcon and act for this device and action.
 */
@Composable
private fun RowScope.actionTile(
    device: AndroidDeviceUiState,
    action: AndroidAction,
    onEvent: (AndroidDeviceEvent) -> Unit,
) {
    val enabled = device.ready(action)
    val isLocked = action in device.locked
    // The Pro badge needs the action to be enabled and unlocked and its capability to lack access;
    // an action with a null capability compares as null, not true, so it never shows the badge.
    val pro = enabled && !isLocked && action.capability?.let { lacks(it) } == true
    // A locked action shows the lock badge; otherwise a missing capability shows the Pro badge.
    FeatureButton(
        action.feature,
        label(device, action),
        enabled,
        if (isLocked) { { action.ActionTileLockBadge() } } else if (pro) { { action.ActionTileProBadge() } } else null,
        action.getIcon(),
        Modifier.testTag("e2e:androidDevice.hero.${action.name.lowercase()}"),
        act(device, action, onEvent),
    )
}

/**
 * Forwards the device kind and model to DeviceArt with the caller's modifier.
 */
@Composable
private fun AndroidDeviceArt(
    device: AndroidDeviceUiState,
    artModifier: Modifier,
) {
    DeviceArt(device.kind, artModifier, device.model)
}

/**
 * Passes the connect and disconnect test tags and whether a retry is active on to
 * AndroidDeviceFoot.
 */
@Composable
private fun AndroidDeviceAccessory(
    device: AndroidDeviceUiState,
    onEvent: (AndroidDeviceEvent) -> Unit,
    retry: RetryHandover,
    onRemove: (() -> Unit)?,
) {
    // The foot is never shown for a paused share; otherwise it shows when there are actions
    // or the device is signed out.
    if (!device.paused && (device.actions.isNotEmpty() || device.signedOut)) {
        AndroidDeviceFoot(
            device,
            onEvent,
            "e2e:device.connect",
            "e2e:device.disconnect",
            retry.active,
            onRemove,
        )
    }
}

@Composable
private fun ColumnScope.AndroidDeviceContent(
    device: AndroidDeviceUiState,
    retry: RetryHandover,
    onEvent: (AndroidDeviceEvent) -> Unit,
    share: DeviceShareEntry?,
    onRemove: (() -> Unit)?,
    onGetPro: () -> Unit,
) {
    // A paused shared device gets a one-line explanation naming its owner.
    if (device.paused) {
        Text(
            text = stringResource(
                Res.string.sharing_guest_paused_body,
                device.owner?.firstName.orEmpty(),
            ),
            color = LinkTheme.colors.text2,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
    if (!device.paused && !device.connected) {
        // A failure held in a Failed use state wins over device.failure, and either is dropped
        // while use is Connecting. For example, use = Failed(a) with failure = b gives a, while
        // use = Connecting gives null whatever the failure.
        val concreteReachFailure =
            ((device.use as? UseState.Failed)?.failure ?: device.failure)?.takeIf { device.use != UseState.Connecting }
        // The failure note shows only when no retry is running and there is no stage; otherwise
        // the plain reach status line is shown.
        if (null != concreteReachFailure && !retry.active && device.stage == null) {
            val handoverName = device.name
            // The callbacks are remembered against their inputs, so they are rebuilt when the
            // device, retry or onEvent changes. Retry marks the handover started before sending
            // Connect, and while retry.active holds, the condition above picks the status line.
            ReachFailureNote(
                failure = concreteReachFailure,
                name = handoverName,
                onConnect = remember(retry, onEvent, device) { { retry.start(); onEvent(AndroidDeviceEvent.Connect(device.id)) } },
                onTurnOnRelay = remember(onEvent, device) { { onEvent(AndroidDeviceEvent.TurnOnRelay(device.id)) } },
                onAllowNearby = remember(onEvent, device) { { onEvent(AndroidDeviceEvent.AllowNearby(device.id)) } },
            )
        } else {
            ReachStatusLine(device.reach, null, use = device.use)
        }
    }

    ActionTiles(device, onEvent)

    // Tell a guest on a shared device why some of its actions are locked.
    val lockedOwner = device.owner
    // The hint needs an owner, at least one locked action, no About action among the actions, and
    // a live share.
    if (null != lockedOwner && device.locked.isNotEmpty() && AndroidAction.About !in device.actions && !device.paused) {
        Text(
            text = stringResource(Res.string.sharing_guest_locked_hint, lockedOwner.firstName),
            modifier = Modifier
                .fillMaxWidth()
                .testTag("e2e:sharing.lockedHint"),
            color = LinkTheme.colors.text2,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyMedium,
        )
    }

    // A paused share adds the owner's Pro note.
    if (device.paused) device.owner?.let { owner ->
        SharedDeviceOwnProNote(firstName = owner.firstName)
    }

    // Sharing card: a paused share lists the past shares and offers Get Pro; a live share
    // shows the row of people it is shared with, if there is one.
    if (null != share) {
        // Both sharing cards open the same Share action for this device.
        val openShare = remember(onEvent, device) { { onEvent(AndroidDeviceEvent.Act(device.id, AndroidAction.Share)) } }
        when {
            // A paused share takes precedence over the row. Its past-share names are joined with
            // ", ", giving an empty string when there is no row.
            share.paused ->
                SharingPausedCard(
                    pastShares = share.sharedWith?.names?.joinToString(", ").orEmpty(),
                    onGetPro = onGetPro,
                    onSeeHistory = openShare,
                )
            share.sharedWith != null ->
                SharedWithRow(
                    row = share.sharedWith,
                    onClick = openShare,
                    modifier = Modifier.fillMaxWidth(),
                )
        }
    }

    // Only an ownerless, signed-in device offers removal, and only when the caller passes
    // onRemove.
    if (device.owner == null && !device.signedOut) {
        onRemove?.let {
            RemoveFromAccountButton(device.name, it)
        }
    }
}

/* Current connection state plus the connect, disconnect, cancel actions.
 * [connectTag] and [disconnectTag] are the test tags on the connect and
 * disconnect buttons. */
@Composable
private fun AndroidDeviceFoot(
  device: AndroidDeviceUiState,
  onEvent: (AndroidDeviceEvent) -> Unit,
  connectTag: String,
  disconnectTag: String = "e2e:home.heroDisconnect",
  /* Set while a connect to this device is under way outside its own stage. */
  connecting: Boolean = false,
  /* Removes the device from the connect sheet; only offered for unowned devices. */
  onRemove: (() -> Unit)? = null,
) {
  val kind = ConnectKind.of(device.kind)
  val name = device.name
  val connected = device.connected
  val connection = device.connection
  // Busy when this device has its own stage or when a connect started elsewhere is still running.
  val busy = device.stage != null || connecting
  // Only whether any reach attempts failed matters here: a count of 0 gives false and a count of 3
  // gives true.
  val unreached = device.unreached > 0
  val stage = device.stage
  val reconnecting = device.reconnecting
  val mending = device.mending
  // Authorized only when the current user does not lack Capability.Away.
  val authorized = !lacks(Capability.Away)
  val signedOut = device.signedOut
  // Sheet removal only for devices without an owner.
  val removeAction = onRemove.takeIf { device.owner == null }
  val ways = device.connectWays()
  val failure = device.failure
  /* The relay way is offered on the foot only when the failure says the relay
   * is not in the plan. */
  val path = failure as? ReachFailure.NoPath
  // This set is narrower than the relay rule in connectWays. With NoRelay.Off, ways still holds
  // UseRelay but this set is empty, and only NotInPlan fills it.
  val relayChoices =
    if (path?.relay == NoRelay.NotInPlan) setOf(ConnectWay.UseRelay)
    else emptySet()
  DeviceFoot(
    kind = kind,
    name = name,
    connected = connected,
    onConnect = { onEvent(AndroidDeviceEvent.Connect(device.id)) },
    onDisconnect = { onEvent(AndroidDeviceEvent.Disconnect(device.id)) },
    connection = connection,
    busy = busy,
    unreached = unreached,
    onCancel = { onEvent(AndroidDeviceEvent.CancelConnect(device.id)) },
    stage = stage,
    reconnecting = reconnecting,
    authorized = authorized,
    mending = mending,
    signedOut = signedOut,
    onRemove = removeAction,
    ways = ways,
    onWay = { onWayPicked(device, onEvent, it) },
    relaysOffering = relayChoices,
    connectTag = connectTag,
    disconnectTag = disconnectTag,
  )
}

/* A picked connect way: connecting connects; a way with an event of its own sends it; the cable needs no press. */
private fun onWayPicked(device: AndroidDeviceUiState, onEvent: (AndroidDeviceEvent) -> Unit, way: ConnectWay) {
  if (way == ConnectWay.Connect) onEvent(AndroidDeviceEvent.Connect(device.id)) else device.wayEvent(way)?.let(onEvent)
}

/* Every connect way a device offers, in show order. */
fun AndroidDeviceUiState.connectWays(): List<ConnectWay> =
  buildList {
    // Connect always comes first and Usb always comes last. Ring comes second, only when the
    // device's actions include Ring.
    add(ConnectWay.Connect)
    if (AndroidAction.Ring in actions) add(ConnectWay.Ring)
    /* The relay way shows when the failure reports the relay off or not in the plan. */
    when ((failure as? ReachFailure.NoPath)?.relay) {
      // A failure that is not NoPath gives null here, which falls to the empty branch, so no relay
      // way is added.
      NoRelay.Off, NoRelay.NotInPlan -> add(ConnectWay.UseRelay)
      else -> {}
    }
    add(ConnectWay.Usb)
  }

/* The event a connect way sends directly, or null when it has none. */
fun AndroidDeviceUiState.wayEvent(way: ConnectWay): AndroidDeviceEvent? =
  when (way) {
    // Connect and Usb map to null, so they send no direct event.
    ConnectWay.Ring -> AndroidDeviceEvent.Act(id, AndroidAction.Ring)
    ConnectWay.UseRelay -> AndroidDeviceEvent.TurnOnRelay(id)
    else -> null
  }

// The owner's mark in the hero's corner.
@Composable
private fun AndroidHeroCorner(owner: DeviceOwner, device: AndroidDeviceUiState) {
    // page = false marks this as the hero's corner rather than the device page's.
    OwnerCorner(owner, device.id, page = false)
}

@Composable
private fun AndroidHeroArt(device: AndroidDeviceUiState, artModifier: Modifier) {
    DeviceArt(device.kind, artModifier, device.model)
}

@Composable
private fun AndroidHeroBody(
    device: AndroidDeviceUiState,
    onEvent: (AndroidDeviceEvent) -> Unit,
) {
    // While paused, a line naming the owner replaces the actions.
    if (device.paused) {
        Text(
            stringResource(Res.string.sharing_guest_paused_body, device.owner?.firstName.orEmpty()),
            style = MaterialTheme.typography.bodySmall,
        )
    } else {
        // The tag string lets end-to-end tests find the connect control.
        AndroidDeviceFoot(device, onEvent, "e2e:home.peerConnect")
    }
}

// Tiles go in fixed lines when oneRow is set, otherwise they flow.
@Composable
private fun BoxWithConstraintsScope.AndroidDeviceActionsLayout(
    oneRow: Boolean,
    device: AndroidDeviceUiState,
    roomy: Boolean,
    onEvent: (AndroidDeviceEvent) -> Unit,
) {
    if (oneRow) {
        // Line width comes from the box's maxWidth, the action count, the roomy flag and the s2
        // spacing.
        val tilesPerLine = heroTilesPerRow(
            maxWidth,
            device.getRoundActions().size,
            roomy,
            LinkTheme.spacing.s2,
        )
        HeroTilesLines(actionTiles(device, onEvent), tilesPerLine)
    } else {
        // Columns are how many whole action widths fit in maxWidth, capped at the number of
        // actions; e.g. if maxWidth holds 3.75 action widths, toInt truncates to 3, and with only
        // two actions the cap lowers that to 2.
        val columns = (maxWidth / LinkSizes.androidActionWidth).toInt().coerceIn(1, device.getRoundActions().size)
        FlowRow(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s2),
            maxItemsInEachRow = columns,
        ) {
            ActionButtons(device, onEvent)
        }
    }
}

/**
 * Tag pattern: an action named Ring yields "e2e:androidDevice.ring.locked".
 */
@Composable
private fun AndroidAction.ActionTileLockBadge() =
    LockBadge(Modifier.testTag("e2e:androidDevice.${name.lowercase()}.locked"))

/**
 * Uses the same tag naming as the lock badge, but ends in ".pro".
 */
@Composable
private fun AndroidAction.ActionTileProBadge() =
    ProBadge(Modifier.testTag("e2e:androidDevice.${name.lowercase()}.pro"))
