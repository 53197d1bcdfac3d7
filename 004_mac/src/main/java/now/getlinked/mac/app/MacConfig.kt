/*
 * The Mac app's settings for the cloud and its data, read from system properties
 * (`getlinked.*`; `link.apple.servicesId` and `link.google.*` for the sign-in providers).
 */
package now.getlinked.mac.app

import java.io.File

data class MacConfig(
    /** Base of the auth REST API (identity toolkit and secure token calls). */
    val authUrl: String,
    /** The realtime database. */
    val databaseUrl: String,
    /** The gateway (`LinkApi`). */
    val gatewayUrl: String,
    val apiKey: String,
    /** ICE server URLs, comma-separated in the property; empty means host candidates only. */
    val iceServers: List<String>,
    val dataDir: File?,
    val googleClientId: String,
    val googleClientSecret: String,
    val appleServicesId: String,
    val appleCallbackUrl: String,
) {
    companion object {
        fun fromSystem(property: (String) -> String? = System::getProperty): MacConfig = MacConfig(
            authUrl = property("getlinked.authUrl") ?: "https://identitytoolkit.googleapis.com/v1",
            databaseUrl = property("getlinked.databaseUrl").orEmpty(),
            gatewayUrl = property("getlinked.gatewayUrl").orEmpty(),
            apiKey = property("getlinked.apiKey").orEmpty(),
            iceServers = property("getlinked.iceServers").orEmpty()
                .split(',').map(String::trim).filter(String::isNotEmpty),
            dataDir = property("getlinked.dataDir")?.let(::File),
            googleClientId = property("link.google.clientId").orEmpty(),
            googleClientSecret = property("link.google.clientSecret").orEmpty(),
            appleServicesId = property("link.apple.servicesId").orEmpty(),
            appleCallbackUrl = property("link.apple.callbackUrl").orEmpty(),
        )
    }
}
