package now.getlinked.access.domain

import now.getlinked.access.domain.GuidePermission.OnDevice
import now.getlinked.access.domain.GuidePermission.OnMac
import now.getlinked.devicesharing.domain.ShareFeature

/** What each feature needs on each side, and which shares a missing device permission blocks. */
object FeatureNeeds {
    /** The permissions [feature] needs on [side], required ones first. */
    fun of(feature: GuideFeature, side: Side): List<FeatureNeed> = when (side) {
        Side.Mac -> mac(feature)
        Side.Device -> device(feature)
    }

    /** The phone permission behind a device's [permission] block. */
    fun of(permission: DevicePermission): PhonePermission = when (permission) {
        DevicePermission.ScreenCapture -> PhonePermission.ScreenSharing
        DevicePermission.Camera -> PhonePermission.Camera
        DevicePermission.Phone -> PhonePermission.Phone
        DevicePermission.Bluetooth -> PhonePermission.Bluetooth
        DevicePermission.NotificationAccess -> PhonePermission.NotificationAccess
        DevicePermission.AllFiles -> PhonePermission.AllFiles
        DevicePermission.Accessibility -> PhonePermission.Accessibility
        DevicePermission.DoNotDisturb -> PhonePermission.DoNotDisturb
    }

    /** The phone permissions that [blocks] say are missing. */
    fun missing(blocks: List<FeatureBlock>): Set<PhonePermission> =
        blocks.mapNotNullTo(LinkedHashSet()) { (it as? FeatureBlock.NeedsPermission)?.permission?.let(::of) }

    /** The phone permissions a guest needs granted on the device for [share] to work. */
    fun deviceNeeds(share: ShareFeature): Set<PhonePermission> = when (share) {
        ShareFeature.Files, ShareFeature.TvFiles -> setOf(PhonePermission.AllFiles)
        ShareFeature.View, ShareFeature.Screen -> setOf(PhonePermission.ScreenSharing)
        ShareFeature.Notifications, ShareFeature.Media -> setOf(PhonePermission.NotificationAccess)
        ShareFeature.Sound -> setOf(PhonePermission.DoNotDisturb)
        ShareFeature.Camera -> setOf(PhonePermission.Camera)
        ShareFeature.Ring, ShareFeature.Power, ShareFeature.Play -> emptySet()
    }

    /** Each share that one of the [missing] permissions blocks, with the permission that blocks it. */
    fun blockedShares(missing: Set<PhonePermission>): Map<ShareFeature, PhonePermission> =
        ShareFeature.entries.mapNotNull { share -> deviceNeeds(share).firstOrNull { it in missing }?.let { share to it } }.toMap()

    private fun mac(feature: GuideFeature): List<FeatureNeed> = when (feature) {
        GuideFeature.Extend -> listOf(need(OnMac(MacPermission.ScreenRecording)))
        GuideFeature.PointerAndKeyboard -> listOf(need(OnMac(MacPermission.Accessibility)))
        GuideFeature.RemoteScreen -> listOf(need(OnMac(MacPermission.ScreenRecording)), need(OnMac(MacPermission.Accessibility)))
        GuideFeature.Files -> listOf(need(OnMac(MacPermission.Finder), optional = true))
        GuideFeature.Notifications -> listOf(need(OnMac(MacPermission.Notifications)))
        GuideFeature.DoNotDisturb -> listOf(need(OnMac(MacPermission.Focus)))
        GuideFeature.Calls -> listOf(
            need(OnMac(MacPermission.Notifications)),
            need(OnMac(MacPermission.Bluetooth), optional = true),
            need(OnMac(MacPermission.Microphone), optional = true),
        )
        GuideFeature.Texts -> listOf(need(OnMac(MacPermission.Notifications)))
        GuideFeature.Webcam -> listOf(need(OnMac(MacPermission.CameraExtension)))
        GuideFeature.Cameras -> listOf(need(OnMac(MacPermission.Camera)), need(OnMac(MacPermission.Microphone), optional = true))
        GuideFeature.Mirror, GuideFeature.Media, GuideFeature.BluetoothOutputs, GuideFeature.Sound,
        GuideFeature.Find, GuideFeature.TvRemote, GuideFeature.Link -> emptyList()
    }

    private fun device(feature: GuideFeature): List<FeatureNeed> = when (feature) {
        GuideFeature.Extend -> listOf(need(OnDevice(PhonePermission.FullScreen), optional = true))
        GuideFeature.Mirror -> listOf(need(OnDevice(PhonePermission.ScreenSharing)), need(OnDevice(PhonePermission.Accessibility), optional = true))
        GuideFeature.PointerAndKeyboard -> listOf(need(OnDevice(PhonePermission.Accessibility)), need(OnDevice(PhonePermission.Keyboard), optional = true))
        GuideFeature.Files -> listOf(need(OnDevice(PhonePermission.AllFiles)))
        GuideFeature.Notifications -> listOf(need(OnDevice(PhonePermission.NotificationAccess)))
        GuideFeature.Media -> listOf(need(OnDevice(PhonePermission.NotificationAccess)))
        GuideFeature.BluetoothOutputs -> listOf(need(OnDevice(PhonePermission.Bluetooth)))
        GuideFeature.DoNotDisturb -> listOf(need(OnDevice(PhonePermission.DoNotDisturb)))
        GuideFeature.Calls -> listOf(need(OnDevice(PhonePermission.Phone)))
        GuideFeature.Texts -> listOf(need(OnDevice(PhonePermission.Texts)))
        GuideFeature.Webcam -> listOf(need(OnDevice(PhonePermission.Camera)))
        GuideFeature.Cameras -> listOf(need(OnDevice(PhonePermission.Camera)), need(OnDevice(PhonePermission.Microphone)))
        GuideFeature.Find -> listOf(need(OnDevice(PhonePermission.Overlay), optional = true))
        GuideFeature.TvRemote -> listOf(need(OnDevice(PhonePermission.Accessibility)))
        GuideFeature.Link -> listOf(need(OnDevice(PhonePermission.Notifications)), need(OnDevice(PhonePermission.Battery), optional = true))
        GuideFeature.RemoteScreen, GuideFeature.Sound -> emptyList()
    }

    private fun need(permission: GuidePermission, optional: Boolean = false) = FeatureNeed(permission, optional)
}
