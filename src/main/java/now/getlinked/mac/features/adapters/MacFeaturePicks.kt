/*
 * Adapts the shared switched-picks logic to MacSettings by delegation. Every FeaturePicks call
 * goes to a SwitchedFeaturePicks built from the store's settings flow and update function. Lambdas
 * read and copy the features set and the featuresChosen flag. The switch table pairs each switched
 * feature with a getter and setter on its own MacSettings field, so picks and device settings live
 * in the same record that the store updates.
 */
package now.getlinked.mac.features.adapters

import now.getlinked.features.application.FeatureSwitch
import now.getlinked.features.application.SwitchedFeaturePicks
import now.getlinked.features.domain.DeviceTraits
import now.getlinked.features.domain.FeatureId
import now.getlinked.features.ports.FeaturePicks
import now.getlinked.mac.settings.ports.MacSettings
import now.getlinked.mac.settings.ports.MacSettingsStore

// macOS-side feature picks: the core `features` set plus per-feature switches kept in MacSettings,
// including the terminal's own enabled flag.
class MacFeaturePicks(
    store: MacSettingsStore,
    traits: DeviceTraits = DeviceTraits.mac(),
) : FeaturePicks by SwitchedFeaturePicks(
    settings = store.settings,
    update = store::update,
    traits = traits,
    switches = SWITCHES,
    features = { it.features },
    withFeatures = { settings, features -> settings.copy(features = features) },
    isChosen = { it.featuresChosen },
    withChosen = { it.copy(featuresChosen = true) },
) {
    // SWITCHES is read while the delegate is built in the constructor, and the companion is
    // initialised before any instance exists. The Terminal setter copies the nested terminal
    // record, so its other fields keep their values.
    companion object {
        // Maps each switched feature to its MacSettings getter and setter; SWITCHED is derived
        // from its keys.
        private val SWITCHES = mapOf<FeatureId, FeatureSwitch<MacSettings>>(
            FeatureId.Clipboard to FeatureSwitch({ it.syncClipboard }, { s, on -> s.copy(syncClipboard = on) }),
            FeatureId.SendFiles to FeatureSwitch({ it.receiveShares }, { s, on -> s.copy(receiveShares = on) }),
            FeatureId.Notifications to FeatureSwitch({ it.showNotifications }, { s, on -> s.copy(showNotifications = on) }),
            FeatureId.BrowseFiles to FeatureSwitch({ it.browseFiles }, { s, on -> s.copy(browseFiles = on) }),
            FeatureId.RemoteScreen to FeatureSwitch({ it.remoteControl }, { s, on -> s.copy(remoteControl = on) }),
            FeatureId.Terminal to FeatureSwitch({ it.terminal.enabled }, { s, on -> s.copy(terminal = s.terminal.copy(enabled = on)) }),
        )

        // The features controlled by a settings switch on the desktop.
        val SWITCHED = SWITCHES.keys
    }
}
