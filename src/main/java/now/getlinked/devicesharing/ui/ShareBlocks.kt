/*
 * Why a device's shares can't work for a guest: a permission the device still lacks, named with the
 * device, per share. The windows hand the lookup down as a composition local.
 */
package now.getlinked.devicesharing.ui

import androidx.compose.runtime.staticCompositionLocalOf
import now.getlinked.access.domain.PhonePermission
import now.getlinked.devicesharing.domain.ShareFeature
import now.getlinked.link.domain.Fingerprint

/** A share blocked on [deviceName] until [need] is granted there. */
data class ShareBlock(val need: PhonePermission, val deviceName: String)

/** Each device's blocked shares; none until the windows provide the lookup. */
val LocalShareBlocks = staticCompositionLocalOf<(Fingerprint) -> Map<ShareFeature, ShareBlock>> { { emptyMap() } }
