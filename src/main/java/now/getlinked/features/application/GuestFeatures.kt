/*
 * Maps a guest's share permissions to feature ids by checking every FeatureId entry against the
 * switches and words that remain after unservable shares are taken out.
 */
package now.getlinked.features.application

import now.getlinked.devicesharing.application.GuestPolicy
import now.getlinked.devicesharing.domain.ShareFeature
import now.getlinked.devicesharing.domain.SharePerms
import now.getlinked.features.domain.FeatureId

/**
 * Which features a guest may use under the [SharePerms] granted.
 *
 * A feature counts when any of its shares is among the granted switches, or any of
 * its words is among the shared words.
 */
object GuestFeatures {
    /**
     * Which features a guest may use under [perms].
     *
     * [unservable] is taken out of [perms] before anything else is looked at.
     */
    fun of(perms: SharePerms, unservable: Set<ShareFeature> = emptySet()): Set<FeatureId> {
        // Because unservable shares are removed first, a feature tied only to them, or to words
        // derived from them, drops out.
        val served = perms.without(unservable)
        val switches = served.features.toSet()
        val words = GuestPolicy.sharedWords(served)
        // A feature with no shares and no words never matches.
        return FeatureId.entries.filter { feature ->
            feature.shares.any { it in switches } || feature.words.any { it in words }
        }.toSet()
    }
}
