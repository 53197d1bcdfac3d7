/*
 * The Mac steps: CameraExtension for Webcam, RemotePin for RemoteScreen.
 */
package now.getlinked.features.domain

/** A pairing step a feature may need before it is ready. */
enum class FeatureStep {
    CameraExtension,

    RemotePin,
}
