/*
 * The linked devices' media on the Mac: the Audio page with each device's player, the floating
 * mini player that follows the device playing now, the menu's media rows, and the volume bubble
 * shown when a device's volume changes. The devices are asked for their media while the page is
 * on screen or the mini player is on; presses go back to the device as media commands.
 */
package now.getlinked.mac.media.presenters

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import now.getlinked.access.domain.DeviceFeature
import now.getlinked.connection.ui.MenuMediaSettings
import now.getlinked.link.domain.Fingerprint
import now.getlinked.mac.settings.ports.MacSettingsStore
import now.getlinked.media.application.MediaMirror
import now.getlinked.media.domain.PeerMedia
import now.getlinked.media.presenters.PlayingNowPresenter
import now.getlinked.media.ui.AudioPageUiState
import now.getlinked.media.ui.MediaEvent
import now.getlinked.media.ui.MediaPlayerUiState
import now.getlinked.media.ui.MiniPlayerCorner
import now.getlinked.media.ui.MiniPlayerUiState
import now.getlinked.sound.application.SoundBubble

class MediaPresenter(
    private val mirror: MediaMirror,
    private val store: MacSettingsStore,
    private val nameOf: (Fingerprint) -> String,
    /** Asks a device to allow one of its features. */
    private val ask: (Fingerprint, DeviceFeature) -> Unit,
    private val scope: CoroutineScope,
    private val clock: () -> Long = System::currentTimeMillis,
    private val bubbleMs: Long = 1_500,
) {
    private val attended = MutableStateFlow(0)
    private val mutableBubble = MutableStateFlow<SoundBubble?>(null)
    private var bubbleJob: Job? = null

    private val players: StateFlow<List<MediaPlayerUiState>> =
        mirror.peers.map { peers -> peers.filterValues { it.live(clock()) }.map { (peer, media) -> player(peer, media) } }
            .stateIn(scope, SharingStarted.Eagerly, emptyList())

    val page: StateFlow<AudioPageUiState> =
        combine(players, store.settings) { list, settings ->
            AudioPageUiState(list, mediaKeys = settings.mediaKeysControlPhone, miniPlayer = settings.showMiniPlayer)
        }.stateIn(scope, SharingStarted.Eagerly, AudioPageUiState())

    /** The mini player: the device playing now, while the mini player is on. */
    val miniPlayer: StateFlow<MiniPlayerUiState?> =
        combine(players, store.settings) { list, settings ->
            if (!settings.showMiniPlayer) null else (list.firstOrNull { it.nowPlaying.playing } ?: list.firstOrNull())?.let(::MiniPlayerUiState)
        }.stateIn(scope, SharingStarted.Eagerly, null)

    /** The corner of the screen the mini player sits in. */
    val miniPlayerCorner: MiniPlayerCorner get() = store.settings.value.miniPlayerCorner

    /** What the menu shows of the devices' media. */
    val menu: StateFlow<MenuMedia> =
        combine(players, store.settings) { list, settings ->
            MenuMedia(list.associateBy { it.id }, settings = MenuMediaSettings(settings.mediaKeysControlPhone, settings.showMiniPlayer))
        }.stateIn(scope, SharingStarted.Eagerly, MenuMedia())

    /** The volume bubble, for a moment after a device's volume changed. */
    val bubble: StateFlow<SoundBubble?> = mutableBubble.asStateFlow()

    /** Asks the devices for their media from now on, while the page is on screen or the mini player is on. */
    fun start() {
        scope.launch {
            combine(attended, store.settings.map { it.showMiniPlayer }) { count, mini -> count > 0 || mini }
                .collect { on -> mirror.watch(on) }
        }
        scope.launch {
            var volumes = emptyMap<Fingerprint, Int>()
            mirror.peers.collect { peers ->
                val now = peers.mapNotNull { (peer, media) -> media.state.volume?.let { peer to it } }.toMap()
                now.forEach { (peer, volume) ->
                    val percent = if (volume.max > 0) volume.level * 100 / volume.max else 0
                    val before = volumes[peer]
                    if (before != null && before != percent) showBubble(SoundBubble(nameOf(peer), percent, dndOn = false))
                    volumes = volumes + (peer to percent)
                }
                volumes = volumes.filterKeys { it in now }
            }
        }
    }

    /** Keeps the devices' media coming while the Audio page is on screen. */
    suspend fun attend() {
        attended.value++
        try {
            awaitCancellation()
        } finally {
            attended.value--
        }
    }

    fun onEvent(event: MediaEvent) {
        when (event) {
            is MediaEvent.Command -> mirror.perform(Fingerprint(event.id), event.command)
            is MediaEvent.Ask -> ask(Fingerprint(event.id), DeviceFeature.Media)
            is MediaEvent.AskBluetooth -> ask(Fingerprint(event.id), DeviceFeature.MediaOutputs)
            is MediaEvent.PhoneOutputPicked -> mirror.route(Fingerprint(event.id), event.output)
            is MediaEvent.MediaKeysChanged -> store.update { it.copy(mediaKeysControlPhone = event.on) }
            is MediaEvent.MiniPlayerChanged -> store.update { it.copy(showMiniPlayer = event.on) }
        }
    }

    private fun showBubble(bubble: SoundBubble) {
        mutableBubble.value = bubble
        bubbleJob?.cancel()
        bubbleJob = scope.launch {
            delay(bubbleMs)
            mutableBubble.value = null
        }
    }

    private fun player(peer: Fingerprint, media: PeerMedia) = MediaPlayerUiState(
        id = peer.value,
        deviceName = nameOf(peer),
        nowPlaying = media.state.nowPlaying!!,
        volume = media.state.volume,
        outputs = PlayingNowPresenter.outputsOf(media),
    )
}
