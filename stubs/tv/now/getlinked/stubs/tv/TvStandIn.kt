/*
 * The TV stand-in (a device): an Android TV on this machine. It runs the phone app's composition
 * root in the TV form (the same Android app), so it signs in to the account on the cloud the
 * settings name and plugs into the Mac's cable as the phone does, and it serves the project's
 * TvRemoteHost on RecordingTvControls: a TV that keeps the keys, text, volume, power and app in
 * front it is given, and writes each to the log; StandInTvPlayer is its player for Play on TV (the
 * files and links a sender offers, kept in the data folder).
 */
package now.getlinked.stubs.tv

import java.io.File
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import now.getlinked.account.domain.AccountState
import now.getlinked.link.domain.ChannelId
import now.getlinked.link.domain.DeviceForm
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.ports.LinkChannel
import now.getlinked.link.ports.handleInBackground
import now.getlinked.link.ports.send
import now.getlinked.phone.PhoneApp
import now.getlinked.phone.PhoneConfig
import now.getlinked.share.domain.ShareMessages
import now.getlinked.tvplay.domain.PlayAction
import now.getlinked.tvplay.domain.PlayKind
import now.getlinked.tvplay.domain.PlayMessage
import now.getlinked.tvplay.domain.PlayMessages
import now.getlinked.tvplay.domain.PlayPhase
import now.getlinked.tvremote.application.TvRemoteHost
import now.getlinked.tvremote.domain.TvApp
import now.getlinked.tvremote.domain.TvKey
import now.getlinked.tvremote.domain.TvKeysLimit
import now.getlinked.tvremote.ports.TvControls

/** The TV's controls: what the remote does is kept here; [changed] hears each change the remotes should see. */
class RecordingTvControls(private val log: (String) -> Unit = {}) : TvControls {
    var changed: () -> Unit = {}
    override val limit: TvKeysLimit? = null
    override var screenOn: Boolean? = true
        private set
    val pressed: MutableList<TvKey> = java.util.concurrent.CopyOnWriteArrayList()
    var typed = ""
        private set
    var volume = 20
        private set
    var muted = false
        private set

    /** The app in front; null on the home screen. */
    var inFront: String? = null
        private set

    override fun apps() = APPS

    override fun press(key: TvKey) {
        pressed += key
        when (key) {
            TvKey.PowerOn, TvKey.PowerOff -> screenOn = key == TvKey.PowerOn
            TvKey.VolumeUp -> volume = (volume + 1).coerceAtMost(100)
            TvKey.VolumeDown -> volume = (volume - 1).coerceAtLeast(0)
            TvKey.Mute -> muted = !muted
            TvKey.Home, TvKey.Back -> inFront = null
            else -> {}
        }
        log("tv: ${key.wire} (screen ${if (screenOn == true) "on" else "off"}, volume $volume${if (muted) ", muted" else ""})")
        if (key.isPower) changed()
    }

    override fun launch(app: String) {
        inFront = app
        log("tv: $app in front")
    }

    override fun type(text: String) {
        typed += text
        log("tv: typed \"$text\"")
    }

    override fun icon(app: String): ByteArray? = null

    private companion object {
        val APPS = listOf(TvApp("tube", "Tube"), TvApp("films", "Films"), TvApp("music", "Music"))
    }
}

/**
 * The TV's player: takes what a sender offers (a file, streamed on the play-data channel, or a
 * link), keeps the file in [folder], follows the sender's controls and reports its phase back.
 */
class StandInTvPlayer(private val link: LinkChannel, private val folder: File, private val log: (String) -> Unit = {}) {
    /** One play: what was offered, the bytes taken and where the player stands. */
    class Play(val from: Fingerprint, val offer: PlayMessage.Offer, val file: File?) {
        @Volatile var received = 0L
        @Volatile var phase = PlayPhase.Loading
        @Volatile var atMs = 0L
        /** The sender said every byte was sent; the bytes still on their way may not all be in. */
        @Volatile var done = false

        /** Every byte offered is in. */
        val whole: Boolean get() = received >= (offer.size ?: 0L)
    }

    val plays: MutableMap<Int, Play> = ConcurrentHashMap()

