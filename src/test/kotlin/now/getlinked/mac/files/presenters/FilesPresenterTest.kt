package now.getlinked.mac.files.presenters

import java.nio.file.Files
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import now.getlinked.feature.PairedLinks
import now.getlinked.features.application.FeatureAvailability
import now.getlinked.features.domain.FeatureId
import now.getlinked.features.domain.PublishedState
import now.getlinked.files.application.LinkFileClient
import now.getlinked.files.application.LinkFileHost
import now.getlinked.files.ui.FilesEvent
import now.getlinked.stubs.mac.FolderFileProviderDomains

/** The Files window reads a linked phone's folders and copies between it and the Mac. */
class FilesPresenterTest {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private val links = PairedLinks(featuresB = listOf("files"))
    private val phoneFiles = Files.createTempDirectory("phone").toFile()
    private val downloads = Files.createTempDirectory("downloads").toFile()
    private val uploads = Files.createTempDirectory("mac").toFile()

    @AfterTest
    fun end() {
        scope.cancel()
        listOf(phoneFiles, downloads, uploads).forEach { it.deleteRecursively() }
    }

    private fun eventually(what: String, check: () -> Boolean) {
        val until = System.currentTimeMillis() + 5_000
        while (!check()) {
            if (System.currentTimeMillis() > until) throw AssertionError(what)
            Thread.sleep(10)
        }
    }

    @Test
    fun theMacBrowsesAPhonesFoldersAndCopiesFilesBothWays() = runBlocking {
        phoneFiles.resolve("DCIM").mkdirs()
        phoneFiles.resolve("DCIM/beach.jpg").writeBytes(ByteArray(1_200_000) { it.toByte() })
        phoneFiles.resolve(".hidden").writeText("x")
        LinkFileHost(links.b, phoneFiles, scope)
        val upload = uploads.resolve("notes.txt").apply { writeText("from the Mac") }
        val presenter = FilesPresenter(
            LinkFileClient(links.a, Dispatchers.Default, ready = { true }),
            links.a.connected, { "Pixel" }, { downloads }, { listOf(upload) }, scope,
        )

        presenter.attend()
        eventually("the phone's top folder shows") { presenter.state.value.entries.isNotEmpty() }
        assertEquals("bbbb", presenter.state.value.device)
        assertEquals(listOf("DCIM"), presenter.state.value.shown.map { it.name })

        presenter.onEvent(FilesEvent.Open("/DCIM"))
        eventually("the folder opens") { presenter.state.value.shown.map { it.name } == listOf("beach.jpg") }
        presenter.onEvent(FilesEvent.Open("/DCIM/beach.jpg"))
        eventually("the photo lands in Downloads") { downloads.resolve("beach.jpg").length() == 1_200_000L && presenter.state.value.copyingToMac == 0 }
        assertTrue(downloads.resolve("beach.jpg").readBytes().contentEquals(phoneFiles.resolve("DCIM/beach.jpg").readBytes()))

        presenter.onEvent(FilesEvent.Upload)
        presenter.onEvent(FilesEvent.NewFolder)
        eventually("the upload and the new folder show") {
            presenter.state.value.shown.map { it.name } == listOf("untitled folder", "beach.jpg", "notes.txt")
        }
        assertEquals("from the Mac", phoneFiles.resolve("DCIM/notes.txt").readText())

        presenter.onEvent(FilesEvent.Select("/DCIM/notes.txt", true))
        presenter.onEvent(FilesEvent.Delete)
        eventually("the deleted file goes") { !phoneFiles.resolve("DCIM/notes.txt").exists() }
        presenter.onEvent(FilesEvent.Up)
        eventually("up leads back to the top") { presenter.state.value.folder == "/" && presenter.state.value.shown.map { it.name } == listOf("DCIM") }
    }

    @Test
    fun aPhoneThatUnlinksLeavesFindersSidebar() {
        val domains = FolderFileProviderDomains(Files.createTempDirectory("finder").toFile())
        val phone = links.peerB
        val features = FeatureAvailability(MutableStateFlow(mapOf(phone.fingerprint to mapOf(FeatureId.Files to PublishedState.Ready))), { null }, { true }, { true }, scope)
        val finder = FinderLocations(domains, { true }, {}, scope, features)
        fun shown(): Set<String> { var ids = emptySet<String>(); domains.list { ids = it.keys }; return ids }

        finder.update(listOf(phone to "Pixel"))
        eventually("the phone's location shows") { shown() == setOf(FinderLocations.linkDomain("bbbb")) }
        finder.update(emptyList())
        eventually("the unlinked phone's location goes") { shown().isEmpty() }
    }
}
