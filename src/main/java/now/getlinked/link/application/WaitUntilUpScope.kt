package now.getlinked.link.application

import kotlin.time.Duration
import kotlinx.coroutines.coroutineScope
import now.getlinked.link.ports.WakeWatch

/** Runs [waitUntilUpRace] under its own scope so it can cancel its racers. */
internal suspend fun waitUntilUpScope(
    woken: WakeWatch,
    wait: Duration,
    attempt: RtcAttempt,
): Boolean = coroutineScope { waitUntilUpRace(woken, wait, attempt) }
