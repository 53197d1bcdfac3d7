/*
 * Fixed connection timing settings; the _MS values are milliseconds.
 */
package now.getlinked.link.domain

object RtcTimings {
    const val CONTINUAL_GATHERING = true
    const val RECEIVING_TIMEOUT_MS = 2_500
    const val BACKUP_PAIR_PING_MS = 25_000
    const val UNWRITABLE_AFTER_MS = 3_000
}
