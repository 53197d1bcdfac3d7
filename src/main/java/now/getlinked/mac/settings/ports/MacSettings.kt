/*
 * Holds the Mac app's user settings as one immutable record in which every field has a default, so
 * a record built with only some fields set still gets a value for each of the others. Changes
 * never edit a record in place: callers get a new record from the generated copy or from withApp
 * and must keep that returned value. The muted and allowed app sets work together. withApp keeps
 * one app in only one of the two sets, and showsApp passes both sets to MessagingFilter to decide
 * whether an app's notifications appear.
 */
package now.getlinked.mac.settings.ports

import now.getlinked.display.domain.AppIconWeight
import now.getlinked.dnd.domain.DndSettings
import now.getlinked.flags.domain.FlagOverrides
import now.getlinked.install.domain.InstallLinks
import now.getlinked.link.domain.DeviceKind
import now.getlinked.install.domain.InstallSource
import now.getlinked.link.domain.LinkOff
import now.getlinked.media.ui.MiniPlayerCorner
import now.getlinked.nearby.domain.NearbyHotspotChoice
import now.getlinked.notifications.domain.MessagingFilter
import now.getlinked.screen.domain.PictureQuality
import now.getlinked.settings.domain.DeviceSettings
import now.getlinked.stats.domain.StatsNumber
import now.getlinked.terminal.domain.TerminalSettings

/**
 * Nullable fields default to null rather than to an empty value, so a null planCovered or features
 * can be told apart from an empty set. The constants in the companion give the defaults for
 * wifiBitrateMbps and messagesShortcut.
 */
data class MacSettings(
    val wifiBitrateMbps: Int = DEFAULT_WIFI_MBPS,
    val pictureQuality: PictureQuality = PictureQuality(),
    val lastDevice: String? = null,
    val entitlementToken: String? = null,
    val entitlementKeys: String? = null,
    val planCovered: Set<String>? = null,
    val proSwitchedOff: Map<String, String> = emptyMap(),
    val extendedDevices: List<String> = emptyList(),
    val stoppedByUser: Boolean = false,
    val resumeDevices: List<String> = emptyList(),
    val resumeLostAt: Map<String, Long> = emptyMap(),
    val chooseDevicesAwayFor: String? = null,
    val showInFinder: Boolean = true,
    val showHiddenFiles: Boolean = false,
    val showNotifications: Boolean = true,
    val showPastOnConnect: Boolean = true,
    /** The most mirrored notifications the history keeps. */
    val historyLimit: Int = 200,
    val ringForCalls: Boolean = true,
    val mutedApps: Set<String> = emptySet(),
    val allowedApps: Set<String> = emptySet(),
    val syncClipboard: Boolean = true,
    val receiveShares: Boolean = true,
    val guestReserveMb: Int = 0,
    val messagesNoteDismissed: Boolean = false,
    val tvBlackNoteSeen: Boolean = false,
    val linkedAt: Map<String, Long> = emptyMap(),
    val featureStamps: Map<String, Long> = emptyMap(),
    val deviceNames: Map<String, String> = emptyMap(),
    val deviceSettings: Map<String, DeviceSettings> = emptyMap(),
    val display: DisplayFormat = DisplayFormat.DEFAULT,
    val keepMacAwake: Boolean = true,
    val remoteControl: Boolean = true,
    val terminal: TerminalSettings = TerminalSettings(),
    val browseFiles: Boolean = false,
    val useRelay: Boolean = false,
    val nearby: Boolean = true,
    val nearbyHotspot: NearbyHotspotChoice = NearbyHotspotChoice.Ask,
    val autoConnect: Boolean = true,
    val heldPeers: Set<String> = emptySet(),
    val linkOff: LinkOff? = null,
    val shareReports: Boolean = false,
    val reportsAnswered: Boolean = false,
    val installSource: InstallSource = InstallLinks.DEFAULT_SOURCE,
    val showInMenuBar: Boolean = true,
    val iconWeight: AppIconWeight = AppIconWeight.DEFAULT,
    val messagesShortcut: String = DEFAULT_MESSAGES_SHORTCUT,
    val statsInMenuBar: Boolean = false,
    val statsNumber: StatsNumber = StatsNumber.DEFAULT,
    val statsDevice: String? = null,
    val statsWarn: Boolean = true,
    val showMiniPlayer: Boolean = true,
    val miniPlayerCorner: MiniPlayerCorner = MiniPlayerCorner.BottomLeft,
    val mediaKeysControlPhone: Boolean = true,
    val dnd: Map<String, DndSettings> = emptyMap(),
    val soundOpen: Set<String> = emptySet(),
    val micVolume: Float? = null,
    val askSharedFiles: Boolean = false,
    /** The devices whose files are taken without asking: fingerprint to the share it came through ("" for none). */
    val alwaysAccepted: Map<String, String> = emptyMap(),
    /** The devices kept at full brightness while they show the Mac's screen. */
    val fullBrightness: Set<String> = emptySet(),
    val invitesExpanded: Boolean = true,
    val invitesSeen: Set<String> = emptySet(),
    val flagOverrides: FlagOverrides? = null,
    val features: Set<String>? = null,
    val featuresChosen: Boolean = false,
) {
    // Holds no rule of its own: it passes the app, the messaging flag and the current mutedApps
    // and allowedApps to MessagingFilter.shows and returns that answer.
    fun showsApp(app: String, messaging: Boolean): Boolean =
        MessagingFilter.shows(app, messaging, mutedApps, allowedApps)

    // Moves the app between the muted and allowed sets.
    fun withApp(app: String, on: Boolean): MacSettings = if (on) {
        // Removes the app from mutedApps and adds it to allowedApps in the same copy. For example,
        // muted {a} and allowed {} become muted {} and allowed {a}. Calling it again leaves the
        // sets unchanged, because set plus and minus ignore duplicates.
        copy(mutedApps = mutedApps - app, allowedApps = allowedApps + app)
    } else {
        // Does the reverse of the branch above. An app found in neither set is still added to
        // mutedApps.
        copy(mutedApps = mutedApps + app, allowedApps = allowedApps - app)
    }

    companion object {
        const val DEFAULT_WIFI_MBPS = 8
        const val MIN_WIFI_MBPS = 2
        /**
         * Default value of messagesShortcut, used when no other shortcut is given.
         */
        const val DEFAULT_MESSAGES_SHORTCUT = "\u2325\u2318M"
    }
}

/**
 * The settings of one device known under [ids] (its fingerprints, newest first): the first id that
 * has settings of its own, else the defaults for a device of [kind].
 */
fun MacSettings.deviceSettingsOf(ids: Collection<String>, kind: DeviceKind): DeviceSettings =
    ids.firstNotNullOfOrNull { deviceSettings[it] } ?: DeviceSettings(kind = kind)

/** [settings]' settings of the device known under [ids]; see [MacSettings.deviceSettingsOf]. */
@JvmName("deviceSettingsFor")
fun deviceSettingsOf(settings: MacSettings, ids: Collection<String>, kind: DeviceKind): DeviceSettings =
    settings.deviceSettingsOf(ids, kind)
