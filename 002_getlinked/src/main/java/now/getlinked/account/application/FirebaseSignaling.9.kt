/*
 * Polls the signals of every linked peer, taking the uid and id token from the credentials and the
 * peer list from the peer store. A pass reads each distinct signals path once, logs failures on
 * other paths, and rethrows a failure on a "users/" path only after every path has been tried.
 */
package now.getlinked.account.application

import java.util.concurrent.CancellationException
import now.getlinked.account.ports.CloudCredentials
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.ports.LinkSignaling
import now.getlinked.link.ports.PeerStore
import now.getlinked.link.ports.WakeReceipts

class FirebaseSignaling(
    private val credentials: CloudCredentials,
    private val peers: PeerStore,
    private val log: (String) -> Unit,
) : LinkSignaling, WakeReceipts {

    /** One pass: read the signals of every linked peer, one read per signals path. */
    private suspend fun pollOnce() {
        val uid = credentials.uid ?: return
        val linked = peers.peers
        if (linked.isEmpty()) return
        // The token is fetched only after the empty check, so a pass with no peers never requests
        // one; missing uid or token ends the pass quietly.
        val token = credentials.idToken() ?: return
        // Later account-path failures overwrite earlier ones, so only one is rethrown.
        var accountFailed: Exception? = null
        // Group by path so a path is read (with its one token) exactly once, however many peers
        // it identifies.
        for ((path, group) in linked.groupBy { signalsPath(uid, it) }) {
            try {
                pollOnce(path, group, token)
            } catch (e: CancellationException) {
                // Cancellation stops the whole pass, not just this one path.
                throw e
            } catch (e: Exception) {
                // A failure reaching one path must not stop the others. A failure on an account
                // path is kept and thrown once the pass is done; any other failure is only logged.
                if (path.startsWith("users/")) {
                    accountFailed = e
                } else {
                    log("Link: the signals at $path weren't read: ${e::class.simpleName}: ${e.message}")
                }
            }
        }
        // Surface the last account path failure after every path has been tried.
        accountFailed?.let { throw it }
    }

}
