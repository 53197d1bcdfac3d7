/*
 * Implements InputModeStore on top of LinkSettingsStore. Every peer reads and adopts the same
 * saved choice, which is taken from the settings for the current device kind. Session overrides
 * live in one in-memory flow, and no method uses the peer argument.
 */
package now.getlinked.input.application

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

import now.getlinked.input.domain.InputMode
import now.getlinked.input.domain.InputModeChoice
import now.getlinked.input.ports.InputModeStore
import now.getlinked.link.domain.DeviceKind
import now.getlinked.link.domain.LinkPeer
import now.getlinked.settings.ports.LinkSettingsStore

/** Keeps the saved input-mode choice in [LinkSettingsStore] per device kind; session overrides stay in memory. */
class LinkSettingsInputModeStore(
    private val store: LinkSettingsStore,
    private val kind: () -> DeviceKind,
) : InputModeStore {
    private val mutableSession = MutableStateFlow<InputMode?>(null)
    val session: StateFlow<InputMode?> = mutableSession.asStateFlow()

    /**
     * kind() is called on every read, so a change of device kind takes effect at the next lookup.
     */
    override fun choice(peer: LinkPeer): InputModeChoice = store.settings.value.inputChoice(kind())

    override fun adopt(peer: LinkPeer, choice: InputModeChoice) {
        // Both mode and timestamp are written in one update, so later newer comparisons see the
        // adopted time.
        store.update { it.copy(input = choice.mode, inputAt = choice.at) }
    }

    override fun session(peer: LinkPeer, mode: InputMode?) {
        // A single override is shared by all peers, and null means none is set.
        mutableSession.value = mode
    }
}
