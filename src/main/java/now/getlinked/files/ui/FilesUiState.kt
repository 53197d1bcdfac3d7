package now.getlinked.files.ui

import now.getlinked.files.domain.DeviceFile

/** A linked device whose files can be browsed: its fingerprint ([id]) and name. */
data class FilesDevice(val id: String, val name: String)

/**
 * The Files window: the devices that serve files, the one chosen ([device]), the [folder] open on
 * it and its [entries]; [loading] while the folder is read, [failed] when it could not be. The
 * [search] filters the folder by name, [showHidden] shows names that start with a dot, [selected]
 * holds the chosen entries' paths, and the copy counts say how many files are on their way.
 */
data class FilesUiState(
    val devices: List<FilesDevice> = emptyList(),
    val device: String? = null,
    val folder: String = "/",
    val entries: List<DeviceFile> = emptyList(),
    val loading: Boolean = false,
    val failed: Boolean = false,
    val search: String = "",
    val showHidden: Boolean = false,
    val selected: Set<String> = emptySet(),
    val copyingToDevice: Int = 0,
    val copyingToMac: Int = 0,
) {
    /** The entries to show: hidden ones only when asked, matching the search, folders first. */
    val shown: List<DeviceFile>
        get() = entries
            .filter { showHidden || !it.name.startsWith(".") }
            .filter { search.isBlank() || it.name.contains(search.trim(), ignoreCase = true) }
            .sortedWith(compareBy<DeviceFile> { !it.folder }.thenBy { it.name.lowercase() })

    /** Whether there is a folder above [folder]. */
    val canGoUp: Boolean get() = folder.trimEnd('/').isNotEmpty()
}

/** What the Files window asks of its presenter. */
sealed interface FilesEvent {
    data class PickDevice(val id: String) : FilesEvent

    /** Open [path]: a folder is browsed, a file is copied to the Mac. */
    data class Open(val path: String) : FilesEvent

    data object Up : FilesEvent

    data object Refresh : FilesEvent

    data class Search(val text: String) : FilesEvent

    data class ShowHidden(val show: Boolean) : FilesEvent

    /** Choose or unchoose [path]. */
    data class Select(val path: String, val selected: Boolean) : FilesEvent

    /** Copy the chosen entries to the Mac. */
    data object Download : FilesEvent

    /** Copy files from the Mac into the open folder. */
    data object Upload : FilesEvent

    data object NewFolder : FilesEvent

    /** Delete the chosen entries from the device. */
    data object Delete : FilesEvent
}
