package now.getlinked.mac.install

import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import now.getlinked.install.domain.InstallLinks
import now.getlinked.install.domain.InstallSource
import now.getlinked.mac.app.MacApp
import now.getlinked.mac.app.MacConfig

class MacInstallTest {
    @Test
    fun `the install window follows the chosen source and keeps it`(): Unit = runBlocking {
        System.setProperty("getlinked.dataDir", Files.createTempDirectory("mac").toFile().path)
        val app = MacApp(MacConfig.fromSystem())
        try {
            app.install.onEvent(InstallSource.Apk)
            val state = withTimeout(5.seconds) { app.install.state.first { it.source == InstallSource.Apk } }
            assertEquals(InstallLinks.DEFAULT.apk, state.links)
            assertEquals(InstallSource.Apk, app.settings.settings.value.installSource)
        } finally {
            app.quit()
            System.clearProperty("getlinked.dataDir")
        }
    }
}
