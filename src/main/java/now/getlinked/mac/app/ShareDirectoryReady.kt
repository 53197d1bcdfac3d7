/*
 * Answers readiness for one device by asking the cloud's feature registry about SendFiles, passing
 * the raw fingerprint value.
 */
package now.getlinked.mac.app

import now.getlinked.features.domain.FeatureId
import now.getlinked.link.domain.Fingerprint

/** Whether a device has the send-files feature ready, so its shared directory can be used. */
internal class ShareDirectoryReady(
    private val app: MacApp,
) : (Fingerprint) -> Boolean {
    override fun invoke(device: Fingerprint): Boolean = app.cloud.features.ready(device, FeatureId.SendFiles)
}
