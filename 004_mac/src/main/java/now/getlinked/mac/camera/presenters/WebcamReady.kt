/*
 * Delegates a per-peer webcam readiness check to the presenter's features, without suspending.
 */
package now.getlinked.mac.camera.presenters

import now.getlinked.features.domain.FeatureId
import now.getlinked.link.domain.Fingerprint

// Whether the webcam feature is ready on the given peer.
internal fun CameraPresenter.isWebcamReady(fingerprint: Fingerprint): Boolean {
    return features.ready(fingerprint, FeatureId.Webcam)
}
