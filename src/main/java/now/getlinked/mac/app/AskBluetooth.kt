package now.getlinked.mac.app

import now.getlinked.access.application.AskOutcome
import now.getlinked.access.domain.DeviceFeature
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.Reach

/** Ask a peer over Bluetooth; a peer that can't be reached counts as not connected. */
internal suspend fun MacApp.askBluetooth(peer: Fingerprint): AskOutcome =
    peerUse.use(peer) { bluetoothReach(peer) }.let { reached ->
        when (reached) {
            is Reach.Reached -> reached.value
            is Reach.Failed -> AskOutcome.NotConnected
        }
    }

/** Asks [peer] for its media outputs, Bluetooth ones among them, once its feature state is known. */
private suspend fun MacApp.bluetoothReach(peer: Fingerprint): AskOutcome =
    link.access.askOnceKnown(peer, DeviceFeature.MediaOutputs)
