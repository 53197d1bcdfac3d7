package now.getlinked.telemetry.application

import kotlinx.coroutines.CoroutineDispatcher

/** On the JVM the dispatcher is returned unchanged. */
internal fun CoroutineDispatcher.keepingTrace(): CoroutineDispatcher = this
