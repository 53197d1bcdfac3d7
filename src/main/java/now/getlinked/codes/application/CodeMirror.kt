/*
 * One-time codes from the peers: each notification a peer posts is read for a sign-in or
 * verification code, and the codes found stand for a few minutes, newest first.
 */
package now.getlinked.codes.application

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import now.getlinked.codes.domain.CodeFinder
import now.getlinked.codes.domain.OneTimeCode
import now.getlinked.codes.ports.CodeSettings
import now.getlinked.link.ports.LinkChannel
import now.getlinked.link.ports.handle
import now.getlinked.notifications.domain.NotificationItem
import now.getlinked.notifications.domain.NotificationMessage
import now.getlinked.notifications.domain.NotificationMessages

class CodeMirror(
    service: LinkChannel,
    private val settings: CodeSettings,
    /** Names an app by its package. */
    private val appName: (String) -> String?,
    private val clock: () -> Long,
) {
    private val mutableCodes = MutableStateFlow<List<OneTimeCode>>(emptyList())

    /** The codes still fresh, newest first. Read again after [FRESH_MS] to drop old ones. */
    val codes: StateFlow<List<OneTimeCode>> = mutableCodes.asStateFlow()

    private val registration = service.handle(NotificationMessages) { peer, message ->
        if (message is NotificationMessage.Posted) found(peer.fingerprint, message.item)
    }

    fun close() {
        registration.cancel()
    }

    private fun found(peer: now.getlinked.link.domain.Fingerprint, item: NotificationItem) {
        if (!settings.showCodes) return
        val code = CodeFinder.find(item.text) ?: CodeFinder.find(item.title) ?: return
        val now = clock()
        val entry = OneTimeCode(peer, code, item.app, item.appName ?: appName(item.app), now)
        synchronized(this) {
            mutableCodes.value = (listOf(entry) + mutableCodes.value.filterNot { it.code == code && it.peer == peer })
                .filter { now - it.at < FRESH_MS }
                .take(MAX_CODES)
        }
    }

    companion object {
        const val FRESH_MS = 3 * 60_000L
        const val MAX_CODES = 5
    }
}
