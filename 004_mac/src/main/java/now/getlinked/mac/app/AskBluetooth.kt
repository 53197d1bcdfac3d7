package now.getlinked.mac.app

import now.getlinked.access.application.AskOutcome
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
