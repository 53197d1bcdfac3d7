/*
 * Resolves a raw stream label to a labelled enum member by exact, case-sensitive match.
 */
package now.getlinked.linkhealth.domain

/**
 * Which product surface a [HealthEvent] belongs to, with a `None` member for
 * events that carry no stream, so that case has a named slot instead of a
 * null string.
 */
public enum class HealthStream(override val label: String) : HealthLabel {
    Remote("remote"),
    Extend("extend"),
    Mirror("mirror"),
    Camera("camera"),
    ScreenShare("screen_share"),
    Terminal("terminal"),
    Sound("sound"),
    /**
     * None also absorbs null and every unmatched label, so "Remote" with a capital letter lands
     * here, not on Remote.
     */
    None("none"),
    ;

    public companion object {
        /** The [HealthStream] for a raw dimension [label], else [None]. */
        public fun of(label: String?): HealthStream =
            entries.firstOrNull { it.label == label } ?: None
    }
}
