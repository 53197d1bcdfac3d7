/*
 * What the browse screen draws of one browse session, the events it sends, and how those events
 * drive the browse client.
 */
package now.getlinked.browsefiles.ui

import now.getlinked.browsefiles.application.BrowseClient
import now.getlinked.files.domain.DeviceFile

/** Where files saved from another device went. */
enum class BrowseSavedPlace { Downloads, LinkInFiles, SavedInCameras }

/**
 * The browse screen: the Mac's [name], the folder shown as [crumbs] from [home] down, its
 * [entries] (folders first), the picked paths, and the sending under way ([progress], 0 to 1) or
 * the files just [saved].
 */
data class BrowseFilesUiState(
    val name: String,
    val home: String,
    val path: String = "/",
    val entries: List<DeviceFile> = emptyList(),
    val loading: Boolean = false,
    /** Why the folder failed to load, one of BrowseMessages' reasons; null when it didn't. */
    val failed: String? = null,
    val selected: Set<String> = emptySet(),
    val progress: Float? = null,
    val saved: Int? = null,
    val savedPlace: BrowseSavedPlace = BrowseSavedPlace.Downloads,
) {
    /** The home folder, then each folder down to the one shown. */
    val crumbs: List<String> get() = listOf(home) + path.split('/').filter { it.isNotEmpty() }

    val canGoUp: Boolean get() = path.trimEnd('/').isNotEmpty()

    companion object {
        /** The screen's state for [session], browsing the Mac called [name] whose home is called [home]. */
        fun of(session: BrowseClient.State, name: String, home: String) = BrowseFilesUiState(
            name = name,
            home = home,
            path = session.path,
            entries = session.entries.sortedWith(compareBy<DeviceFile> { !it.folder }.thenBy { it.name.lowercase() }),
            loading = session.loading,
            failed = session.failed?.takeIf { session.entries.isEmpty() },
            selected = session.selected,
            progress = session.saving?.let { (sent, total) -> if (total > 0) (sent.toFloat() / total).coerceIn(0f, 1f) else 0f },
            saved = session.saved,
        )
    }
}

/** What the browse screen asks for. */
sealed interface BrowseFilesEvent {
    /** Open a folder. */
    data class Open(val path: String) : BrowseFilesEvent

    /** Pick or let go of a file. */
    data class Select(val path: String, val selected: Boolean) : BrowseFilesEvent

    data object Up : BrowseFilesEvent

    /** Go to the [index]th crumb (0 is home). */
    data class Crumb(val index: Int) : BrowseFilesEvent

    /** Have the picked files sent here. */
    data object Save : BrowseFilesEvent

    /** Stop the sending. */
    data object Cancel : BrowseFilesEvent

    data object Retry : BrowseFilesEvent

    /** The saved note was seen. */
    data object SavedSeen : BrowseFilesEvent

    data object Close : BrowseFilesEvent
}

/** Carries [event] out on [client]; closing is left to [close], which ends the window or page too. */
fun on(client: BrowseClient, event: BrowseFilesEvent, close: () -> Unit) {
    when (event) {
        is BrowseFilesEvent.Open -> client.list(event.path)
        is BrowseFilesEvent.Select -> client.select(event.path, event.selected)
        BrowseFilesEvent.Up -> client.up()
        is BrowseFilesEvent.Crumb -> client.state.value?.path?.let { path ->
            client.list("/" + path.split('/').filter { it.isNotEmpty() }.take(event.index).joinToString("/"))
        }
        BrowseFilesEvent.Save -> client.save()
        BrowseFilesEvent.Cancel -> client.cancel()
        BrowseFilesEvent.Retry -> client.retry()
        BrowseFilesEvent.SavedSeen -> client.seen()
        BrowseFilesEvent.Close -> close()
    }
}
