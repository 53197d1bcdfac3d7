/*
 * Builds the side panel's state from a gate flag and the incoming flows, and runs the polling that
 * feeds it. The open flag, the picture, stats, size and a grouped triple of arrival snapshot,
 * sending rate and delay are combined into one nullable state, shared eagerly in the given scope.
 * An init collector tracks the latest picture and closes the panel when the picture becomes null.
 * Opening switches sampling on and may start a once-a-second polling job; closing cancels that
 * job, resets the polled readings and switches sampling off.
 */
package now.getlinked.screen.presenters

import androidx.compose.runtime.internal.StabilityInferred

import kotlin.time.Duration.Companion.seconds

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

import now.getlinked.screen.domain.FrameArrival
import now.getlinked.screen.domain.LivePicture
import now.getlinked.screen.domain.PictureChoice
import now.getlinked.screen.domain.PictureRoute
import now.getlinked.screen.ui.PicturePanelEvent
import now.getlinked.screen.ui.PicturePanelUiState
import now.getlinked.screen.ui.PictureStats
import now.getlinked.stats.domain.DeviceStats

/**
 * State holder behind the live picture's side panel: [PicturePanelUiState] while the panel is open
 * and a picture is up. While the panel is open, [sampling] is switched on, and [arrival] and
 * [delayMs] are polled once a second.
 *
 * "Keep" hands the current picture's settings on and clears the one-off choice.
 */
@StabilityInferred(parameters = 0)
class PicturePanelPresenter(
    private val scope: CoroutineScope,
    picture: Flow<LivePicture?>,
    stats: Flow<DeviceStats>,
    size: Flow<Pair<Int, Int>?>,
    private val choose: (PictureChoice?) -> Unit,
    private val keep: (PictureRoute, PictureChoice) -> Unit,
    private val sampling: (Boolean) -> Unit = {},
    /** The stream's arrival clock, polled while the panel is open. */
    private val arrival: (() -> FrameArrival.Snapshot?)? = null,
    /** The sending rate in kbps, if known. */
    sendingKbps: Flow<Int?> = flowOf(null),
    /** The picture's own delay, polled while the panel is open. */
    private val delayMs: (() -> Long?)? = null,
) {
    // Gate for the whole state: while false the combined state is null, whatever the other flows
    // emit.
    private val open = MutableStateFlow(false)
    // Last polled readings; close resets both to null, so a reopened panel never shows readings
    // from an earlier opening.
    private val arrived = MutableStateFlow<FrameArrival.Snapshot?>(null)
    private val delayed = MutableStateFlow<Long?>(null)
    private var reader: Job? = null

    // The typed combine overload takes at most five flows, so the three reading flows are first
    // combined into a Triple and destructured in the lambda.
    /** Everything there is to draw — null while closed. */
    val state: StateFlow<PicturePanelUiState?> =
        combine(
            open,
            picture,
            stats,
            size,
            combine(arrived, sendingKbps, delayed) { a, s, d -> Triple(a, s, d) },
        ) { open, picture, stats, size, (arrived, kbps, delay) ->
            if (open && picture != null) {
                PicturePanelUiState(
                    picture = picture,
                    stats = PictureStats.of(picture, stats, size, arrived, kbps, delay),
                )
            } else {
                null
            }
        }.stateIn(scope, SharingStarted.Eagerly, null)

    // Mirrors the newest picture so Keep can read it synchronously, without collecting the flow.
    private var latest: LivePicture? = null

    init {
        picture
            .onEach {
                latest = it
                // Close the panel when the picture goes away.
                if (it == null && open.value) close()
            }.launchIn(scope)
    }

    fun open() {
        // Guard so a second open neither calls sampling(true) again nor starts a second polling
        // job.
        if (open.value) return
        open.value = true
        sampling(true)
        // Poll the readers once a second while the panel is open.
        if (arrival != null || delayMs != null) {
            reader =
                scope.launch {
                    // Each tick reads both readers and then waits a second, so the first readings
                    // arrive as soon as the job runs; the loop ends only by cancellation from
                    // close or of the scope.
                    while (true) {
                        arrived.value = arrival?.invoke()
                        delayed.value = delayMs?.invoke()
                        delay(1.seconds)
                    }
                }
        }
    }

    fun onEvent(event: PicturePanelEvent) {
        when (event) {
            is PicturePanelEvent.Choose -> {
                choose(event.choice)
            }

            PicturePanelEvent.BackToAuto -> {
                // An explicit auto choice, unlike `choose(null)`.
                choose(PictureChoice())
            }

            PicturePanelEvent.Keep -> {
                // With no picture seen yet, or after it went null, Keep does nothing and the
                // one-off choice is left as it is.
                latest?.let {
                    keep(PictureRoute.of(it.route), it.choice)
                    // The choice is kept now, so clear the one-off choice.
                    choose(null)
                }
            }

            PicturePanelEvent.Close -> {
                close()
            }
        }
    }

    private fun close() {
        // Guard so sampling(false) is called once for each open, even when Close and a vanished
        // picture both close the panel.
        if (!open.value) return
        open.value = false
        reader?.cancel()
        reader = null
        arrived.value = null
        delayed.value = null
        sampling(false)
    }
}
