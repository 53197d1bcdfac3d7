package now.getlinked.media.presenters

import androidx.compose.ui.graphics.asComposeImageBitmap
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import now.getlinked.feature.PairedLinks
import now.getlinked.link.domain.MacKind
import now.getlinked.media.application.MediaMirror
import now.getlinked.media.application.PolledMediaSource
import now.getlinked.media.domain.MediaCommand
import now.getlinked.media.domain.MediaState
import now.getlinked.media.domain.NowPlaying
import now.getlinked.media.ports.PolledPlayers
import now.getlinked.media.ui.PlayerDevice
import org.jetbrains.skia.Bitmap

/** A Mac's player over paired links, watched by the phone's presenter. */
class PlayingNowPresenterTest {
    private val links = PairedLinks()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private val players = object : PolledPlayers {
        override fun read() = MediaState(NowPlaying("Tune", playing = true, artwork = "cover"))
        override fun perform(command: MediaCommand) = Unit
        override fun artwork(id: String) = byteArrayOf(1, 2, 3)
    }
    private val source = PolledMediaSource(links.a, players, System::currentTimeMillis, scope, every = 20)
    private val mirror = MediaMirror(links.b, System::currentTimeMillis)
    private val presenter = PlayingNowPresenter(mirror, { "Mac" }, { PlayerDevice.Mac(MacKind.Laptop) }, scope, decode = { Bitmap().apply { allocN32Pixels(it.size, 1) }.asComposeImageBitmap() })

    @AfterTest
    fun stop() = source.close()

    @Test
    fun `the Mac's cover reaches its player decoded`(): Unit = runBlocking {
        presenter.looking()
        val player = withTimeout(5.seconds) { presenter.players.first { it.singleOrNull()?.artwork != null } }.single()
        assertEquals(3, player.artwork!!.width)
    }

    @Test
    fun `the mirror watches until the last looker lets go, a looker letting go twice counted once`(): Unit = runBlocking {
        val first = presenter.looking()
        val second = presenter.looking()
        withTimeout(5.seconds) { mirror.peers.first { it.isNotEmpty() } }
        first()
        first()
        assertTrue(mirror.peers.value.isNotEmpty())
        second()
        assertTrue(mirror.peers.value.isEmpty())
    }
}
