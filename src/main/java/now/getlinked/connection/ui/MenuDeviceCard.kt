/*
 * Holds one device's row in a menu as a single value. Only id, name, kind, state and actions must
 * be given. Every other field has a default of null, false, an idle or available state, or a
 * placeholder, so callers set just what they know. As a data class it gets equals and copy, so a
 * changed row is made by copying with new fields.
 */
package now.getlinked.connection.ui

import now.getlinked.access.ui.FeatureAccessUiState
import now.getlinked.battery.domain.Battery
import now.getlinked.display.domain.DisplayOrientation
import now.getlinked.display.domain.ExtendAvailability
import now.getlinked.find.domain.RingState
import now.getlinked.link.application.UseState
import now.getlinked.link.domain.ConnectStage
import now.getlinked.link.domain.ConnectionIcon
import now.getlinked.link.domain.ConnectionLabel
import now.getlinked.link.domain.DeviceAction
import now.getlinked.link.domain.DeviceForm
import now.getlinked.link.domain.LiveLink
import now.getlinked.link.ui.noLive
import now.getlinked.media.ui.MediaPlayerUiState
import now.getlinked.presence.domain.Seen
import now.getlinked.sound.ui.DeviceSoundUiState

/**
 * ready defaults to every DeviceAction entry and extend to Available, so a card built without them
 * counts every action as ready and extend as able to start. live holds a function that is called
 * to get the link, not a stored link. Data-class equality compares this function like any other
 * property, so two cards with different lambda instances are unequal even when every other field
 * matches.
 */
data class MenuDeviceCard(
    val id: String,
    val name: String,
    val kind: DeviceKind,
    val state: MenuDeviceState,
    val actions: Set<DeviceAction>,
    val connectAutomatically: Boolean = true,
    val alreadyExtended: Boolean = false,
    val tvForm: String? = null,
    val form: DeviceForm? = null,
    val unread: MenuNotifications? = null,
    val brightness: Boolean? = null,
    /** true = the device's display is mirrored. */
    val mirroring: Boolean = false,
    /** true = the device's camera is on. */
    val cameraOn: Boolean = false,
    /** The device display's orientation; null = not known. */
    val orientation: DisplayOrientation? = null,
    /** Access state for the locked [DeviceAction]s on this card. */
    val access: FeatureAccessUiState? = null,
    val unreachable: Boolean = false,
    val label: ConnectionLabel? = null,
    val stage: ConnectStage? = null,
    val player: MediaPlayerUiState? = null,
    val needsMediaAccess: Boolean = false,
    val sound: DeviceSoundUiState? = null,
    val battery: Battery? = null,
    val seen: Seen? = null,
    val nearby: Boolean = false,
    val hotspotOffer: Boolean = false,
    val onLan: Boolean = false,
    /** Whether the display extend can start. */
    val extend: ExtendAvailability = ExtendAvailability.Available,
    /** The device can ring on demand. */
    val ringable: Boolean = false,
    /** The device can be located. */
    val lookable: Boolean = false,
    val ring: RingState = RingState.Idle,
    val paused: Boolean = false,
    val signedOut: Boolean = false,
    val use: UseState = UseState.Idle,
    /** Supplies this row's live link. */
    val live: () -> LiveLink? = noLive,
    val comingBack: Boolean = false,
    val connection: ConnectionIcon? = null,
    val mending: Boolean = false,
    /** LAN network label. */
    val wifi: String? = null,
    val available: Set<DeviceAction> = DeviceAction.entries.toSet()
)
