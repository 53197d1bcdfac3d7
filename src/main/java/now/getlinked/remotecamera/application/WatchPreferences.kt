/*
 * Holds watch settings and a trimmed watch history in state flows backed by a WatchStore.
 * Construction launches one load on the scope. Every change, record and wipe sets the flow first
 * and then launches the save, so readers see new values before the store has them. The loaded flag
 * tells when stored values have replaced the defaults.
 */
package now.getlinked.remotecamera.application

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import now.getlinked.remotecamera.domain.WatchRecord
import now.getlinked.remotecamera.domain.WatchSettings
import now.getlinked.remotecamera.ports.WatchStore

/**
 * The kept watch settings and history, loaded once at start.
 *
 * A change applies in memory at once and is saved after.
 */
class WatchPreferences(
    private val store: WatchStore,
    private val scope: CoroutineScope,
    private val clock: () -> Long
) {
    private val mutableSettings = MutableStateFlow(WatchSettings())
    private val mutableHistory = MutableStateFlow<List<WatchRecord>>(emptyList())
    private val mutableLoaded = MutableStateFlow(false)
    val settings: StateFlow<WatchSettings> = mutableSettings.asStateFlow()
    val history: StateFlow<List<WatchRecord>> = mutableHistory.asStateFlow()

    //True once the kept values have been read from the store.
    val loaded: StateFlow<Boolean> = mutableLoaded.asStateFlow()

    /**
     * The load assigns without merging, so a change or record made before it finishes is replaced
     * by the stored values.
     */
    init {
        scope.launch {
            mutableSettings.value = store.settings()
            mutableHistory.value = kept(store.history())
            mutableLoaded.value = true
        }
    }

    fun change(update: (WatchSettings) -> WatchSettings) {
        val changed = update(mutableSettings.value)
        mutableSettings.value = changed
        scope.launch { store.save(changed) }
    }

    /** Remember a watch, keeping only the recent ones. */
    fun record(record: WatchRecord) {
        // The new record goes in front, then kept trims the list, so the newest entries survive
        // the cap.
        val history = kept(listOf(record) + mutableHistory.value)
        mutableHistory.value = history
        scope.launch { store.save(history) }
    }

    //Puts the settings and the history back to their defaults, in memory and in the store.
    fun wipe() {
        mutableSettings.value = WatchSettings()
        mutableHistory.value = emptyList()
        scope.launch {
            store.save(WatchSettings())
            store.save(emptyList())
        }
    }

    /**
     * Age is filtered before the cap: with the clock at day 100, records started before day 10 go,
     * then only the first 50 of the rest stay.
     */
    private fun kept(history: List<WatchRecord>): List<WatchRecord> {
        val oldest = clock() - HISTORY_MS
        return history.filter { it.startedAt >= oldest }.take(HISTORY_LIMIT)
    }

    companion object {
        //Ninety days.
        const val HISTORY_MS = 1000L * 60 * 60 * 24 * 90

        const val HISTORY_LIMIT = 50
    }
}
