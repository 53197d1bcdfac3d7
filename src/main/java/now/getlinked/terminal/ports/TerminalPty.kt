package now.getlinked.terminal.ports

/** A shell running in a pseudo-terminal. */
interface TerminalPty {
    /** Reads the shell's output into [buffer]; blocks, and gives -1 once the shell ended. */
    fun read(buffer: ByteArray): Int

    fun write(bytes: ByteArray)

    fun resize(cols: Int, rows: Int)

    /** The shell's working folder now, or null when it can't be told. */
    fun cwd(): String?

    /** Waits for the shell to end and gives its exit code. */
    fun waitFor(): Int

    /** Ends the shell. */
    fun close()
}

/** Starts shells: one at [cols] x [rows] in [folder] (the home folder when null). */
fun interface TerminalShells {
    fun start(cols: Int, rows: Int, folder: String?): TerminalPty
}
