/*
 * Decides when to run the camera from two demands, apps using it and the preview being open. When
 * apps start using it, `start` is called unless the camera was declined or is already running. A
 * stop is scheduled only for a capture this class started, once neither demand remains, and runs
 * after `linger`. `manual` and `ended` give up ownership and drop any pending stop.
 */
package now.getlinked.camera.application

import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Decides, on its own, when the local camera should actually be running.
 *
 * Apps using the camera start it. Once no app uses it and the preview is closed,
 * it stops after waiting out [linger] rather than at the instant the device goes quiet.
 */
class WebcamDemand(
    private val scope: CoroutineScope,
    private val running: () -> Boolean,
    private val start: () -> Boolean,
    private val stop: () -> Unit,
    private val linger: Duration = LINGER,
) {
    var appsUsing = false
        private set
    var previewOpen = false
        private set
    /**
     * True only when `start` reported success here, so `settle` never stops a capture this class
     * did not start.
     */
    var started = false
        private set

    /**
     * Said no. Remembered rather than retried, until apps start using the camera again.
     */
    var declined = false
        private set

    private var stopping: Job? = null

    fun apps(inUse: Boolean) {
        // A repeated report with the same value is ignored, so a duplicate true does not clear
        // `declined`.
        if (inUse == appsUsing) return
        appsUsing = inUse
        if (inUse) {
            // In use again, so a pending stop is called off.
            stopping?.cancel()
            declined = false
            startIfWanted()
        } else {
            settle()
        }
    }

    fun preview(open: Boolean) {
        // Opening the preview never starts the camera. It only cancels a pending stop.
        previewOpen = open
        if (open) {
            // Looking again is asking again.
            stopping?.cancel()
        } else {
            settle()
        }
    }

    /** Try starting again while apps still want the camera. */
    fun retry() {
        // This has no effect while `declined` is true, because `startIfWanted` checks it.
        if (appsUsing) startIfWanted()
    }

    /**
     * The settings switch took over: the capture is no longer ours and a pending stop is
     * dropped. Switching off while apps use the camera counts as declining.
     */
    fun manual(on: Boolean) {
        started = false
        // Switching off while apps use the camera sets this to true. Switching on, or switching
        // off with no apps, sets it to false.
        declined = !on && appsUsing
        stopping?.cancel()
    }

    /**
     * The camera died out from under us: it was unplugged, or this machine went to sleep.
     */
    fun ended() {
        started = false
        stopping?.cancel()
    }

    private fun startIfWanted() {
        // If the camera is already running, for example through the settings switch, `started` is
        // left unchanged.
        if (!declined && !running()) started = start()
    }

    private fun settle() {
        if (!started || appsUsing || previewOpen) return
        // Only one pending stop exists at a time. A new one replaces the old.
        stopping?.cancel()
        stopping = scope.launch {
            delay(linger)
            // Rechecked after the delay, because apps or the preview may have asked again in the
            // meantime.
            if (started && !appsUsing && !previewOpen) {
                started = false
                stop()
            }
        }
    }

    companion object {
        val LINGER = 5.seconds
    }
}
