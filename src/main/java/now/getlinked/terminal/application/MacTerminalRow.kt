package now.getlinked.terminal.application

import now.getlinked.link.domain.Fingerprint

/** One terminal as a row in the terminal list. [folder] is the directory the
 *  shell is working in, null while it is not known. */
data class MacTerminalRow(
    val id: Int,
    val deviceName: String,
    val device: Fingerprint,
    val title: String,
    val startedAt: Long,
    val attached: Boolean,
    val onMac: Boolean = false,
    val restored: Boolean = false,
    val on: String? = null,
    val folder: String? = null,
) {
    /** Whether the row is listed: attached or on the Mac. */
    val shown: Boolean get() = attached || onMac
}
