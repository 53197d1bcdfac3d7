package now.getlinked.mac.app

import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue
import kotlinx.coroutines.runBlocking
import now.getlinked.link.domain.Fingerprint

class MacAppDevicesTest {
    @Test
    fun aNameGivenOnThisMacWinsAndAllowingWithoutPinIsKept() = runBlocking {
        System.setProperty("getlinked.dataDir", Files.createTempDirectory("mac-app").toString())
        val app = MacApp(MacConfig.fromSystem { null })
        val phone = Fingerprint("a1b2c3d4e5f60718")
        app.settings.update { it.copy(deviceNames = mapOf(phone.value to "Kitchen phone")) }
        assertEquals("Kitchen phone", app.deviceName(phone))

        assertFalse(app.deviceSettingsOf(phone).allowWithoutPin)
        app.allowWithoutPin(phone)
        assertTrue(app.deviceSettingsOf(phone).allowWithoutPin)
        app.quit()
    }
}
