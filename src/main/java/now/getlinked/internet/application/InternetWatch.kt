/*
 * Keeps whether this device reaches the internet: asks the check at start and then now and
 * again, and publishes the answer.
 */
package now.getlinked.internet.application

import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import now.getlinked.internet.domain.InternetState
import now.getlinked.internet.ports.InternetCheck

/** Whether this device reaches the internet, asked of [check] every [every]. Online until asked. */
class InternetWatch(
    private val check: InternetCheck,
    private val scope: CoroutineScope,
    private val every: Duration = EVERY,
) {
    private val mutableState = MutableStateFlow(InternetState.Online)
    val state: StateFlow<InternetState> = mutableState.asStateFlow()

    fun start(): Job = scope.launch {
        while (true) {
            mutableState.value = if (check.reachable()) InternetState.Online else InternetState.Offline
            delay(every)
        }
    }

    companion object {
        val EVERY: Duration = 30.seconds
    }
}
