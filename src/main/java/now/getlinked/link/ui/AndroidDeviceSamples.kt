/*
 * Provides fixed AndroidDeviceUiState values for previews: five device constants, each with its
 * own tile list, and two factories for shared devices. The factories pass their flags into
 * sharedDeviceState and sharedPhoneState, with a trailing lambda that answers true for every
 * action. Every Seen time is an offset from NOW, so relative presence labels never change. For
 * example, the phone uses NOW - 60_000L, one minute earlier, and the fold uses NOW - 3 * 60 *
 * 60_000L, three hours earlier. The photo flag changes the owner's avatar from null to
 * previewPhotoUrl().
 */
package now.getlinked.link.ui

import now.getlinked.designsystem.components.previewPhotoUrl
import now.getlinked.devicesharing.domain.PhonePerms
import now.getlinked.devicesharing.domain.TvPerms
import now.getlinked.devicesharing.ui.sharedDeviceState
import now.getlinked.devicesharing.ui.sharedPhoneState
import now.getlinked.find.domain.RingState
import now.getlinked.link.domain.ConnectionLabel
import now.getlinked.link.domain.ConnectionMedium
import now.getlinked.link.domain.ConnectionReach
import now.getlinked.link.domain.DeviceForm
import now.getlinked.presence.domain.Presence
import now.getlinked.presence.domain.Seen
import now.getlinked.tvremote.ui.TvPowerState

/** Android device sample data for previews. */
object AndroidDeviceSamples {

    /** Fixed instant — deterministic presence labels. */
    const val NOW = 1_762_870_000_000L

    /** Shared TV id. */
    const val SHARED_TV_ID = "0123456789abcdef"

    /** Shared phone id. */
    const val SHARED_PHONE_ID = "0123456789abcde9"

    /** A capable tablet: five tiles, connected. */
    val tablet = AndroidDeviceUiState(
        id = "bb00000000000002",
        name = "Galaxy Tab S9",
        kind = DeviceForm.Tablet,
        actions = listOf(AndroidAction.Send, AndroidAction.Sound, AndroidAction.Mirror, AndroidAction.Clipboard, AndroidAction.Look),
        connected = true,
        connection = ConnectionLabel(ConnectionMedium.WiFi, ConnectionReach.Local),
    )

    /** A phone: send, sound and mirror. */
    val phone = AndroidDeviceUiState(
        id = "bb00000000000003",
        name = "Alex's Pixel 9 Pro XL",
        kind = DeviceForm.LargePhone,
        actions = listOf(AndroidAction.Send, AndroidAction.Sound, AndroidAction.Mirror),
        seen = Seen(Presence.Awake, NOW - 60_000L),
    )

    /** A foldable with the phone's set of tiles. */
    val fold = AndroidDeviceUiState(
        id = "bb00000000000004",
        name = "Pixel 9 Pro Fold",
        kind = DeviceForm.Foldable,
        actions = listOf(AndroidAction.Send, AndroidAction.Sound, AndroidAction.Mirror),
        seen = Seen(Presence.Asleep, NOW - 3 * 60 * 60_000L),
    )

    /** A foldable that can ring, with clipboard and share as well. */
    val ringableFold = AndroidDeviceUiState(
        id = "bb00000000000006",
        name = "Pixel 10 Pro Fold",
        kind = DeviceForm.Foldable,
        actions = listOf(AndroidAction.Send, AndroidAction.Sound, AndroidAction.Mirror, AndroidAction.Clipboard, AndroidAction.Ring, AndroidAction.Share),
        seen = Seen(Presence.Awake, NOW - 5 * 60_000L),
    )

    /** A TV: remote, show screen and power. */
    val tv = AndroidDeviceUiState(
        id = "bb00000000000005",
        name = "Living room TV",
        kind = DeviceForm.Tv,
        actions = listOf(AndroidAction.Remote, AndroidAction.ShowScreen, AndroidAction.Power),
        seen = Seen(Presence.Awake, NOW - 2 * 60_000L),
        power = TvPowerState.On,
    )

    /**
     * A shared TV: its owner, the granted permissions, paused and connection state;
     * every action is allowed.
     */
    fun sharedDevice(
        paused: Boolean = false,
        photo: Boolean = false,
        owner: String = "Alex Morgan",
        tvName: String = "Living room TV",
        id: String = SHARED_TV_ID,
        screen: Boolean = true,
        power: Boolean = true,
        state: TvPowerState = TvPowerState.On,
        connected: Boolean = true,
        connection: ConnectionLabel? = ConnectionLabel(ConnectionMedium.WiFi, ConnectionReach.Local),
    ): AndroidDeviceUiState = sharedDeviceState(
        id = id,
        tvName = tvName,
        owner = DeviceOwner(owner, avatarUrl = if (photo) previewPhotoUrl() else null),
        perms = TvPerms(power = power, screen = screen),
        paused = paused,
        connected = connected,
        connection = connection,
        power = state,
    ) { true }

    /**
     * A shared phone: ring/sound/files per grant, paused and connection state;
     * every action is allowed.
     */
    fun sharedPhone(
        ring: Boolean = true,
        sound: Boolean = true,
        files: Boolean = true,
        paused: Boolean = false,
        photo: Boolean = false,
        connected: Boolean = true,
        connection: ConnectionLabel? = ConnectionLabel(ConnectionMedium.WiFi, ConnectionReach.Local),
        ringing: RingState = RingState.Idle,
    ): AndroidDeviceUiState = sharedPhoneState(
        id = SHARED_PHONE_ID,
        phoneName = "Alex's Pixel 9",
        owner = DeviceOwner("Alex Morgan", avatarUrl = if (photo) previewPhotoUrl() else null),
        perms = PhonePerms(ring = ring, sound = sound, files = files),
        paused = paused,
        connected = connected,
        connection = connection,
        ringing = ringing,
    ) { true }

    /**
     * This list holds tablet, phone, fold and tv in that order, while ringableFold and the shared
     * factories are left out. It must stay below those vals. The object initializes its properties
     * from top to bottom, so moving it above them would read them before they are set and put
     * nulls in the list.
     */
    val all: List<AndroidDeviceUiState> = listOf(tablet, phone, fold, tv)
}
