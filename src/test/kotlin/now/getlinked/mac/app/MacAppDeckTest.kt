package now.getlinked.mac.app

import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import now.getlinked.deck.domain.ActionKind
import now.getlinked.deck.domain.DeckAction
import now.getlinked.deck.domain.DeckColour
import now.getlinked.deck.domain.DeckMessage
import now.getlinked.deck.domain.DeckMessages
import now.getlinked.deck.domain.MacControlKind
import now.getlinked.deck.domain.Stat
import now.getlinked.deck.ports.DeckRunResult
import now.getlinked.link.ports.handle
import now.getlinked.link.ports.send

/** The Mac app runs deck actions: the editor's Try runs one here, and its deck host answers a phone's press. */
class MacAppDeckTest {
    @Test
    fun `a deck action runs on the Mac and the deck host answers the phone`(): Unit = runBlocking {
        CabledPhone().use { cabled ->
            val app = cabled.app
            app.start()
            val answer = CompletableDeferred<DeckMessage.Result>()
            cabled.phone.handle(DeckMessages) { _, message -> if (message is DeckMessage.Result) answer.complete(message) }
            cabled.link()

            // The plan of an account not signed in leaves the deck out, so the host refuses the press by that reason.
            cabled.phone.send(cabled.macFp, DeckMessages, DeckMessage.Run("a1"))
            assertEquals("notIncluded", withTimeout(10.seconds) { answer.await() }.error)

            val file = Files.createTempDirectory("deck").resolve("ran.txt").toFile()
            val command = DeckAction("a1", "Note", "terminal", DeckColour.Blue, ActionKind.Command("echo ran > '${file.path}'"))
            assertEquals(DeckRunResult.Done, app.tryDeckAction(command))
            assertEquals("ran", file.readText().trim())
            val failing = command.copy(kind = ActionKind.Command("exit 3"))
            assertEquals(DeckRunResult(false, "failed", "the command exited with 3."), app.tryDeckAction(failing))
            // The Do Not Disturb control flips the Mac's Focus through its system switches.
            val focus = command.copy(kind = ActionKind.MacControl(MacControlKind.DoNotDisturb))
            assertEquals(DeckRunResult.Done, app.tryDeckAction(focus))
            assertTrue(app.macFocus.focused())
        }
    }

    @Test
    fun `a command that prints more than the kept output runs to its end`(): Unit = runBlocking {
        CabledPhone().use { cabled ->
            val command = DeckAction("a1", "Zeros", "terminal", DeckColour.Blue, ActionKind.Command("head -c 300000 /dev/zero"))
            assertEquals(DeckRunResult.Done, cabled.app.tryDeckAction(command))
        }
    }

    @Test
    fun `the deck's stat tiles read this machine's figures where the Mac's probe can't load`(): Unit = runBlocking {
        CabledPhone().use { cabled ->
            val stats = cabled.app.deckStats
            val first = stats.sample(setOf(Stat.CPU, Stat.MEMORY, Stat.DISK, Stat.UPTIME)).orEmpty()
            assertEquals(setOf(Stat.MEMORY, Stat.DISK, Stat.UPTIME), first.keys, "the CPU's rate needs a second sample")
            val memory = first.getValue(Stat.MEMORY)
            assertTrue(memory.value!! > 0 && memory.value!! < memory.total!!)
            // The CPU's share, once the ticks have moved on.
            withTimeout(10.seconds) { while (Stat.CPU !in stats.sample(setOf(Stat.CPU)).orEmpty()) delay(100) }
        }
    }
}
