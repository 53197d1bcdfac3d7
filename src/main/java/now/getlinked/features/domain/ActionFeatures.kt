/*
 * Turns a card action into the FeatureId whose grant it exercises. It is one exhaustive when, and
 * a null result means the action exercises no feature.
 */
package now.getlinked.features.domain

import now.getlinked.link.domain.DeviceAction

/**
 * Maps each card action onto the feature it exercises. Share and About touch
 * no granted feature, so they have none.
 */
object ActionFeatures {

    /**
     * There is no else branch, so a new DeviceAction will not compile until it is given a branch
     * here. Some names differ on the two sides: Finder maps to Files, Look to LookListen, Power to
     * TvPower and Ring to Find.
     */
    fun of(action: DeviceAction): FeatureId? = when (action) {
        DeviceAction.Send -> FeatureId.SendFiles
        DeviceAction.Sound -> FeatureId.Sound
        DeviceAction.Mirror -> FeatureId.Mirror
        DeviceAction.Extend -> FeatureId.Extend
        DeviceAction.Webcam -> FeatureId.Webcam
        DeviceAction.Finder -> FeatureId.Files
        DeviceAction.Clipboard -> FeatureId.Clipboard
        DeviceAction.Look -> FeatureId.LookListen
        DeviceAction.Media -> FeatureId.Media
        DeviceAction.Remote -> FeatureId.TvRemote
        DeviceAction.ShowScreen -> FeatureId.ShowScreen
        DeviceAction.Power -> FeatureId.TvPower
        DeviceAction.Ring -> FeatureId.Find

        // A trailing comma is allowed inside a when condition list.
        DeviceAction.Share,
        DeviceAction.About,
        -> null
    }
}
