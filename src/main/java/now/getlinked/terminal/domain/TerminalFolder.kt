/*
 * Formats a working-directory path for display and picks a tab caption; TerminalTab's label and
 * showsFolder delegate to these caption helpers.
 */
package now.getlinked.terminal.domain

/**
 * Rendering rules for a terminal's current working directory: abbreviation to a leading `~`
 * against the login HOME, and the caption fallback chain a tab shows while the shell has no
 * window title yet.
 */
object TerminalFolder {
    /**
     * [path] abbreviated against the login directory: HOME itself shows as `~`, a path below it
     * as `~/subdir`; anything outside HOME shows with trailing slashes trimmed, and with no HOME
     * the path shows unchanged.
     */
    fun abbreviate(path: String, home: String?): String {
        // Trimming HOME's trailing slash lets /home/u/ match /home/u; a HOME of just / trims to
        // empty, which turns abbreviation off.
        val h = home?.trimEnd('/')
        if (h.isNullOrEmpty()) return path
        val norm = if (path.length > 1) path.trimEnd('/') else path
        return when {
            norm == h -> "~"
            // Requiring the slash keeps /home/user2 from matching HOME /home/user, while
            // /home/user/src/ becomes ~/src.
            norm.startsWith("$h/") -> "~/" + norm.removePrefix("$h/")
            else -> norm
        }
    }

    /** The caption to show -- the shell's title when it has one, else the folder, else null. */
    fun label(title: String, folder: String?): String? = title.ifBlank { folder?.ifBlank { null } }

    /** True when the caption is only the folder, not a shell title. */
    fun showsFolder(title: String, folder: String?): Boolean = title.isBlank() && !folder.isNullOrBlank()
}
