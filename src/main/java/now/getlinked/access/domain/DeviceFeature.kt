package now.getlinked.access.domain

/** A feature a device serves to a Mac, as the access messages name it ([wire]). */
enum class DeviceFeature(val wire: String) {
    Extend("extend"),
    Calls("calls"),
    Mirror("mirror"),
    Camera("camera"),
    DoNotDisturb("dnd"),
    Files("files"),
    Notifications("notifications"),
    Clipboard("clipboard"),
    Input("input"),
    Media("media"),
    MediaOutputs("media-outputs"),
    ;

    companion object {
        /** The feature for [wire], or null for a missing or unknown one. */
        fun fromWire(wire: String?): DeviceFeature? = entries.firstOrNull { it.wire == wire }
    }
}

/** A permission the serving device itself lacks for a feature. */
enum class DevicePermission(val wire: String) {
    ScreenCapture("screen-capture"),
    Camera("camera"),
    Phone("phone"),
    Bluetooth("bluetooth"),
    NotificationAccess("notification-access"),
    AllFiles("all-files"),
    Accessibility("accessibility"),
    DoNotDisturb("dnd"),
    ;

    companion object {
        fun fromWire(wire: String?): DevicePermission? = entries.firstOrNull { it.wire == wire }
    }
}

/** Why a device refuses a feature to a Mac. */
sealed interface FeatureBlock {
    /** Whether the Mac may ask the device's person to lift it. */
    val askable: Boolean

    /** The device lacks [permission]. */
    data class NeedsPermission(val permission: DevicePermission) : FeatureBlock {
        override val askable: Boolean get() = true
    }

    /** The feature is serving someone else. */
    data object Busy : FeatureBlock {
        override val askable: Boolean get() = false
    }

    /** The device cannot serve it (or the plan does not include it). */
    data object Unsupported : FeatureBlock {
        override val askable: Boolean get() = false
    }

    /** Turned off on the device. */
    data object Disabled : FeatureBlock {
        override val askable: Boolean get() = true
    }

    /** The device's person must approve each use. */
    data object NeedsApproval : FeatureBlock {
        override val askable: Boolean get() = true
    }
}

/** The device's person's answer to an access request. */
enum class AccessAnswer { Once, Always, Declined }

/** Why an access request came to nothing. */
enum class AskFailure { Unreachable, TimedOut, Declined }
