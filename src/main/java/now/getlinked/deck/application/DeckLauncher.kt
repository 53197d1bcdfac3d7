/*
 * Tracks which linked peers offer decks and manages a single open deck session at a time. The peer
 * fingerprint list is turned into a shared set of peer ids whose library qualifies under `offers`.
 * `open` builds a client and presenter for one peer under a child job and publishes them through
 * `open`. `close` tears that session down, and `open` always calls it first, so sessions never
 * overlap.
 */
package now.getlinked.deck.application

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn
import now.getlinked.deck.domain.DeckLibrary
import now.getlinked.deck.domain.StatReading
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.ports.LinkChannel

class DeckLauncher(
    private val link: LinkChannel,
    internal val service: DeckService,
    private val scope: CoroutineScope,
    private val connect: (Fingerprint) -> Unit,
    macs: Flow<List<Fingerprint>>,
    private val linkReading: (Fingerprint) -> Flow<StatReading?> = { flowOf(null) },
) {
    // Peer ids whose watched library passes `offers`. For example, if peers A and B are listed,
    // A's library has decks and B's has not loaded, the set is {A}. Upstream watching stops 5
    // seconds after the last subscriber leaves.
    val available: StateFlow<Set<String>> =
        macs.distinctUntilChanged()
            .flatMapLatest { macs ->
                if (macs.isEmpty()) {
                    // An empty peer list maps straight to an empty set rather than going through
                    // `combine`.
                    flowOf(emptySet())
                } else {
                    combine(
                        macs.map { mac ->
                            service.watch(mac)
                                .map<DeckLibrary?, DeckLibrary?> { it }
                                // Start with null so combine emits before every library has loaded
                                .onStart { emit(null) }
                                .map { if (offers(it)) mac.value else null }
                        },
                    ) { list -> list.filterNotNull().toSet() }
                }
            }
            .stateIn(scope, SharingStarted.WhileSubscribed(STOP_AFTER_MS), emptySet())

    private val _open = MutableStateFlow<Open?>(null)
    val open: StateFlow<Open?> = _open.asStateFlow()

    // True when the library is loaded and either assigns something to this service's own key or
    // holds at least one deck.
    fun offers(library: DeckLibrary?): Boolean =
        library != null && (library.assignments.containsKey(service.own) || library.decks.isNotEmpty())

    fun open(mac: Fingerprint) {
        close()
        // The child of the scope's job is cancelled with the scope, and as a supervisor it does
        // not fail when one of its children fails.
        val job = SupervisorJob(scope.coroutineContext[Job])
        val jobScope = CoroutineScope(scope.coroutineContext + job)
        val client = DeckClient(link, service, mac, jobScope)
        _open.value =
            Open(
                mac = mac,
                presenter = DeckPresenter(client, jobScope, { connect(mac) }, linkReading(mac)),
                client = client,
                job = job,
            )
    }

    fun close() {
        val current = _open.value ?: return
        // The state is cleared first, so observers see no session before the presenter gets
        // `Closed`. The client is closed and the job cancelled last, after the presenter has been
        // notified.
        _open.value = null
        current.presenter.onEvent(DeckEvent.Closed)
        current.client.close()
        current.job.cancel()
    }

    class Open internal constructor(
        val mac: Fingerprint,
        val presenter: DeckPresenter,
        internal val client: DeckClient,
        internal val job: Job,
    )

    private companion object {
        const val STOP_AFTER_MS = 5_000L
    }
}
