/*
 * Where the cloud is, read from system properties (`getlinked.*`) by both programs' starts, so a
 * start can point them at a cloud on this machine.
 */
package now.getlinked.settings.domain

data class CloudSettings(
    /** Base of the auth REST API (identity toolkit and secure token calls). */
    val authUrl: String,
    /** The realtime database. */
    val databaseUrl: String,
    /** The gateway (`LinkApi`). */
    val gatewayUrl: String,
    val apiKey: String,
    /** ICE server URLs, comma-separated in the property; empty means host candidates only. */
    val iceServers: List<String>,
) {
    companion object {
        fun fromSystem(property: (String) -> String? = System::getProperty): CloudSettings = CloudSettings(
            authUrl = property("getlinked.authUrl") ?: "https://identitytoolkit.googleapis.com/v1",
            databaseUrl = property("getlinked.databaseUrl").orEmpty(),
            gatewayUrl = property("getlinked.gatewayUrl").orEmpty(),
            apiKey = property("getlinked.apiKey").orEmpty(),
            iceServers = property("getlinked.iceServers").orEmpty()
                .split(',').map(String::trim).filter(String::isNotEmpty),
        )
    }
}
