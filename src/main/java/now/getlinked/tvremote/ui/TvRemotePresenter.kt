/*
 * The remote side of the TV remote: keeps what each linked TV last reported (its key limit, its
 * apps and their icons, its screen) and turns the remote's events into messages to that TV. One
 * presenter serves every TV, keyed by the TV's fingerprint; the window shows one TV at a time.
 */
package now.getlinked.tvremote.ui

import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.toComposeImageBitmap
import kotlin.io.encoding.Base64
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.ports.LinkChannel
import now.getlinked.link.ports.LinkRegistration
import now.getlinked.link.ports.handleInBackground
import now.getlinked.link.ports.send
import now.getlinked.tvremote.domain.TvKey
import now.getlinked.tvremote.domain.TvKeysLimit
import now.getlinked.tvremote.domain.TvRemoteMessage
import now.getlinked.tvremote.domain.TvRemoteMessages
import now.getlinked.tvremote.domain.TvScreen

/** What the TV remote screen asks of its presenter. */
sealed interface TvRemoteEvent {
    data class Press(val key: TvKey) : TvRemoteEvent
    data class Launch(val app: String) : TvRemoteEvent
    data class Type(val text: String) : TvRemoteEvent
    /** Turn the app grid's editing on or off. */
    data class Editing(val on: Boolean) : TvRemoteEvent
    /** Give up waiting for the TV to wake. */
    data object CancelRequest : TvRemoteEvent
    data object CloseSheet : TvRemoteEvent
    /** Play a file from this device on the TV. */
    data object PlayOnTv : TvRemoteEvent
}

class TvRemotePresenter(
    private val link: LinkChannel,
    /** The name shown for a TV. */
    private val name: (String) -> String,
    scope: CoroutineScope,
    /** Who shared a TV with us; null for our own. */
    private val sharedBy: (String) -> TvSharedBy? = { null },
    /** The TVs this device can play on; none where it can't play on a TV. */
    playable: Flow<Set<String>> = flowOf(emptySet()),
    /** Picks what to play and plays it on the TV. */
    private val playOnTv: (Fingerprint) -> Unit = {},
) {
    /** What one TV last reported, and this remote's own marks for it. */
    private data class Tv(
        val limit: TvKeysLimit? = null,
        val apps: List<TvRemoteApp> = emptyList(),
        val screenOn: Boolean? = null,
        val power: TvPower = TvPower.Idle,
        val editing: Boolean = false,
    )

    private val tvs = MutableStateFlow<Map<String, Tv>>(emptyMap())
    private val shown = MutableStateFlow<Fingerprint?>(null)

    /** The TV the remote window shows; null while it is closed. */
    val window: StateFlow<Fingerprint?> = shown.asStateFlow()

    private val registration: LinkRegistration = link.handleInBackground(TvRemoteMessages) { peer, message ->
        received(peer.fingerprint.value, message)
    }

    /** Every TV that has reported to this remote, as the screen draws it. */
    val states: StateFlow<Map<String, TvRemoteUiState>> =
        combine(tvs, link.connected, playable) { all, peers, plays ->
            all.mapValues { (id, tv) ->
                val online = peers.any { it.fingerprint.value == id }
                TvRemoteUiState(
                    name = name(id),
                    phase = if (online) TvRemotePhase.Connected else TvRemotePhase.NotConnected,
                    limit = tv.limit,
                    apps = tv.apps,
                    editing = tv.editing,
                    power = tv.power,
                    sharedBy = sharedBy(id),
                    screenOn = tv.screenOn,
                    canPlay = id in plays,
                )
            }
        }.stateIn(scope, SharingStarted.Eagerly, emptyMap())

    /** Shows [tv] in the remote window and asks for the icons it still lacks. */
    fun openWindow(tv: Fingerprint) {
        shown.value = tv
        val missing = tvs.value[tv.value]?.apps?.filter { it.icon == null }?.map { it.id }.orEmpty()
        if (missing.isNotEmpty()) link.send(tv, TvRemoteMessages, TvRemoteMessage.Icons(missing))
    }

    fun closeWindow() {
        shown.value = null
    }

    fun onEvent(key: String, event: TvRemoteEvent) {
        val tv = Fingerprint(key)
        when (event) {
            is TvRemoteEvent.Press -> {
                val sent = link.send(tv, TvRemoteMessages, TvRemoteMessage.Press(event.key.wire))
                // Asking a dark screen to power on waits for it to report itself on.
                if (event.key == TvKey.PowerOn) change(key) { it.copy(power = if (sent) TvPower.Waking else TvPower.CantWake) }
            }
            is TvRemoteEvent.Launch -> link.send(tv, TvRemoteMessages, TvRemoteMessage.Launch(event.app))
            is TvRemoteEvent.Type -> link.send(tv, TvRemoteMessages, TvRemoteMessage.Text(event.text))
            is TvRemoteEvent.Editing -> change(key) { it.copy(editing = event.on) }
            TvRemoteEvent.CancelRequest -> change(key) { it.copy(power = TvPower.Idle) }
            TvRemoteEvent.CloseSheet -> if (shown.value == tv) closeWindow()
            TvRemoteEvent.PlayOnTv -> playOnTv(tv)
        }
    }

    fun close() = registration.cancel()

    private fun received(tv: String, message: TvRemoteMessage) {
        when (message) {
            is TvRemoteMessage.Status -> change(tv) { old ->
                val icons = old.apps.associate { it.id to it.icon }
                val screenOn = TvScreen.on(message.screen)
                old.copy(
                    limit = TvKeysLimit.fromWire(message.limit),
                    apps = message.apps.map { TvRemoteApp(it.id, it.name, icons[it.id]) },
                    screenOn = screenOn,
                    // A screen reported on ends the wait for it to wake.
                    power = if (screenOn == true) TvPower.Idle else old.power,
                )
            }
            is TvRemoteMessage.Icon -> {
                val image = decode(message.data) ?: return
                change(tv) { old -> old.copy(apps = old.apps.map { if (it.id == message.app) it.copy(icon = image) else it }) }
            }
            // Keys, launches, text and icon requests go the other way.
            else -> Unit
        }
    }

    private fun change(tv: String, how: (Tv) -> Tv) = tvs.update { it + (tv to how(it[tv] ?: Tv())) }

    private fun decode(data: String): ImageBitmap? = runCatching {
        org.jetbrains.skia.Image.makeFromEncoded(Base64.decode(data)).toComposeImageBitmap()
    }.getOrNull()
}
