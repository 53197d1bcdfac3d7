package now.getlinked.mac.account

import java.nio.file.Files
import now.getlinked.mac.app.MacApp
import now.getlinked.mac.app.MacConfig
import now.getlinked.settings.domain.CloudSettings
import now.getlinked.stubs.cloud.CloudStub
import now.getlinked.stubs.signin.StandInBrowser

/** A MacApp in its own data folder on the cloud stand-in, its sign-in pages pointed at it; [close] ends both. */
class CloudMac(folder: String) : AutoCloseable {
    val stub = CloudStub(port = 0).start()
    private val data = Files.createTempDirectory(folder).toFile()
    val app: MacApp

    init {
        System.setProperty("getlinked.dataDir", data.path)
        System.setProperty(StandInBrowser.IDP_URL, stub.baseUrl)
        val base = stub.baseUrl
        app = MacApp(
            MacConfig(
                cloud = CloudSettings("$base/v1", "$base/db", "$base/gateway", stub.apiKey, emptyList()),
                dataDir = data,
                googleClientId = "getlinked-local",
                googleClientSecret = "",
                appleServicesId = "getlinked.local",
                appleCallbackUrl = "$base/gateway/accounts/apple/callback",
            ),
        )
    }

    override fun close() {
        app.quit()
        stub.close()
        System.clearProperty(StandInBrowser.IDP_URL)
        System.clearProperty("getlinked.dataDir")
        data.deleteRecursively()
    }
}
