/*
 * Turns the mirror's per-device media into player cards, an optional Full player sheet, and a
 * focused player, and forwards UI events back to the mirror. Peer media, decoded artwork and a
 * ticking wall clock are combined into the ordered player list. The sheet is derived from that
 * list together with the selection and open flags. A separate collector decodes cover art into a
 * cache keyed by artwork id. The looker count controls when the mirror watches: it starts on the
 * first looker and stops when the last one releases.
 */
package now.getlinked.media.presenters

import androidx.compose.ui.graphics.ImageBitmap
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.flow.updateAndGet
import now.getlinked.features.application.FeatureWatch
import now.getlinked.link.domain.Fingerprint
import now.getlinked.media.application.MediaMirror
import now.getlinked.media.domain.MediaFocus
import now.getlinked.media.domain.MediaOutputKind
import now.getlinked.media.domain.MediaOutputState
import now.getlinked.media.domain.PeerMedia
import now.getlinked.media.ui.AudioOutputKind
import now.getlinked.media.ui.MediaPlayerUiState
import now.getlinked.media.ui.PhoneOutputUiState
import now.getlinked.media.ui.PhoneOutputsUiState
import now.getlinked.media.ui.PlayerDevice
import now.getlinked.media.ui.PlayerSheetUiState
import now.getlinked.media.ui.PlayingNowEvent
import now.getlinked.telemetry.application.Telemetry

/**
 * Presents the devices' media from the [MediaMirror] as player UI state and the Full
 * player sheet. Artwork is decoded off the main thread; the wall clock is injected so
 * tests can pin time.
 */
