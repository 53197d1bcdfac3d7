/*
 * Builds the play-on-TV target list from the account's own devices and from devices shared with
 * it. Both sources keep only devices for which the cloud reports TvPlay ready, and the two lists
 * are joined with own devices first.
 */
package now.getlinked.mac.app

import now.getlinked.account.domain.AccountDevice
import now.getlinked.devicesharing.application.SharedDeviceEntries
import now.getlinked.devicesharing.domain.DeviceShare
import now.getlinked.features.domain.FeatureId
import now.getlinked.features.domain.PublishedState
import now.getlinked.link.domain.Fingerprint
import now.getlinked.tvplay.ui.PlayOnTvTarget

private class MacAppPlayTargets1(private val app: MacApp) : suspend (
    List<AccountDevice>, List<DeviceShare>, Map<Fingerprint, Map<FeatureId, PublishedState>>,
) -> List<PlayOnTvTarget> {
    override suspend fun invoke(
        own: List<AccountDevice>,
        shared: List<DeviceShare>,
        featureStates: Map<Fingerprint, Map<FeatureId, PublishedState>>,
    ): List<PlayOnTvTarget> {
        // Own devices qualify only when flagged tv, and a name the user set in settings replaces
        // the device's reported name.
        val ownTargets = own.filter { it.tv && app.cloud.features.ready(it.fingerprint, FeatureId.TvPlay) }
            .map { PlayOnTvTarget(it.fingerprint, app.settings.settings.value.deviceNames[it.fingerprint.value] ?: it.name) }
        // Shared entries come from SharedDeviceEntries.playOnTv and carry the owner's name, cut at
        // the first space, so a two-word owner name shows only its first word while a name without
        // spaces stays whole.
        val sharedTargets = SharedDeviceEntries.playOnTv(shared)
            .filter { app.cloud.features.ready(it.device, FeatureId.TvPlay) }
            .map { entry ->
                PlayOnTvTarget(entry.device, entry.deviceName, entry.ownerName.substringBefore(' '))
            }
        return ownTargets + sharedTargets
    }
}
