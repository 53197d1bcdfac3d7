package now.getlinked.phone

import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.use
import java.nio.file.Files
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import now.getlinked.account.ui.AccountEvent
import now.getlinked.designsystem.LinkTheme
import now.getlinked.flags.domain.FlagRegistry
import now.getlinked.flags.domain.Flags
import now.getlinked.flags.domain.VerifiedFlags
import now.getlinked.googlehome.ui.GoogleHomeSheet
import now.getlinked.settings.domain.CloudSettings
import now.getlinked.stubs.cloud.CloudStub
import now.getlinked.stubs.phone.PhoneSystem
import now.getlinked.stubs.signin.StandInBrowser

/** With its flag on, the account's Google Home page lists the account's devices, and one hidden there stays hidden. */
class PhoneGoogleHomeTest {
    private val stub = CloudStub(port = 0).start()
    private val dataDir = Files.createTempDirectory("phone-google-home").toFile()
    private val app = stubbedPhone(stub, dataDir)

    @AfterTest
    fun stop() {
        app.stop()
        stub.close()
    }

    @Test
    fun `the Google Home page shows with its flag and a device hidden there stays hidden`(): Unit = runBlocking {
        app.start()
        app.account.signIn()
        // Off by default: no Google Home section.
        withTimeout(20_000) { app.accountSheet.state.first { it.devices.isNotEmpty() } }
        assertNull(app.accountSheet.state.value.googleHome)

        app.flags.update(VerifiedFlags(Flags.of(FlagRegistry.googleHome to true), admins = emptySet()))
        val home = withTimeout(10_000) { app.accountSheet.state.first { it.googleHome?.devices?.isNotEmpty() == true } }.googleHome!!
        val phone = app.fingerprint.value
        assertEquals(true, home.devices.first { it.id == phone }.shown)
        ImageComposeScene(400, 900).use { scene ->
            scene.setContent { LinkTheme { GoogleHomeSheet(home, onDismiss = {}, onShow = { _, _ -> }) } }
            scene.render()
        }

        app.accountSheet.onEvent(AccountEvent.ShowInGoogleHome(phone, false))
        withTimeout(10_000) { app.accountSheet.state.first { s -> s.googleHome?.devices?.any { it.id == phone && !it.shown } == true } }
        // Kept across starts.
        assertEquals(setOf(phone), now.getlinked.googlehome.presenters.FileHomeHidden(dataDir.resolve("google-home-hidden")).hidden.value)
    }
}
