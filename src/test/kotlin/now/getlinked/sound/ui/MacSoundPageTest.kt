package now.getlinked.sound.ui

import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import now.getlinked.designsystem.LinkTheme
import now.getlinked.dnd.domain.DndSettings
import now.getlinked.dnd.ports.DndSettingsStore
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkLease
import now.getlinked.link.domain.LinkPeer
import now.getlinked.sound.domain.MacSound
import now.getlinked.sound.domain.MacSoundChange
import now.getlinked.sound.domain.SoundOutput
import now.getlinked.sound.presenters.MacSoundPresenter

@OptIn(ExperimentalTestApi::class)
class MacSoundPageTest {
    /** The phone's Mac-sound page, driven by its presenter: muting on the page asks the Mac to mute. */
    @Test
    fun muteOnThePageReachesTheMac() = runComposeUiTest {
        val mac = Fingerprint("mac-1")
        val peer = LinkPeer("key", "Studio", "mac", emptyList(), mac)
        val scope = CoroutineScope(Dispatchers.Unconfined)
        val changes = mutableListOf<MacSoundChange>()
        val presenter = MacSoundPresenter(
            open = { object : LinkLease { override val peer = peer; override fun release() {} } },
            sound = MutableStateFlow(mapOf(mac to MacSound(level = 30, output = "s", outputs = listOf(SoundOutput("s", "Speakers"))))),
            connected = MutableStateFlow(listOf(peer)),
            change = { _, change -> changes += change },
            focus = { _, _ -> },
            name = { "Studio" },
            dndStore = object : DndSettingsStore {
                override fun dndSettings(peer: Fingerprint) = DndSettings()
                override fun saveDndSettings(peer: Fingerprint, settings: DndSettings) {}
            },
            scope = scope,
        )
        presenter.opened(mac.value)
        setContent {
            LinkTheme {
                val state by presenter.state.collectAsState()
                state?.let { MacSoundPage(it, presenter::onEvent, onBack = {}) }
            }
        }
        onNodeWithText("Speakers").assertExists()
        onNodeWithContentDescription("Mute").performClick()
        assertEquals(listOf<MacSoundChange>(MacSoundChange.Muted(true)), changes)
        scope.cancel()
    }
}
