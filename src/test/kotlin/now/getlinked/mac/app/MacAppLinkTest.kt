package now.getlinked.mac.app

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import now.getlinked.link.domain.ControlMessage
import now.getlinked.link.domain.Fingerprint

/** The Mac app's start opens the link: a phone plugged into its cable port links and is answered. */
class MacAppLinkTest {
    @Test
    fun `a phone on the Mac's cable links to the app and hears its answer`(): Unit = runBlocking {
        CabledPhone().use { cabled ->
            val app = cabled.app
            app.linkHub.handle("test.ping") { peer, message -> app.linkHub.send(peer.fingerprint, ControlMessage("test.pong", message.body)) }
            app.start()
            val pong = CompletableDeferred<ControlMessage>()
            cabled.phone.handle("test.pong") { _, message -> pong.complete(message) }
            val came = CompletableDeferred<Fingerprint>()
            cabled.wired.came = { came.complete(it) }
            cabled.link()
            assertEquals(cabled.macFp, withTimeout(10.seconds) { came.await() })
            cabled.phone.send(cabled.macFp, ControlMessage("test.ping"))
            assertEquals("test.pong", withTimeout(10.seconds) { pong.await() }.type)
        }
    }
}
