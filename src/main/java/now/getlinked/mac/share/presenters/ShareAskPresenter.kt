/*
 * The share ask card: the oldest incoming share still waiting for an answer, and the answer given
 * on its card, sent back to the device that asked.
 */
package now.getlinked.mac.share.presenters

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import now.getlinked.link.domain.Fingerprint
import now.getlinked.share.application.ShareService
import now.getlinked.share.domain.AskingShare
import now.getlinked.share.ui.ShareAskEvent
import now.getlinked.share.ui.ShareAskUiState

class ShareAskPresenter(
    private val service: ShareService,
    private val nameOf: (Fingerprint) -> String,
    scope: CoroutineScope,
) {
    val state: StateFlow<ShareAskUiState?> =
        service.asking.map { asking -> asking.firstOrNull()?.let(::card) }.stateIn(scope, SharingStarted.Eagerly, null)

    /** The texts the ask [nonce] carries. */
    fun texts(nonce: Long): List<String> = service.asking.value.firstOrNull { it.nonce == nonce }?.texts.orEmpty()

    /** Answers the ask [nonce] the card showed. */
    fun onEvent(event: ShareAskEvent, nonce: Long) {
        when (event) {
            ShareAskEvent.Accept -> service.accept(nonce)
            ShareAskEvent.Decline -> service.decline(nonce)
            ShareAskEvent.AlwaysAccept -> service.alwaysAccept(nonce)
        }
    }

    private fun card(ask: AskingShare) = ShareAskUiState(
        nonce = ask.nonce,
        deviceName = nameOf(ask.from),
        // The ask is named by what it carries first: its first file, else its first text.
        name = ask.files.firstOrNull()?.name ?: ask.texts.firstOrNull() ?: ask.name,
        files = ask.files.size,
        totalBytes = ask.totalBytes,
        others = ask.others,
        texts = ask.texts.size,
    )
}
