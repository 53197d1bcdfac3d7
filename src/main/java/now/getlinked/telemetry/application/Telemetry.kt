/*
 * Shapes UI and operation records and passes them to whichever sink was installed, gated by one
 * enabled flag. Most reporting methods return early while disabled, but screen tracking and action
 * trace ids still update, so records are correct as soon as collection is turned on. A record's
 * trace comes first from the local slot set by within or a coroutine context, otherwise from the
 * last action if it is younger than ACTION_WINDOW. Until install runs, the sink is
 * TelemetrySink.None and reporting is off.
 */
package now.getlinked.telemetry.application

import kotlin.coroutines.CoroutineContext
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlin.time.TimeMark
import kotlin.time.TimeSource
import now.getlinked.telemetry.domain.TelemetryText
import now.getlinked.telemetry.domain.TraceId
import now.getlinked.telemetry.ports.TelemetrySink

/**
 * Reports pseudonymous, non-sensitive field telemetry through the installed [TelemetrySink].
 *
 * Every record carries a trace id so a report can be followed around a loop. It names the action
 * that caused it; work without an id of its own inherits the trace of the most recent action.
 */
public object Telemetry {
    /**
     * Volatile so a sink installed on one thread is seen by reporters on others; every call reads
     * it fresh.
     */
    @Volatile
    private var sink: TelemetrySink = TelemetrySink.None

    /**
     * Starts false, so nothing is reported before install or setEnabled turns collection on.
     */
    @Volatile
    private var enabled = false

    /** The screen the user is on, as last set by [screen]. */
    @Volatile
    public var currentScreen: String? = null
        /**
         * Only screen and reset write this, so it holds a token or null, never a raw name.
         */
        private set

    /**
     * Holds the trace as its string value; within and context write it, and current reads it
     * before lastAction.
     */
    private val local = TraceLocal()

    /** The most recent action, and when it landed — see [current]. */
    @Volatile
    private var lastAction: Pair<TraceId, TimeMark>? = null

    /** Source of the marks that time [ACTION_WINDOW]. */
    public var timeSource: TimeSource = TimeSource.Monotonic

    /** The active sink. */
    public val currentSink: TelemetrySink get() = sink

    /** Installs the adapter and its initial enablement. */
    public fun install(sink: TelemetrySink, enabled: Boolean) {
        // The sink is swapped before setEnabled, so the enable call reaches the new adapter, not
        // the old one.
        this.sink = sink
        setEnabled(enabled)
    }

    /** Whether telemetry is currently enabled. */
    public fun isEnabled(): Boolean = enabled

