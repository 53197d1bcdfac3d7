/*
 * One-time codes (sign-in and verification codes) found in a peer's notifications.
 */
package now.getlinked.codes.domain

import now.getlinked.link.domain.Fingerprint

/** A code [peer] received in a notification of [app] at [at]. */
data class OneTimeCode(
    val peer: Fingerprint,
    val code: String,
    val app: String,
    val appName: String?,
    val at: Long,
)

/** Finds the code in a notification's text. */
object CodeFinder {
    private val WORD = Regex("(?i)\\b(code|passcode|otp|pin|verification|verify|einmal|código|code de)\\b")
    private val CODE = Regex("(?<![\\d-])(\\d{4,8}|\\d{3}-\\d{3})(?![\\d-])")

    /** The code in [text]: 4 to 8 digits (or 3-3 with a dash) in a text that speaks of a code. */
    fun find(text: String?): String? {
        if (text == null || !WORD.containsMatchIn(text)) return null
        return CODE.find(text)?.value?.replace("-", "")
    }
}
