package now.getlinked.messages.presenters

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import now.getlinked.messages.domain.DeskText
import now.getlinked.messages.domain.Sim
import now.getlinked.messages.domain.TextDesk
import now.getlinked.settings.ui.TextsEvent

class TextsPresenterTest {
    private val reading = MutableStateFlow(false)
    private var grant = false
    private val actions = object : TextsActions {
        override fun setSim(id: Int) {}
        override fun setReading(on: Boolean) { reading.value = on }
        override fun setSending(on: Boolean) {}
        override fun allowed() = false
        override fun fromPlay() = false
        override fun read() = listOf(Sim(3, "Work", "Carrier")) to "Texts from unknown senders are filtered."
        override fun discardDraft(id: String) {}
        override fun keep(id: String) {}
        override fun finish(id: String) {}
        override fun ask(answer: (Boolean) -> Unit) = answer(grant)
        override fun openAppInfo() {}
    }

    @Test
    fun `a switch turned on asks first, refused it marks the page restricted, granted it turns on and reads the phone`(): Unit = runBlocking {
        val desk = MutableStateFlow(TextDesk(toFinish = listOf(DeskText("t1", "Alex", "On my way"))))
        val presenter = TextsPresenter(reading, MutableStateFlow(false), MutableStateFlow(null), desk, actions, this, Dispatchers.Default)
        presenter.onEvent(TextsEvent.ReadingChanged(true))
        assertEquals(true, presenter.state.first { it.restricted }.restricted)
        assertEquals(false, reading.value)
        grant = true
        presenter.onEvent(TextsEvent.ReadingChanged(true))
        val state = presenter.state.first { it.reading && it.sims.isNotEmpty() }
        assertEquals(3, state.sim)
        assertEquals(false, state.restricted)
        assertEquals(1 to "Texts from unknown senders are filtered.", presenter.toFinish.first { it.second.isNotEmpty() })
        coroutineContext.cancelChildren()
    }
}
