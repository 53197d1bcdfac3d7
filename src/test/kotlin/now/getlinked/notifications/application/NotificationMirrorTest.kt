package now.getlinked.notifications.application

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import now.getlinked.codes.application.CodeMirror
import now.getlinked.codes.ports.CodeSettings
import now.getlinked.feature.PairedLinks
import now.getlinked.notifications.domain.DeviceNotification
import now.getlinked.notifications.domain.NotificationItem
import now.getlinked.notifications.domain.NotificationResponse
import now.getlinked.notifications.ports.MirrorSettings
import now.getlinked.notifications.ports.NotificationActions
import now.getlinked.notifications.ports.NotificationHistoryStore
import now.getlinked.notifications.ports.NotificationSettings

class NotificationMirrorTest {
    private val links = PairedLinks()
    private val dismissed = mutableListOf<String>()
    private val withdrawn = mutableListOf<String>()
    private var active = emptyList<DeviceNotification>()
    private val phone = NotificationForwarder(
        link = links.b,
        source = { active },
        actions = object : NotificationActions {
            override fun dismiss(key: String) { dismissed += key }
            override fun perform(key: String, index: Int, text: String?) {}
        },
        settings = object : NotificationSettings {
            override val enabled = true
            override val mutedApps = setOf("muted.app")
        },
        ownApp = "now.getlinked",
    )
    private val history = NotificationHistory(NotificationHistoryStore.NONE, clock = { 7 })
    private val mac = NotificationMirror(
        service = links.a,
        center = { withdrawn += it },
        settings = object : MirrorSettings {
            override val showNotifications = true
            override fun showsApp(app: String, messaging: Boolean) = !messaging
        },
        sink = history::add,
    )

    private fun post(key: String, app: String, text: String) =
        phone.posted(DeviceNotification(NotificationItem(key, app, title = "Title", text = text)))

    @Test
    fun thePhonesNotificationsShowOnTheMacAndDismissingGoesBack() {
        post("k1", "mail.app", "Hello")
        post("k2", "muted.app", "Not forwarded")
        post("k3", "com.whatsapp", "Messaging is opt-in")
        assertEquals(listOf("k1"), mac.notifications.value.map { it.key })
        assertEquals(setOf("mail.app", "com.whatsapp"), mac.apps.value.keys)
        assertEquals(listOf("k1"), history.records.value.map { it.notification.key })

        mac.respond(NotificationResponse.Dismissed(links.peerB.fingerprint, "k1"))
        assertEquals(listOf("k1"), dismissed)
        assertTrue(mac.notifications.value.isEmpty())
        history.markAllRead(links.peerB.fingerprint)
        assertTrue(history.records.value.single().read)
    }

    @Test
    fun aRemovalOrADroppedPhoneWithdrawsWhatItShowed() {
        post("k1", "mail.app", "one")
        post("k2", "mail.app", "two")
        phone.removed("k1")
        assertEquals(listOf("k2"), mac.notifications.value.map { it.key })
        links.drop()
        assertTrue(mac.notifications.value.isEmpty())
        assertEquals(listOf("bbbb/k1", "bbbb/k2"), withdrawn)
    }

    @Test
    fun aListInSeveralPartsWithdrawsOnlyWhatNoPartCarries() {
        active = (1..25).map { DeviceNotification(NotificationItem("k$it", "mail.app", title = "Title", text = "n$it", postedAt = it.toLong())) }
        active.forEach(phone::posted)
        post("gone", "mail.app", "no longer there")
        phone.refresh()
        assertEquals(25, mac.notifications.value.size)
        assertEquals(listOf("bbbb/gone"), withdrawn)
    }

    @Test
    fun codesAreTakenFromNotificationsThatSpeakOfACode() {
        var now = 0L
        val codes = CodeMirror(links.a, object : CodeSettings { override val showCodes = true }, { null }, { now })
        post("k1", "bank.app", "Your verification code is 123-456")
        post("k2", "shop.app", "Order 555123 shipped")
        assertEquals(listOf("123456"), codes.codes.value.map { it.code })
        now = CodeMirror.FRESH_MS + 1
        post("k3", "bank.app", "Your code: 9876")
        assertEquals(listOf("9876"), codes.codes.value.map { it.code })
    }
}
