/*
 * Runs a command as a child process with the given environment added to the inherited one, empty
 * input, stderr merged into stdout and the home directory as the working directory. It returns the
 * exit code and output text, or a null code when the process cannot start or outlives the timeout.
 */
package now.getlinked.mac.deck.adapters

import java.io.File
import java.io.OutputStream
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

class ProcessDeckShell(private val environment: Map<String, String>) : DeckShell {
  override fun run(
    command: List<String>,
    timeoutMs: Long,
  ): ShellResult {
    val process =
      try {
        ProcessBuilder(command)
          .redirectErrorStream(true)
          .redirectInput(ProcessBuilder.Redirect.from(File("/dev/null")))
          .directory(File(System.getProperty("user.home")))
          .also { it.environment().putAll(environment) }
          .start()
      } catch (_: Exception) {
        return ShellResult(null)
      }

    // Drained on the common pool the whole time, because an output that fills
    // the pipe buffer blocks the target before it could ever exit and the only
    // outcome would be that timeout.
    val output =
      CompletableFuture.supplyAsync {
        process.inputStream.let { s ->
          s.readNBytes(MAX_OUTPUT).also { s.transferTo(OutputStream.nullOutputStream()) }
        }
      }

    if (!process.waitFor(timeoutMs, TimeUnit.MILLISECONDS)) {
      // Descendants are killed before the process itself, while they can still be found through
      // it.
      process.descendants().forEach { it.destroyForcibly() }
      process.destroyForcibly()
      return ShellResult(null)
    }
    // UTF-8 decoding; output stays empty if the reader fails or takes more than 2 s.
    val text = runCatching { output.get(2, TimeUnit.SECONDS).decodeToString() }.getOrDefault("")
    return ShellResult(process.exitValue(), text)
  }

  private companion object {
    /** The most bytes of output kept from a command. */
    const val MAX_OUTPUT = 64 * 1024
  }
}
