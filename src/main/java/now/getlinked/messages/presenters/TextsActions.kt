/*
 * Host callbacks for a texts flow: choosing a SIM, toggling reading and sending, handling drafts
 * by id, a yes/no prompt and opening app info.
 */
package now.getlinked.messages.presenters

import now.getlinked.messages.domain.Sim

interface TextsActions {
    fun setSim(id: Int)
    fun setReading(on: Boolean)
    fun setSending(on: Boolean)
    fun allowed(): Boolean
    fun fromPlay(): Boolean
    fun read(): Pair<List<Sim>, String>
    fun discardDraft(id: String)
    fun keep(id: String)
    fun finish(id: String)
    fun ask(answer: (Boolean) -> Unit)
    fun openAppInfo()
}
