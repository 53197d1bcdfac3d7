/*
 * Reduces arbitrary text to a short lowercase label of letters, digits and underscores. The label
 * is wrapped in a type whose equality, hash and string form depend only on that label. The
 * constructor is private, so every instance comes from of or is Other.
 */
package now.getlinked.linkhealth.domain

/**
 * A sanitized, wire-safe code built from arbitrary text.
 * @property label the sanitized code string
 */
class HealthCode private constructor(override val label: String) : HealthLabel {

    override fun equals(other: Any?): Boolean = other is HealthCode && other.label == label

    override fun hashCode(): Int = label.hashCode()

    override fun toString(): String = label

    companion object {

        /** Upper bound on a sanitized label body. */
        const val MAX_LENGTH: Int = 32

        /** The fallback code when nothing survives sanitizing. */
        val Other: HealthCode = HealthCode("other")

        /**
         * Sanitizes any incoming text into a wire-safe [HealthCode].
         *
         * Lowercases, keeps `a-z 0-9 _`, maps spaces / `.` / `-` to `_`, drops everything else,
         * stops once [MAX_LENGTH] characters are kept, then trims edge underscores. Text that
         * reduces to an empty label maps to [Other].
         *
         * @param text the raw, untrusted text
         * @return the sanitized code, or [Other] when nothing survives
         */
        fun of(text: String): HealthCode {
            val cleaned = buildString {
                for (c in text.lowercase()) {
                    // The cap counts only kept characters, so dropped ones do not use it up.
                    // Trimming happens afterwards, so a result can be shorter than the cap. For
                    // example, "Wi-Fi Lost!" becomes "wi_fi_lost".
                    if (length >= MAX_LENGTH) break
                    when (c) {
                        in 'a'..'z', in '0'..'9', '_' -> append(c)
                        ' ', '.', '-' -> append('_')
                    }
                }
            }.trim('_')
            // Text such as "--" or "***", or letters outside a-z, reduces to nothing and becomes
            // Other.
            return if (cleaned.isEmpty()) Other else HealthCode(cleaned)
        }

        /**
         * Builds a [HealthCode] from the text of a [label], sanitized like any other text.
         *
         * @param label the label to convert
         * @return the sanitized [HealthCode]
         */
        fun of(label: HealthLabel): HealthCode = of(label.label)
    }
}
