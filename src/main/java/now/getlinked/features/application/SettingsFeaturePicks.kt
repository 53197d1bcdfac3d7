/*
 * Adapts SwitchedFeaturePicks to the LinkSettings store by passing it the settings source, the
 * store's update function, and lambdas that read each piece of settings state and set it through a
 * copy. All picking behaviour comes from the delegate, and this class only wires settings fields
 * to features.
 */
package now.getlinked.features.application

import now.getlinked.features.domain.DeviceTraits
import now.getlinked.features.domain.FeatureId
import now.getlinked.features.ports.FeaturePicks
import now.getlinked.settings.domain.LinkSettings
import now.getlinked.settings.ports.LinkSettingsStore

/**
 * The [FeaturePicks] backed by [LinkSettings]. Each feature in [SWITCHES] is read from and written to
 * its own settings switch; the picked set is kept in [LinkSettings.features] and whether the user has
 * chosen features in [LinkSettings.featuresChosen].
 */
public class SettingsFeaturePicks(store: LinkSettingsStore, traits: DeviceTraits) : FeaturePicks by SwitchedFeaturePicks(
    store.settings,
    store::update,
    traits,
    SWITCHES,
    { it.features },
    { s, f -> s.copy(features = f) },
    { it.featuresChosen },
    { it.copy(featuresChosen = true) },
) {
    // SWITCHES is built in the companion when the class initialises, so it already exists when the
    // constructor hands it to the delegate.
    public companion object {
        /** Each switched feature's switch getter and the copy that sets that switch to `on`. */
        private val SWITCHES: Map<FeatureId, FeatureSwitch<LinkSettings>> = mapOf(
            FeatureId.Mirror to FeatureSwitch({ it.shareScreen }, { s, on -> s.copy(shareScreen = on) }),
            FeatureId.Notifications to FeatureSwitch({ it.notificationsOnMac }, { s, on -> s.copy(notificationsOnMac = on) }),
            FeatureId.Media to FeatureSwitch({ it.mediaOnMac }, { s, on -> s.copy(mediaOnMac = on) }),
            FeatureId.Clipboard to FeatureSwitch({ it.syncClipboard }, { s, on -> s.copy(syncClipboard = on) }),
            FeatureId.SendFiles to FeatureSwitch({ it.receiveShares }, { s, on -> s.copy(receiveShares = on) }),
            FeatureId.Calls to FeatureSwitch({ it.callsOnMac }, { s, on -> s.copy(callsOnMac = on) }),
        )
        /**
         * Public list of the features that have a settings switch. The getter and copy pairs stay
         * private, and any FeatureId not mapped above is left out.
         */
        val SWITCHED: Set<FeatureId> = SWITCHES.keys
    }
}
