package now.getlinked.devicesharing.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import now.getlinked.designsystem.components.NoteCard
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.ic_star
import now.getlinked.devicesharing.application.SharedDeviceActions
import now.getlinked.devicesharing.domain.DeviceShare
import now.getlinked.devicesharing.domain.PhonePerms
import now.getlinked.devicesharing.domain.TvPerms
import now.getlinked.find.domain.RingState
import now.getlinked.link.domain.ConnectionLabel
import now.getlinked.link.domain.DeviceAction
import now.getlinked.link.domain.DeviceForm
import now.getlinked.link.ui.AndroidAction
import now.getlinked.link.ui.AndroidDeviceUiState
import now.getlinked.link.ui.DeviceOwner
import now.getlinked.tvremote.ui.TvPowerState
import now.getlinked.tvremote.ui.TvSharedBy
import now.getlinked.tvremote.ui.TvTarget
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.sharing_guest_own_pro_body
import now.getlinked.ui.resources.sharing_guest_own_pro_title
import org.jetbrains.compose.resources.stringResource
import now.getlinked.designsystem.resources.Res as DesignRes

/** Builds the TV screen state for a shared device. */
fun sharedDeviceState(shareId: String, deviceName: String, owner: DeviceOwner, perms: TvPerms, paused: Boolean = false, connected: Boolean = false, connection: ConnectionLabel? = null, power: TvPowerState = TvPowerState.Unknown, showScreen: Boolean = true, ready: (DeviceAction) -> Boolean) = AndroidDeviceUiState(
    linkId = shareId,
    name = deviceName,
    form = DeviceForm.Tv,
    actions = SharedDeviceActions.of(perms, showUnattendedCapture = showScreen, ready = ready).map(AndroidAction::of),
    connected = connected && !paused,
    tvPower = power,
    ownerName = owner,
    paused = paused,
    lockedActions = SharedDeviceActions.locked(perms).mapTo(linkedSetOf(), AndroidAction::of),
    connectionLabel = connection.takeIf { connected && !paused },
)

/** Builds the phone screen state for a shared device. */
fun sharedPhoneState(shareId: String, deviceName: String, owner: DeviceOwner, perms: PhonePerms, paused: Boolean = false, connected: Boolean = false, connection: ConnectionLabel? = null, kind: DeviceForm = DeviceForm.SmallPhone, ring: RingState = RingState.Idle, ready: (DeviceAction) -> Boolean) = AndroidDeviceUiState(
    linkId = shareId,
    name = deviceName,
    form = kind,
    actions = SharedDeviceActions.of(perms, ready = ready).map(AndroidAction::of),
    connected = connected && !paused,
    ownerName = owner,
    paused = paused,
    lockedActions = SharedDeviceActions.locked(perms).mapTo(linkedSetOf(), AndroidAction::of),
    connectionLabel = connection.takeIf { connected && !paused },
    ring = ring,
)

/** The TV target for this share; up and unreachable are passed in by the caller. */
fun DeviceShare.target(up: Boolean = false, unreachable: Boolean = false) = TvTarget(
    linkId = device,
    name = deviceName,
    connected = up,
    unreachable = unreachable,
    sharedBy = TvSharedBy(ownerName, ownerPhoto),
    power = tvPerms.power,
    input = tvPerms.play,
)

/** Note card with the guest-own-Pro title and a body naming the owner. */
@Composable
fun SharedDeviceOwnProNote(ownerFirstName: String, modifier: Modifier = Modifier) = NoteCard(
    body = stringResource(Res.string.sharing_guest_own_pro_body, ownerFirstName),
    icon = painterResource(DesignRes.drawable.ic_star),
    modifier = modifier,
    title = stringResource(Res.string.sharing_guest_own_pro_title),
)
