/*
 * The Mac app's settings for the cloud and its data, read from system properties
 * (`getlinked.*`; `link.apple.servicesId` and `link.google.*` for the sign-in providers).
 */
package now.getlinked.mac.app

import java.io.File
import now.getlinked.settings.domain.CloudSettings

data class MacConfig(
    val cloud: CloudSettings,
    val dataDir: File?,
    val googleClientId: String,
    val googleClientSecret: String,
    val appleServicesId: String,
    val appleCallbackUrl: String,
    /** Flags forced over the remote ones, from `getlinked.flags` ("key[=on|off]", comma-separated). */
    val flags: Map<String, Boolean> = emptyMap(),
) {
    companion object {
        fun fromSystem(property: (String) -> String? = System::getProperty): MacConfig = MacConfig(
            cloud = CloudSettings.fromSystem(property),
            dataDir = property("getlinked.dataDir")?.let(::File),
            googleClientId = property("link.google.clientId").orEmpty(),
            googleClientSecret = property("link.google.clientSecret").orEmpty(),
            appleServicesId = property("link.apple.servicesId").orEmpty(),
            appleCallbackUrl = property("link.apple.callbackUrl").orEmpty(),
            flags = now.getlinked.flags.domain.Flags.forcedBy(property("getlinked.flags")),
        )
    }
}
