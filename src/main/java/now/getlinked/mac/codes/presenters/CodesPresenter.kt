/*
 * The one-time code cards: each code a linked phone received, newest first, until it is dismissed.
 * Copying puts the code on the Mac's clipboard and marks its card copied.
 */
package now.getlinked.mac.codes.presenters

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import now.getlinked.codes.domain.OneTimeCode
import now.getlinked.codes.ui.CodeCardEvent
import now.getlinked.codes.ui.CodeCardUiState
import now.getlinked.link.domain.Fingerprint
import now.getlinked.mac.codes.ports.CodeLink

class CodesPresenter(
    private val link: CodeLink,
    private val nameOf: (Fingerprint) -> String,
    private val copy: (String) -> Unit,
    scope: CoroutineScope,
) {
    private val dismissed = MutableStateFlow<Set<String>>(emptySet())
    private val copied = MutableStateFlow<Set<String>>(emptySet())

    val state: StateFlow<List<CodeCardUiState>> =
        combine(link.codes, dismissed, copied) { codes, gone, done ->
            codes.sortedByDescending { it.at }.map { code -> code to idOf(code) }
                .filter { (_, id) -> id !in gone }
                .map { (code, id) -> CodeCardUiState(id, code.code, nameOf(code.peer), appName = code.appName, copied = id in done) }
        }.stateIn(scope, SharingStarted.Eagerly, emptyList())

    fun onEvent(event: CodeCardEvent) {
        when (event) {
            is CodeCardEvent.Copy -> {
                val code = link.codes.value.firstOrNull { idOf(it) == event.id } ?: return
                copy(code.code)
                copied.update { it + event.id }
            }
            is CodeCardEvent.Dismiss -> dismissed.update { it + event.id }
        }
    }

    private fun idOf(code: OneTimeCode): String = "${code.peer.value}/${code.at}/${code.code}"
}
