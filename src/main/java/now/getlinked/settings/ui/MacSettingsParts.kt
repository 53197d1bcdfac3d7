package now.getlinked.settings.ui

import now.getlinked.access.ui.FeatureAccessUiState
import now.getlinked.connection.ui.DeviceKind
import now.getlinked.display.domain.DisplayOrientation
import now.getlinked.input.domain.ScreenEdge
import now.getlinked.stats.domain.StatsNumber
import now.getlinked.terminal.domain.TerminalKeep
import now.getlinked.terminal.domain.TerminalOpening

/** Where the app's own update stands. */
sealed interface UpdateStatus {
    data object Checking : UpdateStatus

    data class UpToDate(val checkedAt: String) : UpdateStatus

    data class Available(val version: String) : UpdateStatus
}

/** The live figures in the menu bar: whether shown, which figure, for which device, and warnings. */
data class StatsSettings(
    val inMenuBar: Boolean = false,
    val number: StatsNumber = StatsNumber.Network,
    /** The devices the figure can follow. */
    val devices: List<SettingsDevice> = emptyList(),
    /** The device followed; null follows whichever is in use. */
    val device: String? = null,
    val warn: Boolean = true,
)

/** Driving other devices with this Mac's pointer and keyboard. */
data class PointerAndKeyboard(
    /** The Mac allows the app to take its pointer and keyboard. */
    val macAllowed: Boolean,
    val devices: List<ControlDevice>,
)

/** One device's control: on or off, the screen edge that leads to it, and what blocks it. */
data class DeviceControl(
    val on: Boolean,
    val side: ScreenEdge = ScreenEdge.Right,
    val blocked: ControlBlocker? = null,
    /** For another Mac: the name of the screen it sits beside. */
    val macScreen: String? = null,
)

/** The Finder and file-browsing switches. */
data class FilesSettings(
    val showInFinder: Boolean = true,
    val showHiddenFiles: Boolean = false,
)

/** A display mode of the extended screen. */
data class DisplayMode(val width: Int, val height: Int, val refreshRate: Int)

/** How the extended display is streamed. */
enum class VideoCodecChoice { Automatic, H264, Hevc }

/** The extended display's choices, as labels with the chosen index. */
data class DisplaySettings(
    val resolutions: List<String> = emptyList(),
    val resolutionIndex: Int = 0,
    val frameRates: List<Int> = emptyList(),
    val frameRateIndex: Int = 0,
    val codec: VideoCodecChoice = VideoCodecChoice.Automatic,
    val keepMacAwake: Boolean = false,
)

/** How devices find and reach this Mac. */
data class ConnectionSettings(
    val relay: Boolean = true,
    val nearby: Boolean = true,
)

/** The phone's calls and notifications on this Mac. */
data class PhoneSettings(
    val showNotifications: Boolean = true,
    val ringForCalls: Boolean = true,
)

/** The device this Mac extends to right now. */
data class ExtendingState(val deviceId: String, val width: Int, val height: Int)

/** A device being renamed, with the name typed so far. */
data class DeviceRename(val id: String, val name: String)

/** What a device can do for this Mac. */
enum class DeviceService { Clipboard, Notifications, ShowScreen, Extend }

/** One device's settings page. */
data class DevicePage(
    val device: SettingsDevice,
    /** The device's fingerprint; null when it has none here. */
    val fingerprint: String? = null,
    val services: Set<DeviceService> = emptySet(),
    val connectAutomatically: Boolean = true,
    val extendAutomatically: Boolean = false,
    val touch: Boolean = true,
    val fullBrightness: Boolean = false,
    val orientation: DisplayOrientation = DisplayOrientation.Auto,
    val control: DeviceControl? = null,
    val access: List<FeatureAccessUiState> = emptyList(),
) {
    /** The ids of this device's cards in the menu panel. */
    val cardIds: List<String> get() = listOfNotNull(fingerprint)
}

/** A terminal open on this Mac. */
data class OpenTerminal(
    val id: Int,
    val device: String,
    val kind: DeviceKind,
    val title: String,
    val startedAt: Long,
    /** A device is attached to it right now. */
    val attached: Boolean,
    val onMac: Boolean = false,
    /** Reopened after the app restarted. */
    val restored: Boolean = false,
    /** The device attached, when it is not the one that opened it. */
    val on: String? = null,
)

/** The Terminal section: whether devices may open terminals here, and those open. */
data class TerminalPage(
    val enabled: Boolean = false,
    val opening: TerminalOpening = TerminalOpening.AskEveryTime,
    val keep: TerminalKeep = TerminalKeep.entries.first(),
    val pinSet: Boolean = true,
    val open: List<OpenTerminal> = emptyList(),
)

/** Where a device on the list stands. */
enum class DeviceState { Offline, Connected, Extending, Mirroring }

/** What a listed device is doing for this Mac right now. */
enum class DeviceListStatus { Controlling, Extending, Mirroring }

/** The Remote section: whether this Mac lets devices view and control it, and with what PIN. */
data class RemoteScreenPage(
    val enabled: Boolean = false,
    val pinSet: Boolean = false,
)

/** The Browse Files section: whether devices may browse this Mac's files. */
data class BrowseFilesPage(
    val enabled: Boolean = false,
    val showHiddenFiles: Boolean = false,
)
