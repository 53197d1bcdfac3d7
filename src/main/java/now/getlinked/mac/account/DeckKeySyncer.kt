/*
 * Runs a Deck key sync for each uid–fingerprints pair, skipping it when no account is signed in or
 * the cloud is off.
 */
package now.getlinked.mac.account

import kotlinx.coroutines.CoroutineScope
import now.getlinked.link.domain.Fingerprint

/**
 * Синхронизирует ключи Deck при смене пары [uid]–отпечатки, если облако не выключено.
 */
internal class DeckKeySyncer(
    private val cloud: MacCloud,
    private val scope: CoroutineScope,
) {
    suspend operator fun invoke(pair: Pair<String?, Set<Fingerprint>>) {
        val uid = pair.first ?: return
        if (cloud.off) return

        // A sync failure is logged here instead of reaching the caller.
        scope.runCatching {
            cloud.deck.syncKeys()
        }.onFailure { error ->
            cloud.log("Deck: keys not synced: ${error.message}")
        }
    }
}
