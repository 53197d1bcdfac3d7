/*
 * Holds all of the user's link preferences in one immutable data class, with a default for every
 * field, so changes are made by copying rather than by mutation. inputChoice turns the optional
 * stored input mode into a complete choice for a given device kind. notificationApps counts how
 * many seen apps are still allowed to notify.
 */
package now.getlinked.settings.domain

import kotlinx.serialization.Serializable
import now.getlinked.dnd.domain.DndSettings
import now.getlinked.input.domain.InputMode
import now.getlinked.input.domain.InputModeChoice
import now.getlinked.link.domain.DeviceKind
import now.getlinked.link.domain.LinkOff
import now.getlinked.remote.domain.MacKeyboardPlace
import now.getlinked.remote.domain.RemoteKeyboard
import now.getlinked.screen.domain.PictureQuality
import now.getlinked.stats.domain.StatsNumber

/**
 * Constructing LinkSettings() with no arguments gives the full starting state. For nullable fields
 * such as input, linkOff and features, null means no value was ever set, so for features it
 * differs from an empty set. Muting is tracked by app key in mutedApps, apart from seenApps.
 */
@Serializable
data class LinkSettings(
    val notificationsOnMac: Boolean = true,
    val mediaOnMac: Boolean = true,
    val mutedApps: Set<String> = emptySet(),
    val syncClipboard: Boolean = true,
    val receiveShares: Boolean = true,
    val guestReserveMb: Int = 0,
    val shareScreen: Boolean = false,
    val pictureQuality: PictureQuality = PictureQuality(),
    val seenApps: Map<String, String> = emptyMap(),
    val openedAppInfo: Boolean = false,
    val askedNotifications: Boolean = false,
    val liveStats: Boolean = false,
    val statsNumber: StatsNumber = StatsNumber.DEFAULT,
    val useRelay: Boolean = false,
    val nearby: Boolean = true,
    val heldDevices: Set<String> = emptySet(),
    val heldMacs: Set<String> = emptySet(),
    val input: InputMode? = null,
    val inputAt: Long = 0L,
    val trackpadSpeed: Int = 5,
    val remoteSound: Boolean = false,
    val remotePinRemember: Boolean = false,
    val remoteKeyboard: RemoteKeyboard = RemoteKeyboard.Android,
    val remoteTabAt: Float = 0.5f,
    val macKeyboardLandscape: MacKeyboardPlace = MacKeyboardPlace(),
    val macKeyboardPortrait: MacKeyboardPlace = MacKeyboardPlace(),
    val shareReports: Boolean = false,
    val reportsAnswered: Boolean = false,
    val dnd: Map<String, DndSettings> = emptyMap(),
    val keysOnPhone: Set<String> = emptySet(),
    val bubbleOff: Set<String> = emptySet(),
    val callsOnMac: Boolean = true,
    val macModels: Map<String, String> = emptyMap(),
    val linkOff: LinkOff? = null,
    val features: Set<String>? = null,
    val featuresChosen: Boolean = false,
) {
    // When input is null, this falls back to InputMode.defaultFor(kind) and pairs the result with
    // inputAt exactly as stored. For example, a fresh LinkSettings gives the default mode for that
    // kind with inputAt of 0L, and a stored mode is returned unchanged whatever the kind.
    fun inputChoice(kind: DeviceKind): InputModeChoice =
        InputModeChoice(
            input ?: InputMode.defaultFor(kind),
            inputAt,
        )

    // Number of seen apps whose notifications are not muted
    val notificationApps: Int
        get() = seenApps.keys.count { it !in mutedApps }
}
