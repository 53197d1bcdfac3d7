package now.getlinked.mac.app

import androidx.compose.ui.Modifier
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.getUnclippedBoundsInRoot
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import now.getlinked.battery.application.BatterySync
import now.getlinked.battery.domain.Battery
import now.getlinked.designsystem.LinkTheme
import now.getlinked.link.domain.ConnectionMedium
import now.getlinked.notifications.domain.DeviceNotification
import now.getlinked.notifications.domain.NotificationItem

/**
 * The settings window's Devices section lists the linked phone, its row opens the phone's page, and
 * the page's switches act; the window shows what the link adds: the phone's battery and connection,
 * and the unread count.
 */
@OptIn(ExperimentalTestApi::class)
class SettingsDevicesTest {
    @Test
    fun `the Devices section lists the linked phone and opens its page`() = runComposeUiTest {
        CabledPhone().use { cabled ->
            val app = cabled.app
            app.settings.update { it.copy(featuresChosen = true, reportsAnswered = true) }
            app.start()
            runBlocking { cabled.link() }
            setContent { LinkTheme { SettingsContent(app, Modifier) } }
            openDevicePage("Pixel")
            waitUntil(timeoutMillis = 10_000) {
                app.settingsPresenter.state.value.devicePage?.device?.id == cabled.phoneFp.value
            }
            // The page's switches turn the phone's services off and on.
            onNode(hasText("Share the clipboard") and isToggleable()).performScrollTo().performClick()
            waitUntil(timeoutMillis = 5_000) { !app.settings.settings.value.syncClipboard }
            onNode(hasText("Share the clipboard") and isToggleable()).assertIsOff()
            onNode(hasText("Mirror the screen") and isToggleable()).performScrollTo().performClick()
            waitUntil(timeoutMillis = 10_000) { app.mirrors.windows.value.any { it.fingerprint == cabled.phoneFp } }
            onNode(hasText("Mirror the screen") and isToggleable()).assertIsOn().performClick()
            waitUntil(timeoutMillis = 5_000) { app.mirrors.windows.value.isEmpty() }
            // The orientation's upside-down button keeps its whole width beside or under the choices.
            val upsideDown = onNodeWithContentDescription("Upside down").performScrollTo().getUnclippedBoundsInRoot()
            assertTrue(upsideDown.right - upsideDown.left >= upsideDown.bottom - upsideDown.top, "$upsideDown")
        }
    }

    @Test
    fun `the settings show the linked phone's battery, its cable and the unread notifications`(): Unit = runBlocking {
        CabledPhone().use { cabled ->
            val app = cabled.app
            app.start()
            BatterySync(cabled.phone).update(Battery(64, charging = true))
            val mail = DeviceNotification(NotificationItem("k1", "mail.app", "Mail", title = "Hello", text = "A letter"))
            val notifications = forwarder(cabled.phone, mail)
            cabled.link()
            notifications.posted(mail)
            val state = withTimeout(10.seconds) {
                app.settingsPresenter.state.first { state ->
                    state.unreadNotifications == 1 && state.devices.any { it.id == cabled.phoneFp.value && it.battery != null && it.connection != null }
                }
            }
            val phone = state.devices.single { it.id == cabled.phoneFp.value }
            assertEquals(Battery(64, charging = true), phone.battery)
            assertEquals(ConnectionMedium.Usb, phone.connection?.medium)
        }
    }
}
