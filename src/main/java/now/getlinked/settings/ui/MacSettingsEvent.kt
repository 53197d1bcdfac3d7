package now.getlinked.settings.ui

import now.getlinked.access.domain.DeviceFeature
import now.getlinked.access.ui.FeatureAccessEvent
import now.getlinked.display.domain.AppIconWeight
import now.getlinked.display.domain.DisplayOrientation
import now.getlinked.input.domain.ScreenEdge
import now.getlinked.install.domain.InstallSource
import now.getlinked.stats.domain.StatsNumber
import now.getlinked.store.ui.ChooseDevicesEvent
import now.getlinked.terminal.domain.TerminalKeep
import now.getlinked.terminal.domain.TerminalOpening

/** What the Mac settings window asks of its presenter. */
sealed interface MacSettingsEvent {
    data class SectionSelected(val section: MacSettingsSection) : MacSettingsEvent

    // General
    data object CheckForUpdates : MacSettingsEvent
    data object ShowLog : MacSettingsEvent
    data class OpenAtLoginChanged(val on: Boolean) : MacSettingsEvent
    data class AutoConnectChanged(val on: Boolean) : MacSettingsEvent
    data class ShowInMenuBarChanged(val on: Boolean) : MacSettingsEvent
    data class ReceiveSharesChanged(val on: Boolean) : MacSettingsEvent
    data class ShareReportsChanged(val on: Boolean) : MacSettingsEvent
    data class MessagesShortcutChanged(val shortcut: String) : MacSettingsEvent
    data class GuestReserveChanged(val megabytes: Int) : MacSettingsEvent
    data class IconWeightChanged(val weight: AppIconWeight) : MacSettingsEvent
    data class StatsInMenuBarChanged(val on: Boolean) : MacSettingsEvent
    data class StatsNumberSelected(val number: StatsNumber) : MacSettingsEvent
    /** The device the figure follows; null follows whichever is in use. */
    data class StatsDeviceSelected(val device: String?) : MacSettingsEvent
    data class StatsWarnChanged(val on: Boolean) : MacSettingsEvent

    // Pointer and keyboard
    data object AllowControl : MacSettingsEvent
    data class ControlChanged(val id: String, val on: Boolean) : MacSettingsEvent
    data class ControlSideSelected(val id: String, val side: ScreenEdge) : MacSettingsEvent

    // Files
    data class ShowInFinderChanged(val on: Boolean) : MacSettingsEvent
    data class ShowHiddenFilesChanged(val on: Boolean) : MacSettingsEvent
    data object BrowseFiles : MacSettingsEvent

    // Extended display
    data class ResolutionSelected(val index: Int) : MacSettingsEvent
    data class FrameRateSelected(val index: Int) : MacSettingsEvent
    data class CodecSelected(val codec: VideoCodecChoice) : MacSettingsEvent
    data class KeepMacAwakeChanged(val on: Boolean) : MacSettingsEvent
    data object ArrangeDisplays : MacSettingsEvent

    // Devices
    /** Open a device's page; null goes back to the list. */
    data class OpenDevice(val id: String? = null) : MacSettingsEvent
    data class ConnectAutomaticallyChanged(val id: String, val on: Boolean) : MacSettingsEvent
    data class DeviceExtendAutomaticallyChanged(val id: String, val on: Boolean) : MacSettingsEvent
    data class DeviceFullBrightnessChanged(val id: String, val full: Boolean) : MacSettingsEvent
    data class DeviceTouchChanged(val id: String, val on: Boolean) : MacSettingsEvent
    data class OrientationSelected(val id: String, val orientation: DisplayOrientation) : MacSettingsEvent
    data class ServiceChanged(val id: String, val service: DeviceService, val on: Boolean) : MacSettingsEvent
    /** A feature-access card on a device page: ask the device, or stop waiting. */
    data class Access(val fingerprint: String, val feature: DeviceFeature, val event: FeatureAccessEvent) : MacSettingsEvent
    data class RingForCallsChanged(val on: Boolean) : MacSettingsEvent
    data class BrowseMac(val id: String) : MacSettingsEvent
    data class RemoteMac(val id: String) : MacSettingsEvent
    data class TerminalOnMac(val id: String) : MacSettingsEvent
    data class ChooseDevices(val event: ChooseDevicesEvent) : MacSettingsEvent
    data class InstallSourceSelected(val source: InstallSource) : MacSettingsEvent

    // Terminal
    data class TerminalChanged(val on: Boolean) : MacSettingsEvent
    data class TerminalOpeningSelected(val opening: TerminalOpening) : MacSettingsEvent
    data class TerminalKeepSelected(val keep: TerminalKeep) : MacSettingsEvent
    data object ChoosePin : MacSettingsEvent
    data class OpenTerminal(val id: Int) : MacSettingsEvent
    data class EndTerminal(val id: Int) : MacSettingsEvent
    data object EndAllTerminals : MacSettingsEvent
}
