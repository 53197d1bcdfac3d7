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
import now.getlinked.tvremote.ui.TvTarget
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.sharing_guest_own_pro_body
import now.getlinked.ui.resources.sharing_guest_own_pro_title
import org.jetbrains.compose.resources.stringResource
import now.getlinked.designsystem.resources.Res as DesignRes

/** Builds the TV screen state for a shared device; [find] tells which actions are ready. */
fun sharedDeviceState(id: String, name: String, owner: DeviceOwner, perms: TvPerms, paused: Boolean = false, connected: Boolean = false, connection: ConnectionLabel? = null, power: TvPowerState = TvPowerState.Unknown, showScreen: Boolean = true, find: (DeviceAction) -> Boolean) = AndroidDeviceUiState(
    id = id,
    name = name,
    kind = DeviceForm.Tv,
    actions = SharedDeviceActions.of(perms, showUnattendedCapture = showScreen, ready = find).map(AndroidAction::of),
    connected = connected && !paused,
    power = power,
    owner = owner,
    paused = paused,
    locked = SharedDeviceActions.locked(perms).mapTo(linkedSetOf(), AndroidAction::of),
    connection = connection.takeIf { connected && !paused },
)

/** Builds the phone screen state for a shared device; [find] tells which actions are ready. */
fun sharedPhoneState(id: String, name: String, owner: DeviceOwner, perms: PhonePerms, paused: Boolean = false, connected: Boolean = false, connection: ConnectionLabel? = null, form: DeviceForm = DeviceForm.SmallPhone, ring: RingState = RingState.Idle, find: (DeviceAction) -> Boolean) = AndroidDeviceUiState(
    id = id,
    name = name,
    kind = form,
    actions = SharedDeviceActions.of(perms, ready = find).map(AndroidAction::of),
    connected = connected && !paused,
    owner = owner,
    paused = paused,
    locked = SharedDeviceActions.locked(perms).mapTo(linkedSetOf(), AndroidAction::of),
    connection = connection.takeIf { connected && !paused },
    ring = ring,
)

/** The TV target for [share]; up and failure are passed in by the caller. */
fun target(share: DeviceShare, up: Boolean = false, failure: Boolean = false) = TvTarget(
    linkId = share.device.value,
    name = share.deviceName,
    connected = up,
    unreachable = failure,
)

/** Note card with the guest-own-Pro title and a body naming the owner. */
@Composable
fun SharedDeviceOwnProNote(firstName: String, modifier: Modifier = Modifier) = NoteCard(
    body = stringResource(Res.string.sharing_guest_own_pro_body, firstName),
    icon = painterResource(DesignRes.drawable.ic_star),
    modifier = modifier,
    title = stringResource(Res.string.sharing_guest_own_pro_title),
)
