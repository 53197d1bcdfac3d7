/*
 * Runs one connection attempt for DeviceRemoteClient by reaching the peer through its fingerprint.
 * It then checks current against the Connecting state that began the attempt, because current can
 * change while reach is suspended. On success it stores the lease, stamps lastHeard and requests
 * Displays.
 */
package now.getlinked.remote.application

import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkLease
import now.getlinked.link.domain.Reach
import now.getlinked.link.domain.reachedOrNull
import now.getlinked.link.ports.send
import now.getlinked.remote.domain.RemoteMessage
import now.getlinked.remote.domain.RemoteMessages

/**
 * Reaches the Mac. If the attempt is no longer the current one, any lease won is released; otherwise
 * the lease is kept and the displays are asked for, or the client stops as failed.
 */
internal suspend fun DeviceRemoteClient.openLink(
    reach: suspend (Fingerprint) -> Reach<LinkLease>,
    mac: String,
    asking: DeviceRemoteClient.State.Connecting,
) {
    val reached = reach(Fingerprint(mac))
    // The check comes after the suspending call, so a superseded attempt releases its lease rather
    // than overwriting a newer attempt's state.
    if (current != asking) {
        reached.reachedOrNull()?.release()
        return
    }
    when (reached) {
        is Reach.Reached -> {
            lease = reached.value
            lastHeard = clock().toLong()
            link.send(Fingerprint(mac), RemoteMessages, RemoteMessage.Displays)
        }

        is Reach.Failed -> {
            log("Remote screen: couldn't reach the Mac: ${reached.failure}")
            // Only the attempt that is still current moves the client to Stopped.
            current = DeviceRemoteClient.State.Stopped(mac, "failed")
        }
    }
}
