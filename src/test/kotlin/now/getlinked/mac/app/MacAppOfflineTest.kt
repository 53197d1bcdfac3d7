package now.getlinked.mac.app

import androidx.compose.ui.unit.IntOffset
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertTrue
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import now.getlinked.offline.ui.OfflineEvent

/** With no internet the offline home shows the account's devices nearby; a device chosen in the menu walks on in the settings window. */
class MacAppOfflineTest {
    @Test
    fun `offline, a device chosen on the menu's home is dialled and walked through in the settings window`(): Unit = runBlocking {
        CabledPhone().use { cabled ->
            val app = cabled.app
            // No internet check is set, so the started app finds itself offline.
            app.start()
            withTimeout(10.seconds) { app.offlineHome.first { it != null } }
            app.toggleMenu(IntOffset(40, 20))
            app.onOfflineFromMenu(OfflineEvent.Connect(cabled.phoneFp.value))
            val home = withTimeout(10.seconds) { app.offlineHome.first { it?.nearby?.chosen != null } }!!
            assertEquals(cabled.phoneFp, home.nearby.chosen)
            assertTrue(app.offlineWalkthrough.value)
            assertNull(app.menuAnchor)
            assertTrue(app.settingsWindow.open)
            app.onOfflineHomeEvent(OfflineEvent.Close)
            assertFalse(app.offlineWalkthrough.value)
            assertNull(withTimeout(10.seconds) { app.offlineHome.first { it?.nearby?.chosen == null } }?.nearby?.chosen)
        }
    }
}
