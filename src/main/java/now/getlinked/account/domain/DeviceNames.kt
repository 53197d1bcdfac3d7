package now.getlinked.account.domain

/** Rules for a device name the person typed. */
object DeviceNames {
    /** The longest name kept, in characters. */
    const val MAX_LENGTH = 40

    /** The name trimmed, inner runs of whitespace made one space and cut to [MAX_LENGTH]; null when nothing is left. */
    fun clean(name: String): String? =
        name.trim().replace(Regex("\\s+"), " ").take(MAX_LENGTH).trimEnd().takeIf { it.isNotEmpty() }
}
