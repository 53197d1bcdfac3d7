/*
 * The TV stand-in (a device): an Android TV on this machine. It runs the phone app's composition
 * root in the TV form (the same Android app), so it signs in to the account on the cloud the
 * settings name and plugs into the Mac's cable as the phone does, and it serves the project's
 * TvRemoteHost on RecordingTvControls: a TV that keeps the keys, text, volume, power and app in
 * front it is given, and writes each to the log.
 */
package now.getlinked.stubs.tv

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import now.getlinked.account.domain.AccountState
import now.getlinked.link.domain.DeviceForm
import now.getlinked.phone.PhoneApp
import now.getlinked.phone.PhoneConfig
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

/** The TV: the Android app's root in the TV form with the remote's host on [controls]. */
class TvStandIn(config: PhoneConfig, log: (String) -> Unit = System.err::println) : AutoCloseable {
    val app = PhoneApp(config.copy(form = DeviceForm.Tv))
    val controls = RecordingTvControls(log)
    val host = TvRemoteHost(app.link, controls, background = { work -> app.scope.launch { work() } })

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
