package now.getlinked.access.domain

/** A macOS privacy permission this app may need, as it is named on the wire ([wire]). */
enum class MacPermission(val wire: String) {
    ScreenRecording("screen-recording"),
    Accessibility("accessibility"),
    Notifications("notifications"),
    CameraExtension("camera-extension"),
    Finder("finder"),
    Microphone("microphone"),
    Camera("camera"),
    Bluetooth("bluetooth"),
    Focus("focus"),
    ;

    companion object {
        fun fromWire(wire: String?): MacPermission? = entries.firstOrNull { it.wire == wire }
    }
}

/** A permission the phone app may need. */
enum class PhonePermission {
    Notifications,
    Microphone,
    Overlay,
    Keyboard,
    NotificationAccess,
    Phone,
    Texts,
    AllFiles,
    Camera,
    ScreenSharing,
    Accessibility,
    Battery,
    FullScreen,
    DoNotDisturb,
    Bluetooth,
}

/** A permission a feature guide asks for, on the Mac or on the device. */
sealed interface GuidePermission {
    data class OnMac(val permission: MacPermission) : GuidePermission
    data class OnDevice(val permission: PhonePermission) : GuidePermission
}

/** A feature as the pairing guide presents it. */
enum class GuideFeature {
    Extend,
    Mirror,
    PointerAndKeyboard,
    RemoteScreen,
    Files,
    Notifications,
    Media,
    BluetoothOutputs,
    Sound,
    DoNotDisturb,
    Calls,
    Texts,
    Webcam,
    Cameras,
    Find,
    TvRemote,
    Link,
}

/** Which end of a link: the Mac or the device. */
enum class Side { Device, Mac }

/** One permission a guide feature needs; an [optional] one only improves it. */
data class FeatureNeed(val permission: GuidePermission, val optional: Boolean = false)

/** A permission the Mac's setup screens read, ask for and turn off. */
enum class SetupPermission {
    ScreenRecording,
    MacAccessibility,
    FileProvider,
    CameraExtension,
    MacMicrophone,
    MacBluetooth,
    Focus,
    ;

    companion object {
        /** The setup permission behind a Mac guide permission; null for one the setup does not hold. */
        fun of(permission: GuidePermission): SetupPermission? = when ((permission as? GuidePermission.OnMac)?.permission) {
            MacPermission.ScreenRecording -> ScreenRecording
            MacPermission.Accessibility -> MacAccessibility
            MacPermission.Finder -> FileProvider
            MacPermission.CameraExtension -> CameraExtension
            MacPermission.Microphone -> MacMicrophone
            MacPermission.Bluetooth -> MacBluetooth
            MacPermission.Focus -> Focus
            MacPermission.Notifications, MacPermission.Camera, null -> null
        }
    }
}
