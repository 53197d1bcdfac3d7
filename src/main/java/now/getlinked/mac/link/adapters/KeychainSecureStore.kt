/*
 * The login Keychain as a SecureStore: one generic password per key under the app's service name,
 * its bytes kept as Base64 text, through the system's `security` tool.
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
        runner.run(TOOL, listOf("add-generic-password", "-U", "-s", service, "-a", key, "-w", text), TIMEOUT)
    }

    override fun delete(key: String) {
        runner.run(TOOL, listOf("delete-generic-password", "-s", service, "-a", key), TIMEOUT)
    }

    private companion object {
        const val TOOL = "security"
        const val SERVICE = "now.getlinked.mac"
        val TIMEOUT = 10.seconds
    }
}
