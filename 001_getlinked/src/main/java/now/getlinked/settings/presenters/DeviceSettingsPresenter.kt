package now.getlinked.settings.presenters

import kotlin.time.Clock

/** Wall-clock time in epoch milliseconds. */
private fun wallClockMs(): Long = Clock.System.now().toEpochMilliseconds()
