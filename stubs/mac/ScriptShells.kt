/*
 * Stand-in for the Mac's pseudo-terminal (TerminalShells) where no PTY library is at hand: each
 * shell runs under util-linux `script`, which gives it a real pseudo-terminal, as a plain process
 * whose standard streams carry the terminal's bytes. Sizes are set on that terminal with `stty`,
 * and the folder is read from the shell's /proc entry.
 */
package now.getlinked.stubs.mac

import java.io.File
import java.nio.file.Files
import now.getlinked.terminal.ports.TerminalPty
import now.getlinked.terminal.ports.TerminalShells

class ScriptShells(private val shell: String = System.getenv("SHELL") ?: "/bin/sh") : TerminalShells {
    override fun start(cols: Int, rows: Int, folder: String?): TerminalPty {
        val command = "stty cols $cols rows $rows; exec $shell -i"
        val process = ProcessBuilder("script", "-qfec", command, "/dev/null")
            .directory(File(folder ?: System.getProperty("user.home")).takeIf { it.isDirectory })
            .redirectErrorStream(true)
            .also { it.environment()["TERM"] = "xterm-256color" }
            .start()
        return ScriptPty(process)
    }

    private class ScriptPty(private val process: Process) : TerminalPty {
        private val output = process.inputStream
        private val input = process.outputStream

        override fun read(buffer: ByteArray): Int = output.read(buffer)

        override fun write(bytes: ByteArray) {
            input.write(bytes)
            input.flush()
        }

        override fun resize(cols: Int, rows: Int) {
            val tty = shellPid()?.let { runCatching { Files.readSymbolicLink(File("/proc/$it/fd/0").toPath()).toString() }.getOrNull() } ?: return
            ProcessBuilder("stty", "-F", tty, "cols", "$cols", "rows", "$rows").start().waitFor()
        }

        override fun cwd(): String? = shellPid()?.let { pid ->
            runCatching { Files.readSymbolicLink(File("/proc/$pid/cwd").toPath()).toString() }.getOrNull()
        }

        override fun waitFor(): Int = process.waitFor()

        override fun close() {
            process.descendants().forEach { it.destroy() }
            process.destroy()
        }

        /** The shell: the child `script` started on the terminal. */
        private fun shellPid(): Long? = process.toHandle().children().findFirst().orElse(null)?.pid()
    }
}
