/*
 * The Files window's presenter: the linked devices that serve their files, one folder of the chosen
 * device read through the link's file client, and the copies between it and the Mac. Every change
 * is published as one FilesUiState; the copies run on the scope and count themselves in and out.
 */
package now.getlinked.mac.files.presenters

import java.io.File
import java.io.RandomAccessFile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import now.getlinked.files.application.LinkFileClient
import now.getlinked.files.ui.FilesDevice
import now.getlinked.files.ui.FilesEvent
import now.getlinked.files.ui.FilesUiState
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkPeer

/**
 * Browses the files of the linked devices that serve them: [files] reads and writes over the link,
 * [connected] names the devices linked now, downloads land in [downloads], and [pickUploads] asks
 * the person at the Mac for the files to copy to the device.
 */
class FilesPresenter(
    private val files: LinkFileClient,
    private val connected: StateFlow<List<LinkPeer>>,
    private val nameOf: (Fingerprint) -> String,
    private val downloads: () -> File,
    private val pickUploads: suspend () -> List<File>,
    private val scope: CoroutineScope,
    private val log: (String) -> Unit = {},
    /** The linked devices, whose Macs are listed too: a Mac's files open in its browse window through [browse]. */
    private val linked: StateFlow<List<LinkPeer>> = MutableStateFlow(emptyList()),
    private val browse: (Fingerprint) -> Unit = {},
) {
    private val mutableState = MutableStateFlow(FilesUiState())
    val state: StateFlow<FilesUiState> = mutableState.asStateFlow()

    /** The folder read under way; a newer read cancels it so an old listing never lands last. */
    private var listing: Job? = null

    init {
        // A folder that changed on the device is read again while it is the one shown.
        files.onChanged = { device, folders ->
            val shown = state.value
            if (shown.device == device.value && shown.folder in folders) list(shown.folder)
        }
    }

    /** Brings the device list up to date, keeps or picks the chosen device and reads its folder. */
    suspend fun attend() {
        val serving = connected.value.map { it.fingerprint }.distinct().filter { files.serves(it) }
        val macs = linked.value.filter { it.isMac }.map { it.fingerprint }.distinct() - serving.toSet()
        val devices = (serving + macs).map { FilesDevice(it.value, nameOf(it)) }
        val chosen = state.value.device?.takeIf { id -> serving.any { it.value == id } }
        mutableState.update { state ->
            if (chosen != null) {
                state.copy(devices = devices)
            } else {
                FilesUiState(devices = devices, device = serving.firstOrNull()?.value, copyingToDevice = state.copyingToDevice, copyingToMac = state.copyingToMac)
            }
        }
        if (state.value.device != null) list(state.value.folder)
    }

    fun onEvent(event: FilesEvent) {
        when (event) {
            is FilesEvent.PickDevice -> {
                if (event.id == state.value.device) return
                if (linked.value.any { it.isMac && it.fingerprint.value == event.id }) return browse(Fingerprint(event.id))
                mutableState.update { FilesUiState(devices = it.devices, device = event.id, copyingToDevice = it.copyingToDevice, copyingToMac = it.copyingToMac) }
                list("/")
            }
            is FilesEvent.Open -> {
                val entry = state.value.entries.firstOrNull { it.path == event.path } ?: return
                if (entry.folder) list(entry.path) else download(listOf(entry.path))
            }
            FilesEvent.Up -> if (state.value.canGoUp) list(parentOf(state.value.folder))
            FilesEvent.Refresh -> scope.launch { attend() }
            is FilesEvent.Search -> mutableState.update { it.copy(search = event.text) }
            is FilesEvent.ShowHidden -> mutableState.update { it.copy(showHidden = event.show) }
            is FilesEvent.Select -> mutableState.update {
                it.copy(selected = if (event.selected) it.selected + event.path else it.selected - event.path)
            }
            FilesEvent.Download -> download(state.value.selected.toList())
            FilesEvent.Upload -> upload()
            FilesEvent.NewFolder -> newFolder()
            FilesEvent.Delete -> delete(state.value.selected.toList())
        }
    }

    /** Reads [folder] of the chosen device and shows it; the choice and the search start empty. */
    private fun list(folder: String) {
        val device = state.value.device ?: return
        listing?.cancel()
        mutableState.update { it.copy(folder = folder, loading = true, failed = false, selected = emptySet()) }
        listing = scope.launch {
            val entries = files.list(Fingerprint(device), folder)
            // A device or folder changed while this read ran: its answer is no longer wanted.
            if (state.value.device != device || state.value.folder != folder) return@launch
            mutableState.update {
                if (entries == null) {
                    it.copy(entries = emptyList(), loading = false, failed = true)
                } else {
                    it.copy(entries = entries, loading = false, failed = false)
                }
            }
        }
    }

    /** Copies the files among [paths] to the Mac's downloads; folders are left out. */
    private fun download(paths: List<String>) {
        val device = Fingerprint(state.value.device ?: return)
        val chosen = state.value.entries.filter { it.path in paths && !it.folder }
        if (chosen.isEmpty()) return
        mutableState.update { it.copy(copyingToMac = it.copyingToMac + chosen.size) }
        for (file in chosen) {
            scope.launch {
                try {
                    val target = withContext(Dispatchers.IO) { freeName(downloads().apply { mkdirs() }, file.name) }
                    val done = withContext(Dispatchers.IO) {
                        target.outputStream().use { out ->
                            files.read(device, file.path) { bytes -> out.write(bytes); true }
                        }
                    }
                    if (!done) {
                        target.delete()
                        log("files: copying ${file.path} to the Mac failed")
                    }
                } finally {
                    mutableState.update { it.copy(copyingToMac = it.copyingToMac - 1) }
                }
            }
        }
    }

    /** Asks for files on the Mac and copies them into the open folder, then reads it again. */
    private fun upload() {
        val device = Fingerprint(state.value.device ?: return)
        val folder = state.value.folder
        scope.launch {
            val picked = pickUploads().filter { it.isFile }
            if (picked.isEmpty()) return@launch
            mutableState.update { it.copy(copyingToDevice = it.copyingToDevice + picked.size) }
            for (file in picked) {
                try {
                    val sent = withContext(Dispatchers.IO) {
                        RandomAccessFile(file, "r").use { source ->
                            files.write(device, childOf(folder, file.name), source.length()) { offset, length ->
                                ByteArray(length).also { source.seek(offset); source.readFully(it) }
                            }
                        }
                    }
                    if (!sent) log("files: copying ${file.name} to the device failed")
                } finally {
                    mutableState.update { it.copy(copyingToDevice = it.copyingToDevice - 1) }
                }
            }
            if (state.value.device == device.value && state.value.folder == folder) list(folder)
        }
    }

    /** Makes a folder named as a new folder is, in the open folder, numbered past names taken. */
    private fun newFolder() {
        val device = Fingerprint(state.value.device ?: return)
        val folder = state.value.folder
        val taken = state.value.entries.map { it.name }.toSet()
        val name = generateSequence(1) { it + 1 }
            .map { if (it == 1) NEW_FOLDER else "$NEW_FOLDER $it" }
            .first { it !in taken }
        scope.launch {
            if (!files.makeFolder(device, childOf(folder, name))) log("files: making $name failed")
            if (state.value.device == device.value && state.value.folder == folder) list(folder)
        }
    }

    private fun delete(paths: List<String>) {
        if (paths.isEmpty()) return
        val device = Fingerprint(state.value.device ?: return)
        val folder = state.value.folder
        scope.launch {
            for (path in paths) if (!files.delete(device, path)) log("files: deleting $path failed")
            if (state.value.device == device.value && state.value.folder == folder) list(folder)
        }
    }

    private companion object {
        const val NEW_FOLDER = "untitled folder"

        fun parentOf(folder: String): String = folder.trimEnd('/').substringBeforeLast('/').ifEmpty { "/" }

        fun childOf(folder: String, name: String): String = if (folder.endsWith("/")) folder + name else "$folder/$name"

        /** [name] in [folder], or "name 2.ext", "name 3.ext"… when it is taken. */
        fun freeName(folder: File, name: String): File {
            val base = name.substringBeforeLast('.', name)
            val ext = name.substringAfterLast('.', "").let { if (it.isEmpty()) "" else ".$it" }
            return generateSequence(1) { it + 1 }
                .map { File(folder, if (it == 1) name else "$base $it$ext") }
                .first { !it.exists() }
        }
    }
}
