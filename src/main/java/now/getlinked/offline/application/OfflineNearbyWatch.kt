/*
 * Looks for the account's devices nearby. Going offline starts a search on its own, and the
 * offline home shows it; while online, a search asked for (find nearby) is shown apart. A search
 * listens for [window] to the devices heard nearby; a device chosen from it is dialled.
 */
package now.getlinked.offline.application

import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import now.getlinked.link.domain.Fingerprint
import now.getlinked.nearby.domain.NearbyAccess
import now.getlinked.offline.domain.NearbySearch
import now.getlinked.offline.domain.OfflineNearby

class OfflineNearbyWatch(
    /** Whether this device reaches the internet. */
    online: Flow<Boolean>,
    /** Whether this device may look for devices nearby now. */
    private val access: () -> NearbyAccess,
    /** The devices heard nearby, as they are heard. */
    private val heard: Flow<Fingerprint>,
    /** Connects to a device nearby. */
    private val dial: (Fingerprint) -> Unit,
    private val scope: CoroutineScope,
    private val window: Duration = 15.seconds,
) {
    private val online = online.stateIn(scope, SharingStarted.Eagerly, true)
    private val search = MutableStateFlow<NearbySearch?>(null)
    private val chosen = MutableStateFlow<Fingerprint?>(null)
    private var listening: Job? = null

    /** The offline home's nearby part: null while online. */
    val state: StateFlow<OfflineNearby?> = combine(this.online, search, chosen) { on, search, chosen ->
        if (on) null else OfflineNearby(search ?: NearbySearch.Searching, chosen)
    }.stateIn(scope, SharingStarted.Eagerly, null)

    /** A search asked for while online: null until one is, and while offline. */
    val found: StateFlow<OfflineNearby?> = combine(this.online, search, chosen) { on, search, chosen ->
        search?.takeIf { on }?.let { OfflineNearby(it, chosen) }
    }.stateIn(scope, SharingStarted.Eagerly, null)

    init {
        // Each time the internet goes, the search starts over.
        scope.launch { this@OfflineNearbyWatch.online.collect { on -> if (!on) findNearby() } }
    }

    /** Starts a search: first whether nearby search may run, then listens for [window]. */
    fun findNearby() {
        listening?.cancel()
        val access = access()
        if (access != NearbyAccess.Ready) {
            search.value = NearbySearch.NeedsAccess(access)
            return
        }
        search.value = NearbySearch.Searching
        listening = scope.launch {
            val peers = LinkedHashSet<Fingerprint>()
            withTimeoutOrNull(window) {
                heard.collect { peer -> if (peers.add(peer)) search.value = NearbySearch.Found(peers.toList()) }
            }
            // Nothing heard in the window: the search ends empty.
            if (peers.isEmpty()) search.value = NearbySearch.Found(emptyList())
        }
    }

    /** Connects to [device], found nearby. */
    fun connect(device: Fingerprint) {
        chosen.value = device
        dial(device)
    }

    /** Ends the search and forgets the device chosen. */
    fun forgetChoice() {
        listening?.cancel()
        listening = null
        search.value = null
        chosen.value = null
    }
}
