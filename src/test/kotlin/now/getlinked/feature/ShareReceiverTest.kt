package now.getlinked.feature

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import now.getlinked.link.domain.Fingerprint
import now.getlinked.share.application.ShareService
import now.getlinked.share.application.TestDataFile
import now.getlinked.share.domain.ShareMessages
import now.getlinked.share.ports.AskPolicy
import now.getlinked.share.ports.Outgoing
import now.getlinked.share.ports.SavedFile
import now.getlinked.share.ports.ShareEvents
import now.getlinked.share.ports.ShareInbox
import now.getlinked.link.domain.LinkPeer
import now.getlinked.share.application.ShareSender

class ShareReceiverTest {
    private class Inbox : ShareInbox {
        val files = mutableMapOf<String, ByteArray>()
        var discarded = 0
        override fun begin(from: Fingerprint, name: String, mime: String, size: Long) = object : ShareInbox.Incoming {
            var bytes = ByteArray(0)
            override fun write(bytes: ByteArray) { this.bytes += bytes }
            override fun finish(): SavedFile { files[name] = bytes; return SavedFile(name, "/in/$name", bytes.size.toLong(), mime) }
            override fun discard() { discarded++ }
        }
    }

    private class Events : ShareEvents {
        val received = mutableListOf<List<SavedFile>>()
        val texts = mutableListOf<String>()
        val failed = mutableListOf<String>()
        override fun received(from: Fingerprint, name: String, files: List<SavedFile>, texts: List<String>, urls: List<String>) {
            received += files
            this.texts += texts
        }
        override fun failed(from: Fingerprint, name: String, reason: String) { failed += reason }
    }

    @Test
    fun aFileAndATextArriveWholeThroughTheServiceOnBothEnds() {
        val links = PairedLinks(kindA = "mac", kindB = "mac")
        val inbox = Inbox()
        val events = Events()
        val sender = ShareService(links.a, Inbox(), Events())
        ShareService(links.b, inbox, events)
        val size = 3L * ShareMessages.CHUNK_BYTES / 2
        val (_, progress) = sender.send(links.peerB.fingerprint, listOf(TestDataFile(size, "data.bin"), Outgoing.Text("hello")))
        assertEquals(ShareSender.Progress.Done, progress.value)
        assertEquals(size, inbox.files.getValue("data.bin").size.toLong())
        assertEquals(listOf("hello"), events.texts)
        assertEquals(1, events.received.single().size)
    }

    @Test
    fun anAskedShareWaitsForTheAnswerAndADeclineReachesTheSender() {
        val links = PairedLinks(kindA = "mac", kindB = "mac")
        val events = Events()
        val asks = object : AskPolicy {
            override fun asks(from: LinkPeer) = true
        }
        val receiver = ShareService(links.b, Inbox(), events, ask = asks)
        val (_, progress) = ShareService(links.a, Inbox(), Events()).send(links.peerB.fingerprint, listOf(Outgoing.Text("hi")))
        val asking = receiver.asking.value.single()
        assertEquals(listOf("hi"), asking.texts)
        receiver.decline(asking.nonce)
        assertEquals(ShareSender.Progress.Failed(ShareMessages.DECLINED), progress.value)
        assertTrue(receiver.asking.value.isEmpty())
        assertTrue(events.received.isEmpty())
    }

    @Test
    fun aLostSessionThrowsThePartialFileAway() {
        val links = PairedLinks(kindA = "mac", kindB = "mac")
        val inbox = Inbox()
        val events = Events()
        ShareService(links.b, inbox, events)
        // With no acks the sender stops at its window, so the drop comes mid-file.
        val sender = ShareService(links.a, Inbox(), Events())
        links.a.controls.remove(ShareMessages.ACK)
        sender.send(links.peerB.fingerprint, listOf(TestDataFile(40L * ShareMessages.CHUNK_BYTES)))
        links.drop()
        assertEquals(1, inbox.discarded)
        assertEquals(listOf(ShareMessages.DISCONNECTED), events.failed)
    }
}