class PlayingNowPresenter(
    private val mirror: MediaMirror,
    /** Per-device display name. */
    private val name: (Fingerprint) -> String,
    /** Per-device device kind. */
    private val kind: (Fingerprint) -> PlayerDevice,
    private val scope: CoroutineScope,
    /** Wall clock in epoch-millis; injected. */
    private val clock: () -> Long = { kotlin.time.Clock.System.now().toEpochMilliseconds() },
    /** Decodes the mirror's cover-art bytes to an [ImageBitmap]; run on [decoding]. */
    internal val decode: (ByteArray) -> ImageBitmap,
    /** The decode dispatcher. */
    private val decoding: CoroutineDispatcher = Dispatchers.Default,
    /** Navigates to a device's own player screen. */
    var openDevice: (Fingerprint) -> Unit = {},
    ready: FeatureWatch = FeatureWatch.Always,
) {
    // The mirror's peer media, passed through the [ready] feature watch.
    private val peers = ready.amongKeys(mirror.peers)

    /** Wall clock fed to the player list, advanced by a 15 s ticker so time passes while nothing else is emitted. */
    private val now: MutableStateFlow<Long> = MutableStateFlow(clock())
    /** Decoded cover art, keyed by artwork identity. */
    private val artworks = MutableStateFlow<Map<String, ImageBitmap>>(emptyMap())

    // Recomputed whenever peers, the artwork cache or the clock tick changes. Eager sharing starts
    // the combine at construction, so `players.value` can be read synchronously, for example by
    // `focus`, before anyone collects.
    val players: StateFlow<List<MediaPlayerUiState>> =
        combine(peers, artworks, now) { media, loaded, time ->
            order(media, time).map { (id, peer) -> player(id.value, peer, loaded) }
        }.stateIn(scope, SharingStarted.Eagerly, emptyList())

    /** The player selected in the Full player sheet; last-tapped wins. */
    private val selected = MutableStateFlow<String?>(null)
    /** Whether the Full player sheet is shown. */
    private val open = MutableStateFlow(false)
    /** Number of active lookers; the mirror watches while it is above zero. */
    private val lookers = MutableStateFlow(0)

    /** The Full player sheet: present only while open and a player exists, `null` otherwise. */
    val sheet: StateFlow<PlayerSheetUiState?> =
        combine(players, selected, open) { current, select, shown ->
            PlayerSheetUiState(current, select).takeIf { shown && current.isNotEmpty() }
        }.stateIn(scope, SharingStarted.Eagerly, null)

    // This runs after the property initializers above it, so `peers`, `now` and `artworks` already
    // exist when the collectors start.
    init {
        // Decode only artwork not already decoded; the cache keeps only what is still
        // published, so a cleared card sheds its bitmap.
        peers.onEach(::decodeArtwork).launchIn(scope)
        // Advance the wall clock so players that stop being live leave the list
        // without another emission.
        scope.launch {
            // Loops until `scope` is cancelled; `delay` is the cancellation point.
            while (true) {
                delay(15_000)
                now.value = clock()
            }
        }
    }

    /** The focused player as chosen by [MediaFocus]; `null` if there is none. */
    val focus: MediaPlayerUiState?
        get() = MediaFocus.of(peers.value, clock())?.let { id ->
            players.value.firstOrNull { it.id == id.value }
        }

    /**
     * Registers one looker; the mirror watches while at least one looker is active.
     * Returns an idempotent release: repeated calls do nothing, and releasing the last
     * looker stops the mirror watching.
     */
    fun looking(): () -> Unit {
        // The atomic increment means that when two callers race, exactly one of them sees 1.
        val entering = lookers.updateAndGet { it + 1 }
        // Only the 0→1 transition starts watching; later lookers just raise the count.
        if (entering == 1) {
            mirror.watch(true)
        }
        // Each returned closure has its own flag, so one looker releasing twice never decrements
        // on behalf of another.
        var released = false
        return {
            if (!released) {
                released = true
                // Reaching exactly 0 means this was the last active looker; the mirror is then
                // told to stop.
                val remaining = lookers.updateAndGet { it - 1 }
                if (remaining == 0) {
                    mirror.watch(false)
                }
            }
        }
    }

    /**
     * Reduces one [PlayingNowEvent], acting on the [MediaMirror] for commands and
     * output routing.
     */
    fun onEvent(event: PlayingNowEvent) {
        // Every event is recorded, including navigation and sheet events, before it is dispatched.
        Telemetry.action(event)
        when (event) {
            is PlayingNowEvent.Command -> mirror.perform(Fingerprint(event.id), event.command)
            is PlayingNowEvent.Open -> {
                // The selection is set before the sheet opens, so the sheet carries the tapped id
                // as soon as it becomes visible.
                selected.value = event.id
                open.value = true
            }
            is PlayingNowEvent.Select -> selected.value = event.id
            // Close leaves `selected` as it is; the next Open replaces it anyway.
            PlayingNowEvent.Close -> open.value = false
            // Handed to the navigation layer; it is not a media command.
            is PlayingNowEvent.OpenDevice -> openDevice(Fingerprint(event.id))
            is PlayingNowEvent.Output -> mirror.route(Fingerprint(event.id), event.output)
        }
    }

    // `fingerprint` is the raw id string; it is wrapped again for the `name` and `kind` lookups.
    private fun player(fingerprint: String, peer: PeerMedia, artworks: Map<String, ImageBitmap>): MediaPlayerUiState {
        // Precondition: the peer has a current track; a null here makes `!!` throw.
        val nowPlaying = peer.state.nowPlaying!!
        // Artwork that is still decoding or failed to decode is absent from the cache, so the card
        // gets null.
        return MediaPlayerUiState(
            id = fingerprint,
            deviceName = name(Fingerprint(fingerprint)),
            nowPlaying = nowPlaying,
            artwork = nowPlaying.artwork?.let { artworks[it] },
            volume = peer.state.volume,
            outputs = outputsOf(peer),
            kind = kind(Fingerprint(fingerprint)),
        )
    }

    /** Decodes any not-yet-cached artwork off the main thread and keeps only what is still wanted. */
    private suspend fun decodeArtwork(media: Map<Fingerprint, PeerMedia>) {
        // Keyed by artwork id, so two devices showing the same cover share one decode and one
        // cache entry.
        val wanted = media.values.mapNotNull { it.artwork }.associateBy { it.id }
        val place = wanted.filterKeys { it !in artworks.value }
        // When nothing is new, the dispatcher switch is skipped, but the prune at the end still
        // runs.
        val decoded = if (place.isEmpty()) {
            emptyMap()
        } else {
            // Suspending here also pauses the `onEach` collector, so peer emissions are handled
            // one at a time.
            withContext(decoding) {
                place.mapNotNull { (id, art) ->
                    // A cover that fails to decode is reported and left out, so the card
                    // shows no image. Caught broadly: decoding may fail with an Error too.
                    @Suppress("TooGenericExceptionCaught")
                    runCatching { decode(art.bytes) }
                        .onFailure { Telemetry.failure(it, "media.decode") }
                        .getOrNull()
                        ?.let { id to it }
                }.toMap()
            }
        }
        // The decoded entries are merged, then ids that are no longer wanted are dropped. Example:
        // cache {a, b}, wanted {b, c}, decoded {c} → {b, c}.
        artworks.update { (it + decoded).filterKeys { id -> id in wanted } }
    }

    // These helpers are pure functions of their arguments, so they can be tested without
    // constructing a presenter.
    companion object {
        /**
         * The live players in display order: playing ones first by descending
         * `startedAtMs`, then paused ones by descending `pausedAtMs` (missing counts as 0).
         */
        fun order(media: Map<Fingerprint, PeerMedia>, now: Long): List<Pair<Fingerprint, PeerMedia>> {
            // `now` is the ticked clock value, so a peer's liveness is re-checked every 15 s even
            // without a new emission.
            val live = media.filterValues { it.live(now) }.toList()
            // A null `nowPlaying` counts as paused, because only an explicit `playing == true`
            // goes into the first group.
            val (playing, paused) = live.partition { (_, peer) -> peer.state.nowPlaying?.playing == true }
            // Example: playing A (started 100) and B (started 200), paused C (no pausedAt) and D
            // (paused 50) give the order B, A, D, C.
            return playing.sortedByDescending { it.second.startedAtMs } +
                paused.sortedByDescending { it.second.pausedAtMs ?: 0L }
        }

        /** Maps a peer's media outputs to the phone outputs UI state. */
        fun outputsOf(peer: PeerMedia): PhoneOutputsUiState {
            // Output order is preserved. A state that is neither Active nor Paired leaves both
            // flags false.
            val outputs = peer.outputs.outputs.map { output ->
                PhoneOutputUiState(
                    id = output.id,
                    label = output.name,
                    kind = when (output.kind) {
                        // The `when` is an expression, so it must be exhaustive; adding a media
                        // output kind will not compile until it is mapped here.
                        MediaOutputKind.Phone -> AudioOutputKind.Phone
                        MediaOutputKind.Headphones -> AudioOutputKind.Headphones
                        MediaOutputKind.Speaker -> AudioOutputKind.Speaker
                    },
                    active = output.state == MediaOutputState.Active,
                    paired = output.state == MediaOutputState.Paired,
                )
            }
            return PhoneOutputsUiState(outputs)
        }
    }
}
