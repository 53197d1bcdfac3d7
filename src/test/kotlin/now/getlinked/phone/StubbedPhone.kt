package now.getlinked.phone

import java.io.File
import now.getlinked.settings.domain.CloudSettings
import now.getlinked.stubs.cloud.CloudStub
import now.getlinked.stubs.phone.PhoneSystem
import now.getlinked.stubs.signin.StandInBrowser

/**
 * A phone app pointed at [stub]'s auth, database and gateway, its sign-in browser at the stub too,
 * keeping its files in [dataDir], its cable plugged into the Mac's [cablePort] when given.
 */
fun stubbedPhone(stub: CloudStub, dataDir: File, cablePort: Int? = null): PhoneApp {
    System.setProperty(StandInBrowser.IDP_URL, stub.baseUrl)
    try {
        val cloud = CloudSettings("${stub.baseUrl}/v1", "${stub.baseUrl}/db", "${stub.baseUrl}/gateway", stub.apiKey, emptyList())
        return PhoneApp(PhoneConfig.fromSystem { null }.copy(cloud = cloud, dataDir = dataDir, cablePort = cablePort), PhoneSystem(picker = { emptyList() }))
    } finally {
        System.clearProperty(StandInBrowser.IDP_URL)
    }
}
