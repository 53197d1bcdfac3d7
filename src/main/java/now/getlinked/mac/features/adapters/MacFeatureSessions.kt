/*
 * Routes an end request for one device and feature to the callback injected for that feature, and
 * returns whatever that callback reports. The `when` names every FeatureId with no else branch, so
 * adding a FeatureId value breaks compilation until it is routed here.
 */
package now.getlinked.mac.features.adapters

import now.getlinked.features.domain.FeatureId
import now.getlinked.features.ports.FeatureSessions
import now.getlinked.link.domain.Fingerprint

// macOS-side per-feature end buttons: each feature with its own session maps to one end callback;
// the rest have nothing to end and report false.
class MacFeatureSessions(
    private val mirror: (Fingerprint) -> Boolean,
    private val extend: (Fingerprint) -> Boolean,
    private val webcam: (Fingerprint) -> Boolean,
    private val input: (Fingerprint) -> Boolean,
    private val calls: (Fingerprint) -> Boolean,
    private val lookListen: (Fingerprint) -> Boolean,
    private val media: (Fingerprint) -> Boolean,
    private val tvRemote: (Fingerprint) -> Boolean,
    private val tvPlay: (Fingerprint) -> Boolean,
    private val remoteScreen: (Fingerprint) -> Boolean,
    private val terminal: (Fingerprint) -> Boolean,
    private val browseFiles: (Fingerprint) -> Boolean,
) : FeatureSessions {
    /**
     * Each callback receives only the device. For example, end(d, FeatureId.Terminal) calls
     * terminal(d) and returns its result, while end(d, FeatureId.Clipboard) returns false without
     * calling any callback.
     */
    override fun end(device: Fingerprint, feature: FeatureId): Boolean {
        return when (feature) {
            FeatureId.Mirror -> mirror(device)
            FeatureId.Extend -> extend(device)
            FeatureId.Webcam -> webcam(device)
            FeatureId.Input -> input(device)
            FeatureId.Calls -> calls(device)
            FeatureId.LookListen -> lookListen(device)
            FeatureId.Media -> media(device)
            FeatureId.TvRemote -> tvRemote(device)
            FeatureId.TvPlay -> tvPlay(device)
            FeatureId.RemoteScreen -> remoteScreen(device)
            FeatureId.Terminal -> terminal(device)
            FeatureId.BrowseFiles -> browseFiles(device)
            // Listing these values one by one instead of writing else keeps the compiler's
            // exhaustiveness check in force.
            FeatureId.ShowScreen, FeatureId.Files, FeatureId.SendFiles, FeatureId.Clipboard,
            FeatureId.Notifications, FeatureId.MediaOutputs, FeatureId.Sound, FeatureId.Dnd,
            FeatureId.Texts, FeatureId.HomeCamera, FeatureId.Find, FeatureId.TvPower,
            -> false
        }
    }
}
