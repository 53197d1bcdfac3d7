/*
 * The devices other accounts share with this one that may be sent files, as share targets: a
 * device listed in the settings is one when its share lets files through (a phone's or a TV's
 * files switch), and it keeps its owner's name, what it last said of itself and its pause.
 */
package now.getlinked.devicesharing.application

import now.getlinked.devicesharing.domain.ShareKind
import now.getlinked.link.domain.Fingerprint
import now.getlinked.settings.ui.SettingsDevice
import now.getlinked.share.domain.ShareTargets

/** [shares] are the devices shared with this account right now. */
class SharedFileTargets(private val shares: () -> List<SharedDeviceState>) {
    fun of(devices: List<SettingsDevice>): List<ShareTargets.SharedPeer> {
        val byDevice = shares().associateBy { it.fingerprint }
        return devices.mapNotNull { device ->
            val share = byDevice[device.id]?.takeIf(::takesFiles) ?: return@mapNotNull null
            ShareTargets.SharedPeer(
                fingerprint = Fingerprint(device.id),
                name = device.name,
                kind = share.kind.wire,
                owner = share.ownerName,
                seen = device.seen ?: share.seen,
                paused = share.paused || device.paused,
            )
        }
    }

    private fun takesFiles(share: SharedDeviceState): Boolean = when (share.kind) {
        ShareKind.Phone -> share.phonePerms.files
        ShareKind.Tv -> share.tvPerms.files
    }
}
