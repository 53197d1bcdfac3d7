/*
 * Starts a tool through env so that the PATH in the given environment locates it. Stderr is
 * discarded and stdin reads the given input, else /dev/null. Stdout is read on a background task
 * while the caller waits under the timeout. environment() builds the map of variables this runner
 * applies.
 */
package now.getlinked.mac.platform.adapters

import java.io.File
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import kotlin.time.Duration

/**
 * Runs a command-line tool through `/usr/bin/env` and returns what it printed.
 *
 * A tool that cannot be started, does not finish within the timeout, or exits
 * with a non-zero status yields null.
 */
class ProcessCommandRunner(
    val environment: Map<String, String>,
) : CommandRunner {
    override fun run(tool: String, args: List<String>, timeout: Duration, input: String?): String? {
        val process = try {
            // The given map is laid over the inherited environment, so its PATH is the one env
            // searches.
            ProcessBuilder(listOf("/usr/bin/env", tool) + args)
                .redirectError(ProcessBuilder.Redirect.DISCARD)
                .redirectInput(if (input == null) ProcessBuilder.Redirect.from(File("/dev/null")) else ProcessBuilder.Redirect.PIPE)
                .apply { environment().putAll(environment) }
                .start()
        } catch (_: Exception) {
            return null
        }
        // Drained from the moment the process exists. A tool printing more
        // than a pipe holds would otherwise block writing and never exit, and
        // every successful run of it would sit out the whole timeout.
        val output = CompletableFuture.supplyAsync { process.inputStream.readAllBytes() }
        // The input is written whole and closed, so the tool reads to its end; a tool that has
        // already exited is judged by its exit status below.
        input?.let { text -> runCatching { process.outputStream.use { it.write(text.encodeToByteArray()) } } }
        // waitFor returns false on timeout; the process is then killed forcibly and no output is
        // used.
        if (!process.waitFor(timeout.inWholeMilliseconds, TimeUnit.MILLISECONDS)) {
            process.destroyForcibly()
            return null
        }
        if (process.exitValue() != 0) return null
        // Once the process has exited, the reader gets up to two more seconds to finish; a failure
        // or a late reader yields null.
        return runCatching { output.get(OUTPUT_GRACE_SECONDS, TimeUnit.SECONDS).decodeToString() }
            .getOrNull()
    }

    companion object {
        /** The tool directories; LINK_EXTRA_PATH, when set, is put ahead of them. */
        const val PATH = "/opt/homebrew/bin:/usr/local/bin:/usr/bin:/bin:/usr/sbin:/sbin"

        private const val OUTPUT_GRACE_SECONDS = 2L

        fun environment(): Map<String, String> = buildMap {
            putAll(System.getenv())
            val extra = System.getenv("LINK_EXTRA_PATH")
            // An empty LINK_EXTRA_PATH counts as unset; LINK_EXTRA_PATH=/x gives "/x:" followed by
            // PATH.
            val own = if (extra.isNullOrEmpty()) PATH else "$extra:$PATH"
            put("PATH", own)
        }
    }
}
