/*
 * The login Keychain as a SecureStore: one generic password per key under the app's service name,
 * its bytes kept as Base64 text, through the system's `security` tool. A write reaches the tool as
 * a command on its stdin (its interactive mode), so the secret stays out of the process list.
 */
package now.getlinked.mac.link.adapters

import java.util.Base64
import kotlin.time.Duration.Companion.seconds
import now.getlinked.mac.link.ports.SecureStore
import now.getlinked.mac.platform.adapters.CommandRunner

class KeychainSecureStore(
    private val runner: CommandRunner,
    private val service: String = SERVICE,
) : SecureStore {
    override fun read(key: String): ByteArray? =
        runner.run(TOOL, listOf("find-generic-password", "-s", service, "-a", key, "-w"), TIMEOUT)
            ?.trim()
            ?.let { runCatching { Base64.getDecoder().decode(it) }.getOrNull() }

    override fun write(key: String, value: ByteArray) {
        val text = Base64.getEncoder().encodeToString(value)
        val args = listOf("add-generic-password", "-U", "-s", service, "-a", key, "-w", text)
        // The tool reads an interactive line of up to LINE_MAX characters; a longer one would be
        // cut, and stored cut, so it goes on the command line as before.
        val line = args.joinToString(" ")
        if (line.length <= LINE_MAX) runner.run(TOOL, listOf("-i"), TIMEOUT, "$line\n") else runner.run(TOOL, args, TIMEOUT)
    }

    override fun delete(key: String) {
        runner.run(TOOL, listOf("delete-generic-password", "-s", service, "-a", key), TIMEOUT)
    }

    private companion object {
        const val TOOL = "security"
        const val SERVICE = "now.getlinked.mac"
        const val LINE_MAX = 4095
        val TIMEOUT = 10.seconds
    }
}
