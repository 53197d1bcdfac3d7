/*
 * Loads this device's own link network by handing the call straight to LinkFeatures.ownNetwork.
 */
package now.getlinked.mac.link.presenters

import now.getlinked.link.domain.LinkNetwork

private class OwnNetworkLoader(
    private val linkFeatures: LinkFeatures,
) {
    suspend fun load(): LinkNetwork {
        return linkFeatures.ownNetwork()
    }
}
