package now.getlinked.browsefiles.application

import java.nio.file.Files
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import now.getlinked.browsefiles.domain.BrowseMessages
import now.getlinked.browsefiles.ports.BrowseShares
import now.getlinked.feature.PairedLinks
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkLease
import now.getlinked.link.domain.Reach
import now.getlinked.share.application.ShareSender
import now.getlinked.share.ports.Outgoing

/** A device browses a Mac's home folder and has the files it picks sent to it. */
class BrowseTest {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private val links = PairedLinks()
    private val home = Files.createTempDirectory("me").toFile()
    private var browsable = true

    /** The files handed to the share feature, read out, and the sending's progress. */
    private val sent = mutableListOf<Pair<String, String>>()
    private val progress = MutableStateFlow<ShareSender.Progress>(ShareSender.Progress.Connecting)
    private val shares = object : BrowseShares {
        override fun send(to: Fingerprint, files: List<Outgoing.File>): Pair<Int, MutableStateFlow<ShareSender.Progress>> {
            files.forEach { sent += it.name to it.read(1024).decodeToString(); it.close() }
            return 7 to progress
        }
        override fun cancel(id: Int) {}
    }

    @AfterTest
    fun end() {
        scope.cancel()
        home.deleteRecursively()
    }

    private fun eventually(what: String, check: () -> Boolean) {
        val until = System.currentTimeMillis() + 5_000
        while (!check()) {
            if (System.currentTimeMillis() > until) throw AssertionError(what)
            Thread.sleep(10)
        }
    }

    @Test
    fun aDeviceBrowsesTheMacsHomeAndSavesTheFilesItPicks() {
        home.resolve("Documents").mkdirs()
        home.resolve("Documents/plan.txt").writeText("the plan")
        home.resolve(".secret").writeText("x")
        BrowseHost(links.a, { home }, shares, scope, allowed = { browsable })
        val lease = object : LinkLease {
            override val peer = links.peerA
            var released = false
            override fun release() { released = true }
        }
        val client = BrowseClient(links.b, { Reach.Reached(lease) }, scope)

        client.open(links.peerA.fingerprint)
        eventually("the home folder shows") { client.state.value?.loading == false }
        assertEquals(home.name, client.state.value!!.home)
        assertEquals(listOf("Documents"), client.state.value!!.entries.map { it.name })

        client.list("/Documents")
        eventually("the folder opens") { client.state.value!!.entries.map { it.path } == listOf("/Documents/plan.txt") }
        client.select("/Documents/plan.txt", true)
        client.save()
        eventually("the file goes to the share feature") { sent.isNotEmpty() }
        assertEquals(listOf("plan.txt" to "the plan"), sent)
        progress.value = ShareSender.Progress.Sending(4, 8)
        eventually("the sending shows") { client.state.value!!.saving == (4L to 8L) }
        progress.value = ShareSender.Progress.Done
        eventually("the file is saved") { client.state.value!!.saved == 1 && client.state.value!!.saving == null }

        // Paths can't lead out of the home folder, and a Mac that stops letting devices browse says so.
        client.list("/../..")
        eventually("leaving home is refused") { client.state.value!!.failed == BrowseMessages.DENIED }
        browsable = false
        client.retry()
        eventually("browsing is off") { client.state.value!!.failed == BrowseMessages.OFF }

        client.close()
        assertEquals(null, client.state.value)
        assertEquals(true, lease.released)
    }

    @Test
    fun openingTheSameMacAgainLetsTheEarlierLinkGo() {
        BrowseHost(links.a, { home }, shares, scope, allowed = { browsable })
        class Held : LinkLease {
            override val peer = links.peerA
            var released = false
            override fun release() { released = true }
        }
        val first = Held()
        val second = Held()
        val given = ArrayDeque(listOf(first, second))
        val client = BrowseClient(links.b, { Reach.Reached(given.removeFirst()) }, scope)

        client.open(links.peerA.fingerprint)
        eventually("the home folder shows") { client.state.value?.loading == false }
        client.open(links.peerA.fingerprint)
        eventually("the home folder shows again") { given.isEmpty() && client.state.value?.loading == false }
        assertEquals(true, first.released)
        assertEquals(false, second.released)
    }
}
