package now.getlinked.flags.ui

import now.getlinked.flags.domain.FlagOverride

/** One flag on the Developer page: its remote value, the local override and the value in force. */
data class DeveloperFlagRow(
    val key: String,
    val title: String,
    val description: String,
    val remote: Boolean,
    val choice: FlagOverride,
    val enabled: Boolean,
)

/** What the Developer page asks. */
sealed interface DeveloperEvent {
    /** Override one flag, or hand it back to the remote value. */
    data class Choose(val key: String, val choice: FlagOverride) : DeveloperEvent

    data object ResetAll : DeveloperEvent

    /** The admin hash was copied. */
    data object HashCopied : DeveloperEvent
}
