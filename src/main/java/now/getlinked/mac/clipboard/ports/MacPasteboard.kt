package now.getlinked.mac.clipboard.ports

import now.getlinked.clipboard.domain.Clip

/** The Mac's clipboard. */
interface MacPasteboard {
    /** What the clipboard holds now (text or a picture), or null. */
    fun current(): Clip?

    /** A clip copied on the Mac since the last poll, or null; clips put there by [write] don't count. */
    fun poll(): Clip?

    fun write(clip: Clip)
}
