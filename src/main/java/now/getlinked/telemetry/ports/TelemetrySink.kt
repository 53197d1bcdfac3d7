/*
 * A port between the code that produces telemetry and the place it is sent; None implements every
 * method as a no-op, so it can stand in wherever recording must be off.
 */
package now.getlinked.telemetry.ports

/** A destination for telemetry: users, keys, breadcrumbs, events, screens and failures. */
interface TelemetrySink {
    fun enable(enabled: Boolean)

    fun user(id: String?)

    fun key(name: String, value: String)

    fun breadcrumb(line: String)

    /**
     * Text parameters and numeric ones arrive as separate maps, of Strings and of Longs.
     */
    fun event(
        name: String,
        params: Map<String, String>,
        numbers: Map<String, Long>,
    )

    fun screen(name: String)

    fun failure(
        error: Throwable,
        keys: Map<String, String>,
    )

    fun reset()

    /** Records nothing. */
    object None : TelemetrySink {
        // Each override ignores its arguments, so the order and repetition of calls never matter.
        override fun enable(enabled: Boolean) {}

        override fun user(id: String?) {}

        override fun key(name: String, value: String) {}

        override fun breadcrumb(line: String) {}

        override fun event(
            name: String,
            params: Map<String, String>,
            numbers: Map<String, Long>,
        ) {
        }

        override fun screen(name: String) {}

        override fun failure(
            error: Throwable,
            keys: Map<String, String>,
        ) {
        }

        override fun reset() {}
    }
}
