/*
 * Stand-in for the phone OS's texting side behind `TextsActions`: the SMS permission (its prompt
 * answers once, allowed unless told otherwise), the reading and sending switches and the chosen
 * sim (kept in the app's file when it names one, so they hold across starts), the phone's sims
 * (none here: no radio) and the app info screen (recorded, not opened). A text left to finish,
 * once kept, finished or its draft discarded, leaves the desk.
 * The phone's texts are held here: a text arrives through [receive], kept newest first and told to
 * whoever listens to [arrivals].
 */
package now.getlinked.stubs.phone

import java.io.File
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import now.getlinked.messages.domain.Text
import now.getlinked.messages.domain.Sim
import now.getlinked.messages.domain.TextDesk
import now.getlinked.messages.presenters.TextsActions

class PhoneTexts(
    private val installedFromStore: Boolean = false,
    private val grants: Boolean = true,
    /** Where the switches and the sim are kept ("reading sending sim"); null: for this run only. */
    private val file: File? = null,
) : TextsActions {
    private val saved = file?.takeIf { it.isFile }?.readText()?.trim()?.split(' ').orEmpty()
    private val mutableReading = MutableStateFlow(saved.getOrNull(0) == "true")
    private val mutableSending = MutableStateFlow(saved.getOrNull(1) == "true")
    private val mutableSim = MutableStateFlow(saved.getOrNull(2)?.toIntOrNull())
    val reading: StateFlow<Boolean> = mutableReading
    val sending: StateFlow<Boolean> = mutableSending
    val sim: StateFlow<Int?> = mutableSim

    /** The drafts and texts the Macs left on this phone. */
    val desk = MutableStateFlow(TextDesk())

    /** The sims in the phone; none here. */
    val sims = MutableStateFlow<List<Sim>>(emptyList())

    /** The texts on the phone, newest first. */
    val texts = MutableStateFlow<List<Text>>(emptyList())

    private val arrived = MutableSharedFlow<Text>(extraBufferCapacity = 64)
    private val count = AtomicInteger()

    /** Each text as it arrives. */
    val arrivals: SharedFlow<Text> = arrived

    /** A text from [address] ([name] where the contacts know it) arrives; its conversation is the sender's. */
    fun receive(address: String, body: String, name: String? = null, at: Long = System.currentTimeMillis()): Text {
        val text = Text("sms${count.incrementAndGet()}", address, address, body, at, name = name)
        texts.update { listOf(text) + it }
        arrived.tryEmit(text)
        return text
    }

    /** The system screens opened, in order. */
    val opened = mutableListOf<String>()

    @Volatile
    private var granted = false

    override fun setSim(id: Int) {
        mutableSim.value = id
        save()
    }

    override fun setReading(on: Boolean) {
        mutableReading.value = on
        save()
    }

    override fun setSending(on: Boolean) {
        mutableSending.value = on
        save()
    }

    private fun save() {
        file?.run { parentFile?.mkdirs(); writeText("${reading.value} ${sending.value} ${sim.value}") }
    }

    override fun allowed(): Boolean = granted

    override fun fromPlay(): Boolean = installedFromStore

    // No texting app filters unknown senders here.
    override fun read(): Pair<List<Sim>, String> = sims.value to ""

    override fun discardDraft(id: String) = desk.update { it.copy(shownDrafts = it.shownDrafts.filter { d -> d.id != id }) }

    override fun keep(id: String) = done(id)

    override fun finish(id: String) = done(id)

    private fun done(id: String) = desk.update { it.copy(toFinish = it.toFinish.filter { t -> t.id != id }) }

    override fun ask(answer: (Boolean) -> Unit) {
        granted = granted || grants
        answer(granted)
    }

    override fun openAppInfo() {
        opened += "settings:appInfo"
    }
}
