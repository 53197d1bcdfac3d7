package now.getlinked.phone

import java.io.File
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import now.getlinked.display.ui.Screen
import now.getlinked.screen.domain.PictureChoice
import now.getlinked.screen.domain.PictureFps
import now.getlinked.screen.domain.PictureRoute
import now.getlinked.screen.domain.PictureSize
import now.getlinked.settings.ui.DeviceSettingsEvent
import now.getlinked.settings.ui.DeviceSettingsSection
import now.getlinked.stubs.phone.PhoneSystem
import now.getlinked.terminal.ui.TerminalEvent

/** A settings section opens from the phone app's settings presenter, and its toggles land in the phone's link settings. */
class PhoneSettingsTest {
    private val config = PhoneConfig.fromSystem { null }.copy(dataDir = File("target/phone-settings-test").apply { deleteRecursively() })
    private val app = PhoneApp(config, PhoneSystem(picker = { emptyList() }))

    @AfterTest
    fun stop() = app.stop()

    @Test
    fun `a section opens and its toggles are stored`(): Unit = runBlocking {
        val settings = app.deviceSettings
        settings.onEvent(DeviceSettingsEvent.OpenSection(DeviceSettingsSection.Clipboard))
        assertEquals(Screen.Settings, app.navigator.screen.value)
        withTimeout(10_000) { settings.state.first { it.section == DeviceSettingsSection.Clipboard } }

        settings.onEvent(DeviceSettingsEvent.SyncClipboardChanged(false))
        assertFalse(app.linkSettings.settings.value.syncClipboard)
        settings.onEvent(DeviceSettingsEvent.ShareReportsChanged(false))
        assertTrue(app.linkSettings.settings.value.reportsAnswered)

        // Notifications on the Mac need this phone's notification access: without it, its page opens.
        assertFalse(app.system.notificationAccess.value)
        settings.onEvent(DeviceSettingsEvent.NotificationsOnMacChanged(true))
        assertTrue(app.linkSettings.settings.value.notificationsOnMac)
        assertEquals(Screen.NotificationAccess, app.navigator.screen.value)
    }

    @Test
    fun `the settings hold across starts`() {
        val quality = PictureChoice(PictureSize.P1920, PictureFps.F60, 8)
        app.deviceSettings.onEvent(DeviceSettingsEvent.ShareScreenChanged(true))
        app.deviceSettings.onEvent(DeviceSettingsEvent.PictureQualityChanged(PictureRoute.Away, quality))

        val again = PhoneApp(config, PhoneSystem(picker = { emptyList() }))
        try {
            assertTrue(again.linkSettings.settings.value.shareScreen)
            assertEquals(quality, again.linkSettings.settings.value.pictureQuality.choiceFor(PictureRoute.Away))
        } finally {
            again.stop()
        }
    }

    @Test
    fun `the terminal PIN sheet's Remember holds across starts`() {
        app.terminal.onEvent(TerminalEvent.PinRememberChanged(true))

        val again = PhoneApp(config, PhoneSystem(picker = { emptyList() }))
        try {
            assertTrue(again.linkSettings.settings.value.remotePinRemember)
        } finally {
            again.stop()
        }
    }
}
