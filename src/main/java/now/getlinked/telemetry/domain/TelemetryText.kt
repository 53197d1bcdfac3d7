package now.getlinked.telemetry.domain

/**
 * Turns names and values into the plain text telemetry records: tokens (lowercase letters, digits,
 * dots, dashes and underscores), analytics names (letters, digits and underscores, starting with a
 * letter, at most [ANALYTICS_NAME_LENGTH] characters) and value texts.
 */
object TelemetryText {
    const val ANALYTICS_NAME_LENGTH = 40

    /** [name] as a token: camel case split with underscores, lowercased, any other character an underscore. */
    fun token(name: String): String =
        name.trim()
            .replace(Regex("([a-z0-9])([A-Z])"), "$1_$2")
            .lowercase()
            .replace(Regex("[^a-z0-9._-]+"), "_")
            .trim('_')
            .ifEmpty { "unknown" }

    /** [name] as an analytics event or parameter name. */
    fun analyticsName(name: String): String {
        val plain = token(name).replace(Regex("[^a-z0-9_]+"), "_").trim('_')
        val named = if (plain.firstOrNull()?.isLetter() == true) plain else "x_$plain"
        return named.take(ANALYTICS_NAME_LENGTH).trimEnd('_')
    }

    /** The text a value is recorded as; null for no value. Enums and trace ids go by their names. */
    fun value(value: Any?): String? = when (value) {
        null -> null
        is TraceId -> value.value
        is Enum<*> -> token(value.name)
        is String -> value
        is Number, is Boolean, is Char -> value.toString()
        else -> eventName(value)
    }

    /** The token of an event object: its class name, never its content. */
    fun eventName(event: Any): String = token(event::class.simpleName ?: "event")
}
