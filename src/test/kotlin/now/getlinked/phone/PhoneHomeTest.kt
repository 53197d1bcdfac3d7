package now.getlinked.phone

import java.nio.file.Files
import kotlin.io.encoding.Base64
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import now.getlinked.display.ui.Screen
import now.getlinked.link.application.LinkSecrets
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.ui.PhoneHomeEvent
import now.getlinked.link.ui.PhoneLinkStatus
import now.getlinked.messages.domain.DeskText
import now.getlinked.messages.domain.TextDesk
import now.getlinked.notifications.domain.DeviceNotification
import now.getlinked.notifications.domain.NotificationItem
import now.getlinked.notifications.ui.AccessStep
import now.getlinked.settings.ui.TextsEvent
import now.getlinked.stubs.phone.PhoneSystem

class PhoneHomeTest {
    @Test
    fun aLinkedMacShowsOnTheDevicesTabAndItsEventsReachTheNavigatorAndSettings(): Unit = runBlocking {
        val config = PhoneConfig.fromSystem { null }.copy(dataDir = Files.createTempDirectory("phone-home").toFile())
        val app = PhoneApp(config, PhoneSystem(picker = { emptyList() }))
        val key = app.crypto.x25519PublicKey(app.crypto.randomBytes(32))
        val mac = LinkSecrets(app.crypto).fingerprint(key)
        app.peerStore.save(LinkPeer(Base64.encode(key), "Studio Mac", LinkPeer.MAC, emptyList(), mac))
        app.start()
        try {
            val home = withTimeout(10_000) { app.home.state.first { it.devices.isNotEmpty() } }
            assertEquals(mac.value, home.devices.single().id)
            assertEquals("Studio Mac", (home.link as PhoneLinkStatus.Searching).macName)

            app.home.onEvent(PhoneHomeEvent.OpenDevice(mac.value))
            assertEquals(Screen.MacDevice, app.navigator.screen.value)
            app.navigator.back()
            // Turning notifications on asks for the permission and, without access, opens the access page.
            app.home.onEvent(PhoneHomeEvent.NotificationsChanged(false))
            app.home.onEvent(PhoneHomeEvent.NotificationsChanged(true))
            assertEquals(Screen.NotificationAccess, app.navigator.screen.value)
            assertTrue(app.system.notificationsAllowed.value)
            withTimeout(5_000) { app.home.state.first { it.notificationsOn && it.notificationsNeedAccess } }
        } finally {
            app.stop()
        }
    }

    @Test
    fun aTextLeftToFinishOnTheTextsPageCountsOnHomeUntilItIsFinished(): Unit = runBlocking {
        val config = PhoneConfig.fromSystem { null }.copy(dataDir = Files.createTempDirectory("phone-texts").toFile())
        val app = PhoneApp(config, PhoneSystem(picker = { emptyList() }))
        try {
            app.phoneTexts.desk.value = TextDesk(toFinish = listOf(DeskText("t1", "Alex", "On my way")))
            withTimeout(5_000) { app.home.state.first { it.toFinish == 1 } }
            app.texts.onEvent(TextsEvent.Finish("t1"))
            withTimeout(5_000) { app.home.state.first { it.toFinish == 0 } }
            // Turning reading on asks for the texts permission; granted, reading is on.
            app.texts.onEvent(TextsEvent.ReadingChanged(true))
            withTimeout(5_000) { app.texts.state.first { it.reading } }
        } finally {
            app.stop()
        }
    }

    @Test
    fun theAppsWhoseNotificationsThePhoneSeesCountOnHome(): Unit = runBlocking {
        val config = PhoneConfig.fromSystem { null }.copy(dataDir = Files.createTempDirectory("phone-apps").toFile())
        val app = PhoneApp(config, PhoneSystem(picker = { emptyList() }))
        app.start()
        try {
            app.system.openAccessScreen(AccessStep.TurnOnAccess)
            // The app's own notification stays out of the count; two apps post three (again until the listener has heard them).
            withTimeout(5_000) {
                while (app.linkSettings.settings.value.seenApps.size < 2) {
                    listOf("now.getlinked" to "GetLinked", "mail.app" to "Mail", "chat.app" to null, "mail.app" to "Mail").forEachIndexed { i, (pkg, name) ->
                        app.phoneNotifications.post(DeviceNotification(NotificationItem("k$i", pkg, name, title = "Hello")))
                    }
                    delay(50)
                }
            }
            withTimeout(5_000) { app.home.state.first { it.notificationApps == 2 } }
            assertEquals(mapOf("mail.app" to "Mail", "chat.app" to "chat.app"), app.linkSettings.settings.value.seenApps)
        } finally {
            app.stop()
        }
    }
}
