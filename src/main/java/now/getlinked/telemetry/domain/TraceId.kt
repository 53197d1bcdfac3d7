/*
 * Validated trace id; values come only from random or parse, never from the constructor directly.
 */
package now.getlinked.telemetry.domain

import kotlin.random.Random

/** A trace id: 16 lowercase hex characters. */
@JvmInline
value class TraceId private constructor(val value: String) {
    init {
        require(isValid(value)) { "a trace id is 16 lowercase hex characters" }
    }

    companion object {
        /**
         * Masks each of the 8 bytes to 0..255 and pads it to two digits, so -1 gives ff and the
         * result has 16 characters.
         */
        fun random(random: Random = Random.Default): TraceId = TraceId(random.nextBytes(8).joinToString("") { (it.toInt() and 0xFF).toString(16).padStart(2, '0') })

        /** Rejects anything that is not 16 lowercase hex characters. */
        fun isValid(hex: String): Boolean = hex.length == 16 && hex.all { it in '0'..'9' || it in 'a'..'f' }

        /**
         * Null or invalid input returns null instead of letting init throw.
         */
        fun parse(hex: String?): TraceId? = hex?.takeIf(::isValid)?.let(::TraceId)
    }
}
