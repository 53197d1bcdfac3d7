package now.getlinked.sound.presenters

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNotNull
import kotlin.test.assertNull
import kotlin.test.assertTrue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import now.getlinked.dnd.domain.DndSettings
import now.getlinked.dnd.domain.DndSync
import now.getlinked.dnd.ports.DndSettingsStore
import now.getlinked.dnd.ui.DndEvent
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkLease
import now.getlinked.link.domain.LinkPeer
import now.getlinked.sound.domain.MacSound
import now.getlinked.sound.domain.MacSoundChange
import now.getlinked.sound.ui.MacSoundEvent

class MacSoundPresenterTest {
    private val mac = Fingerprint("mac-1")
    private val peer = LinkPeer("key", "Studio", "mac", emptyList(), mac)

    private class Store(var settings: DndSettings) : DndSettingsStore {
        override fun dndSettings(peer: Fingerprint) = settings
        override fun saveDndSettings(peer: Fingerprint, settings: DndSettings) { this.settings = settings }
    }

    private fun presenter(
        scope: CoroutineScope,
        sound: MutableStateFlow<Map<Fingerprint, MacSound>>,
        connected: MutableStateFlow<List<LinkPeer>>,
        store: Store,
        lease: () -> LinkLease?,
        changes: MutableList<MacSoundChange>,
        focus: MutableList<Boolean>,
    ) = MacSoundPresenter(
        open = { lease() },
        sound = sound,
        connected = connected,
        change = { _, change -> changes += change },
        focus = { _, on -> focus += on },
        name = { "Studio" },
        dndStore = store,
        scope = scope,
    )

    /** The page waits for the Mac's sound, says when it can't be had, then forwards every change to the shown Mac. */
    @Test
    fun showsTheMacsSoundAndForwardsChanges() {
        val scope = CoroutineScope(Dispatchers.Unconfined)
        val sound = MutableStateFlow<Map<Fingerprint, MacSound>>(emptyMap())
        val changes = mutableListOf<MacSoundChange>()
        var answer: LinkLease? = null
        var released = 0
        val p = presenter(scope, sound, MutableStateFlow(listOf(peer)), Store(DndSettings()), { answer }, changes, mutableListOf())
        p.opened(mac.value)
        val failed = assertNotNull(p.state.value)
        assertEquals("Studio can't be reached", failed.error)
        assertFalse(failed.enabled)

        answer = object : LinkLease {
            override val peer = this@MacSoundPresenterTest.peer
            override fun release() { released++ }
        }
        p.onEvent(MacSoundEvent.Refresh)
        assertNull(assertNotNull(p.state.value).error)
        sound.value = mapOf(mac to MacSound(level = 40, output = "a"))
        val shown = assertNotNull(p.state.value)
        assertTrue(shown.enabled)
        assertEquals(40, shown.sound?.level)

        p.onEvent(MacSoundEvent.Change(MacSoundChange.Level(60)))
        p.onEvent(MacSoundEvent.SetOutput("b"))
        assertEquals(listOf(MacSoundChange.Level(60), MacSoundChange.Output("b")), changes)

        p.closed()
        assertEquals(1, released)
        assertNull(p.state.value)
        p.onEvent(MacSoundEvent.Change(MacSoundChange.Muted(true)))
        assertEquals(2, changes.size)
        scope.cancel()
    }

    /** Focus is asked of the Mac only while syncing runs toward it; turning syncing off is saved. */
    @Test
    fun focusFollowsTheSyncSettings() {
        val scope = CoroutineScope(Dispatchers.Unconfined)
        val store = Store(DndSettings(DndSync.ToDevice, enabled = true))
        val focus = mutableListOf<Boolean>()
        val sound = MutableStateFlow(mapOf(mac to MacSound()))
        val p = presenter(scope, sound, MutableStateFlow(listOf(peer)), store, { null }, mutableListOf(), focus)
        p.opened(mac.value)
        // Syncing runs only toward the phone: the page may not change the Mac's Focus.
        p.onEvent(MacSoundEvent.Focus(true))
        assertEquals(emptyList(), focus)
        assertFalse(assertNotNull(p.state.value).focusOn)

        store.settings = DndSettings(DndSync.Both, enabled = true)
        p.onEvent(MacSoundEvent.Dnd(DndEvent.SyncChanged(true)))
        p.onEvent(MacSoundEvent.Focus(true))
        assertEquals(listOf(true), focus)
        // The switch shows the Mac's Focus as the Mac tells it.
        assertFalse(assertNotNull(p.state.value).focusOn)
        sound.value = mapOf(mac to MacSound(focus = true))
        assertTrue(assertNotNull(p.state.value).focusOn)

        p.onEvent(MacSoundEvent.Dnd(DndEvent.SyncChanged(false)))
        assertFalse(store.settings.enabled)
        assertFalse(assertNotNull(p.state.value).dnd.synced)
        scope.cancel()
    }
}
