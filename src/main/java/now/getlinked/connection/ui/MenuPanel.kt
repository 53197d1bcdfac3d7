package now.getlinked.connection.ui

import now.getlinked.access.ui.FeatureAccessEvent
import now.getlinked.display.domain.DisplayOrientation
import now.getlinked.media.domain.MediaCommand
import now.getlinked.sound.ui.SoundEvent

/** Everything the menu-bar panel shows. */
data class MenuPanelUiState(
    val devices: List<MenuDeviceCard> = emptyList(),
    /** The newest text, shown as a row above the cards. */
    val messages: MenuMessages? = null,
    val notice: MenuNotice? = null,
    val problem: MenuProblem? = null,
    val media: MenuMediaSettings = MenuMediaSettings(),
)

/** Where one device's card stands. */
sealed interface MenuDeviceState {
    data object Offline : MenuDeviceState
    data object Connecting : MenuDeviceState
    /** Linked, nothing shown on it. */
    data object Connected : MenuDeviceState
    /** A display is set up for it but not shown. */
    data object NotShowing : MenuDeviceState
    data object Paused : MenuDeviceState
    data class Extending(val width: Int, val height: Int) : MenuDeviceState
    data class Failed(val failure: MenuFailure) : MenuDeviceState
}

/** A short notice at the top of the panel. */
enum class MenuNotice { KeychainLocked, MirrorNotIncluded, ExtendNotIncluded }

/** The connection failed: what went wrong and on which device. */
data class MenuProblem(val issue: MenuFailure, val device: String?)

/** A card's unread notifications: how many, and the apps they came from. */
data class MenuNotifications(val count: Int, val apps: List<String> = emptyList())

/** The newest text: who sent it and how it begins. */
data class MenuMessages(val sender: String, val text: String)

/** The panel's media switches. */
data class MenuMediaSettings(
    /** The Mac's media keys control the phone's player. */
    val mediaKeys: Boolean = false,
    val miniPlayer: Boolean = false,
)

/** A press in the panel outside the device cards. */
enum class MenuAction {
    MediaKeys, MiniPlayer, DismissProblem, DismissNotice,
    ScreenRecordingSettings, OpenApp, Settings, Messages, OpenAudio, GetApp, Quit,
}

/** A press on one device's card. */
sealed interface MenuDeviceAction {
    data object Connect : MenuDeviceAction
    data object CancelConnect : MenuDeviceAction
    data object Disconnect : MenuDeviceAction
    data object HotspotConnect : MenuDeviceAction
    data object HotspotNotNow : MenuDeviceAction
    data object UseHotspot : MenuDeviceAction
    data object Extend : MenuDeviceAction
    data object StopExtending : MenuDeviceAction
    data object ShowOnDevice : MenuDeviceAction
    data object Mirror : MenuDeviceAction
    data object Camera : MenuDeviceAction
    data object Look : MenuDeviceAction
    data object OpenInFinder : MenuDeviceAction
    data object SendFile : MenuDeviceAction
    data object Ring : MenuDeviceAction
    data object StopRing : MenuDeviceAction
    data object TvRemote : MenuDeviceAction
    data object OpenDevice : MenuDeviceAction
    data object ShowNotifications : MenuDeviceAction
    data object FullBrightness : MenuDeviceAction
    data object AskMedia : MenuDeviceAction
    data object AskBluetooth : MenuDeviceAction
    data class Brightness(val full: Boolean) : MenuDeviceAction
    data class Orient(val orientation: DisplayOrientation) : MenuDeviceAction
    data class Media(val command: MediaCommand) : MenuDeviceAction
    data class Sound(val event: SoundEvent) : MenuDeviceAction
    /** A phone output picked by its key. */
    data class Output(val output: String) : MenuDeviceAction
    data class Access(val event: FeatureAccessEvent) : MenuDeviceAction

    /** Whether the press uses the device, so it counts as recently used. */
    val isUse: Boolean
        get() = when (this) {
            Extend, ShowOnDevice, Mirror, Camera, Look, OpenInFinder, SendFile, Ring, TvRemote, OpenDevice,
            ShowNotifications, is Media, is Sound, is Output -> true
            else -> false
        }
}