    /** Turn collection on or off. */
    public fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
        // The adapter is told as well, so it can start or stop its own collection.
        sink.enable(enabled)
    }

    /** Identify the current (pseudonymous) account, or clear it on sign-out. */
    public fun identify(pseudonym: String?) {
        // A null pseudonym passes through as null, clearing the user on the sink.
        sink.user(pseudonym?.let(TelemetryText::token))
    }

    /** Clears local identity and scope. */
    public fun accountDeleted() {
        sink.user(null)
        // Neither step checks enabled, so deletion reaches the sink even while telemetry is off.
        sink.reset()
    }

    /** A non-sensitive grouping key (platform, app version). */
    public fun key(name: String, value: Any?) {
        // A value with no text form is dropped without calling the sink; this is not gated by
        // enabled.
        val text = TelemetryText.value(value) ?: return
        sink.key(TelemetryText.token(name), text)
    }

    /** Which screen the user is on, set once per navigation. */
    public fun screen(name: String) {
        val screen = TelemetryText.token(name)
        // Repeat calls for the same screen are ignored, so one navigation yields one breadcrumb.
        if (screen == currentScreen) return
        currentScreen = screen
        // The screen is kept even while disabled, so later press and action records still name it.
        if (!enabled) return
        sink.breadcrumb("screen ${screen}")
        sink.screen(screen)
    }

    /**
     * step and measure cut each analytics value and the step name to this many characters;
     * breadcrumbs and failure keys are not cut.
     */
    public const val MAX_PARAM_LENGTH = 100
    /**
     * How long an action's trace is inherited by work that has no trace of its own.
     */
    public val ACTION_WINDOW: Duration = 3.seconds

    /** A control the user pressed, by kind. Never its label. */
    public fun press(kind: String) {
        if (!enabled) return
        // A null currentScreen is dropped by line, leaving only the control in the record.
        sink.breadcrumb(line("press", listOf("control" to kind, "screen" to currentScreen)))
    }

    /**
     * Starts a trace for the action [event] names, and returns its id so the call site can put it
     * on the network call that action causes.
     *
     * The id is returned and kept even while telemetry is disabled.
     */
    public fun action(event: Any): TraceId = action(TelemetryText.eventName(event))

    /** Starts a trace for the action called [name] and returns its id. */
    public fun action(name: String): TraceId {
        // Stored in lastAction before the enabled check, so current keeps returning it for
        // ACTION_WINDOW even while disabled.
        val trace = TraceId.random()
        // The action sets the trace before the effects it sets off are attached, so they inherit it.
        lastAction = trace to timeSource.markNow()
        if (!enabled) return trace
        val action = TelemetryText.token(name)
        sink.breadcrumb(line("action $action", listOf("screen" to currentScreen, "tr" to trace)))
        // listOfNotNull drops the screen pair when no screen is set.
        val params = listOfNotNull("action" to action, currentScreen?.let { "screen" to it }, "trace" to trace.value).toMap()
        sink.event("ui_action", params, emptyMap())
        return trace
    }

    /** One forward step of an operation, optionally also reported as the analytics [event]. */
    public fun step(name: String, vararg attrs: Pair<String, Any?>, event: String? = null) {
        if (!enabled) return
        // May be null; line then drops the tr attribute from the breadcrumb.
        val trace = current()
        val all = attrs.toList() + ("tr" to trace)
        sink.breadcrumb(line(TelemetryText.token(name), all))
        if (event != null) {
            // The breadcrumb key tr becomes trace here, values with no text form are dropped, and
            // step is added last, so it overwrites any attribute with the same key.
            val params = all.mapNotNull { (key, value) ->
                TelemetryText.value(value)?.let { TelemetryText.analyticsName(if (key == "tr") "trace" else key) to it.take(MAX_PARAM_LENGTH) }
            }.toMap() + ("step" to TelemetryText.token(name).take(MAX_PARAM_LENGTH))
            sink.event(TelemetryText.analyticsName(event), params, emptyMap())
        }
    }

    /** A measured phase and how it ended, with its [numbers]. */
    public fun measure(event: String, step: String, attrs: List<Pair<String, Any?>>, numbers: Map<String, Long>) {
        if (!enabled) return
        val trace = current()
        val stepName = TelemetryText.token(step)
        // The numbers appear in the breadcrumb line but reach the event separately, with only
        // their keys renamed and their values never cut.
        sink.breadcrumb(line(stepName, attrs + numbers.toList() + ("tr" to trace)))
        val params = (attrs + ("trace" to trace)).mapNotNull { (key, value) ->
            TelemetryText.value(value)?.let { TelemetryText.analyticsName(key) to it.take(MAX_PARAM_LENGTH) }
        }.toMap() + ("step" to stepName.take(MAX_PARAM_LENGTH))
        sink.event(TelemetryText.analyticsName(event), params, numbers.mapKeys { TelemetryText.analyticsName(it.key) })
    }

    /** An error that has been handled rather than thrown. */
    public fun failure(error: Throwable, where: String, vararg attrs: Pair<String, Any?>) {
        if (!enabled) return
        val trace = current()
        val all = attrs.toList() + listOf("where" to where, "tr" to trace, "screen" to currentScreen)
        // Keys go through token rather than analyticsName and values are not cut; these are the
        // keys attached to the failure.
        val keys = all.mapNotNull { (key, value) -> TelemetryText.value(value)?.let { TelemetryText.token(key) to it } }.toMap()
        sink.breadcrumb(line("failure ${TelemetryText.token(where)}", listOf("error" to error::class.simpleName, "tr" to trace)))
        sink.failure(error, keys)
        // Anonymous classes have no simpleName, so the fallback keeps the error parameter present.
        val simpleName = error::class.simpleName ?: "Throwable"
        val params = listOfNotNull("where" to TelemetryText.token(where), "error" to TelemetryText.token(simpleName), trace?.let { "trace" to it.value }).toMap()
        sink.event("app_error", params, emptyMap())
    }

    /**
     * The id of the operation underway, if any: the one set by [within] or carried by the context,
     * otherwise the most recent action if it landed within [ACTION_WINDOW].
     */
    public fun current(): TraceId? {
        // An id set through within or a context wins even if an action landed more recently.
        TraceId.parse(local.get())?.let { return it }
        val (trace, at) = lastAction ?: return null
        // The check is strict: with the 3-second window, an action marked at 0 s is still returned
        // at 2.9 s but not at 3 s.
        return trace.takeIf { at.elapsedNow() < ACTION_WINDOW }
    }

    /** Runs [block] with [trace] as the id of the operation underway, restoring the previous one afterwards. */
    public fun <T> within(trace: TraceId?, block: () -> T): T {
        // A null trace leaves whatever trace is already set in place.
        if (trace == null) return block()
        val before = local.get()
        local.set(trace.value)
        // finally restores the prior value even when block throws, so nested calls unwind in
        // order.
        return try { block() } finally { local.set(before) }
    }

    /** A coroutine context carrying [trace], which defaults to the one current at call time. */
    public fun context(trace: TraceId? = current()): CoroutineContext = local.context(trace?.value)

    /** Forgets the current screen, the last action and the trace set on this thread. */
    public fun reset() {
        // Touches neither the sink, enabled nor the sink's user; accountDeleted clears the sink
        // side.
        currentScreen = null
        lastAction = null
        local.set(null)
    }

    /** Renders a recording line, dropping attributes without a value. */
    private fun line(name: String, attrs: List<Pair<String, Any?>>): String =
        buildString {
            // An empty name renders as step, so a line never starts with a space.
            append(name.ifEmpty { "step" })
            for ((key, value) in attrs) {
                // A value with no text form, such as a null screen or trace, is skipped with its
                // key.
                val text = TelemetryText.value(value) ?: continue
                append(' ').append(TelemetryText.token(key)).append('=').append(text)
            }
        }
}
