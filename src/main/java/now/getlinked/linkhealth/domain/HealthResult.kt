/*
 * Maps a success flag onto a two-value enum, so attempt outcomes carry the shared HealthLabel
 * string.
 */
package now.getlinked.linkhealth.domain

/** Whether an attempt succeeded. */
public enum class HealthResult(override val label: String) : HealthLabel {
    Ok("ok"),
    Failed("failed"),
    ;

    public companion object {
        /** [ok] → [Ok], otherwise [Failed]. */
        public fun of(ok: Boolean): HealthResult = if (ok) Ok else Failed
    }
}
