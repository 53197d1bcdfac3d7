package now.getlinked.telemetry.application

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.asContextElement

/**
 * The trace id of the operation underway on this thread, as its string value. A coroutine started
 * with [context] carries the value onto whichever thread it resumes on.
 */
internal class TraceLocal {
    private val slot = ThreadLocal<String?>()

    fun get(): String? = slot.get()

    fun set(value: String?) = slot.set(value)

    /** A context element that puts [value] in this slot while the coroutine runs. */
    fun context(value: String?): CoroutineContext = slot.asContextElement(value)
}