    private val registrations = listOf(
        link.handleInBackground(PlayMessages) { peer, message -> received(peer.fingerprint, message) },
        link.handleInBackground(ChannelId.playData) { peer, body ->
            val chunk = ShareMessages.parseChunk(body) ?: return@handleInBackground
            val play = plays[chunk.id]?.takeIf { it.from == peer.fingerprint && it.file != null } ?: return@handleInBackground
            play.file!!.appendBytes(chunk.bytes)
            // The data channel is read apart from the messages: the last bytes may come in after Done.
            val complete = synchronized(play) { play.received += chunk.bytes.size; play.done && play.whole }
            link.send(play.from, PlayMessages, PlayMessage.Ack(chunk.id, play.received))
            if (complete) phase(play, PlayPhase.Playing)
        },
    )

    private fun received(from: Fingerprint, message: PlayMessage) {
        if (message is PlayMessage.Offer) return offered(from, message)
        val play = plays[message.id]?.takeIf { it.from == from } ?: return
        when (message) {
            // Every byte is in: the file plays from its start (once the last ones have come in).
            is PlayMessage.Done -> if (synchronized(play) { play.done = true; play.whole }) phase(play, PlayPhase.Playing)
            is PlayMessage.Control -> when (PlayAction.fromWire(message.action)) {
                PlayAction.Play -> phase(play, PlayPhase.Playing)
                PlayAction.Pause -> phase(play, PlayPhase.Paused)
                PlayAction.Seek -> {
                    play.atMs = message.at ?: play.atMs
                    phase(play, play.phase)
                }
                PlayAction.Stop -> phase(play, PlayPhase.Ended)
                null -> {}
            }
            else -> {}
        }
    }

    private fun offered(from: Fingerprint, offer: PlayMessage.Offer) {
        val kind = PlayKind.fromWire(offer.kind)
        if (kind == null || (kind == PlayKind.Link) == (offer.url == null)) {
            link.send(from, PlayMessages, PlayMessage.Decline(offer.id, "unsupported"))
            return
        }
        val file = if (offer.url != null) null else File(folder.apply { mkdirs() }, "${offer.id}-${File(offer.name ?: "play").name}").apply { writeBytes(ByteArray(0)) }
        val play = Play(from, offer, file)
        plays[offer.id] = play
        log("tv: playing ${offer.url ?: offer.name} from ${from.value}")
        link.send(from, PlayMessages, PlayMessage.Accept(offer.id))
        // A link plays at once; a file once its bytes are in.
        phase(play, if (file == null) PlayPhase.Playing else PlayPhase.Loading)
    }

    private fun phase(play: Play, phase: PlayPhase) {
        play.phase = phase
        link.send(play.from, PlayMessages, PlayMessage.State(play.offer.id, phase.wire, at = play.atMs))
        if (phase.over) plays.remove(play.offer.id)
    }

    fun close() = registrations.forEach { it.cancel() }
}

/** The TV: the Android app's root in the TV form with the remote's host on [controls]. */
class TvStandIn(config: PhoneConfig, log: (String) -> Unit = System.err::println) : AutoCloseable {
    val app = PhoneApp(config.copy(form = DeviceForm.Tv))
    val controls = RecordingTvControls(log)
    val host = TvRemoteHost(app.link, controls, background = { work -> app.scope.launch { work() } })
    val player = StandInTvPlayer(app.link, config.dataDir.resolve("played"), log)

    init {
        controls.changed = host::changed
    }

    /** Links as the phone does; signed out, it signs in first (the cloud's sign-in page asks nothing). */
    fun start() {
        app.start()
        if (app.account.state.value !is AccountState.SignedIn) app.scope.launch(Dispatchers.IO) { app.account.signIn() }
    }

    override fun close() {
        host.close()
        player.close()
        app.stop()
    }
}

/** Runs the TV with the phone app's settings (`getlinked.deviceName` defaults to "Android TV"). */
fun main(): Unit = runBlocking {
    val tv = TvStandIn(PhoneConfig.fromSystem { System.getProperty(it) ?: "Android TV".takeIf { _ -> it == "getlinked.deviceName" } })
    Runtime.getRuntime().addShutdownHook(Thread(tv::close))
    tv.start()
    awaitCancellation()
}
