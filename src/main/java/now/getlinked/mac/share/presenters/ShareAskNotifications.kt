/*
 * Tells the person at the Mac of each share that starts waiting for an answer, once: who sends
 * it and what it is called. The ask card itself answers it.
 */
package now.getlinked.mac.share.presenters

import kotlinx.coroutines.runBlocking
import now.getlinked.link.domain.Fingerprint
import now.getlinked.share.domain.AskingShare
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.mac_added_share_asks
import org.jetbrains.compose.resources.getString

class ShareAskNotifications(
    private val nameOf: (Fingerprint) -> String,
    private val show: (String) -> Unit,
) {
    private val told = mutableSetOf<Long>()

    /** The shares waiting now; those not told of yet are shown. */
    @Synchronized
    fun asking(asks: List<AskingShare>) {
        // Forget the answered ones, so the set holds only the asks still waiting.
        told.retainAll(asks.mapTo(HashSet()) { it.nonce })
        asks.filter { told.add(it.nonce) }.forEach { ask ->
            val what = ask.files.firstOrNull()?.name ?: ask.texts.firstOrNull() ?: ask.name
            show(runBlocking { getString(Res.string.mac_added_share_asks, nameOf(ask.from), what) })
        }
    }
}
