/*
 * The settings the phone app reads at its start: where the cloud is, the API key, the ICE servers
 * and the folder it keeps its state in. They come from system properties, so a start can point
 * the app at a cloud on this machine.
 */
package now.getlinked.phone

import java.io.File

/** The phone app's settings. */
data class PhoneConfig(
    /** Base of the auth REST API. */
    val authUrl: String,
    /** The realtime database. */
    val databaseUrl: String,
    /** The gateway. */
    val gatewayUrl: String,
    val apiKey: String,
    /** ICE server URLs; empty means host candidates only. */
    val iceServers: List<String>,
    /** Where the phone keeps its identity, settings and peers. */
    val dataDir: File,
) {
    companion object {
        fun fromSystem(property: (String) -> String? = System::getProperty): PhoneConfig = PhoneConfig(
            authUrl = property("getlinked.authUrl") ?: "https://identitytoolkit.googleapis.com/v1",
            databaseUrl = property("getlinked.databaseUrl").orEmpty(),
            gatewayUrl = property("getlinked.gatewayUrl").orEmpty(),
            apiKey = property("getlinked.apiKey").orEmpty(),
            iceServers = property("getlinked.iceServers").orEmpty()
                .split(',').map(String::trim).filter(String::isNotEmpty),
            dataDir = File(property("getlinked.dataDir") ?: (System.getProperty("user.home") + "/.getlinked-phone")),
        )
    }
}
