package now.getlinked.mac.app

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import now.getlinked.clipboard.application.ClipboardSync
import now.getlinked.clipboard.domain.Clip
import now.getlinked.clipboard.ports.ClipboardSettings
import now.getlinked.clipboard.ports.Pasteboard
import now.getlinked.features.application.FeatureWatch
import now.getlinked.notifications.domain.DeviceNotification
import now.getlinked.notifications.domain.NotificationItem
import now.getlinked.terminal.application.DeviceTerminalClient
import now.getlinked.terminal.domain.TerminalOpening
import now.getlinked.terminal.domain.TerminalSettings

/** The Mac app's start serves a linked phone's clipboard, notifications and terminals. */
class MacAppFeaturesTest {
    @Test
    fun `a linked phone's clip and notification and terminal reach the Mac app`(): Unit = runBlocking {
        CabledPhone(pro = true).use { cabled ->
            val app = cabled.app
            val phone = cabled.phone
            val macFp = cabled.macFp
            app.settings.update { it.copy(terminal = TerminalSettings(enabled = true, opening = TerminalOpening.DontAsk)) }
            app.start()
            // Terminals are part of Pro.
            cabled.signInPro()

            // The phone's own feature services, over its link.
            val clipboard = ClipboardSync(phone, object : Pasteboard { override fun write(clip: Clip) {} }, object : ClipboardSettings { override val syncClipboard = true }) { true }
            val mail = DeviceNotification(NotificationItem("k1", "mail.app", "Mail", title = "Hello", text = "A letter"))
            val notifications = forwarder(phone, mail)
            val terminal = DeviceTerminalClient(phone, cabled.scope, System::currentTimeMillis, ready = FeatureWatch.Always)

            cabled.link()

            clipboard.copied(Clip.Text("from the phone"))
            notifications.posted(mail)
            withTimeout(10.seconds) {
                app.link.clips.first { clips -> clips.any { it.clip == Clip.Text("from the phone") && it.fromPhone } }
                app.link.history.first { records -> records.any { it.notification.key == "k1" && !it.read } }
                app.link.notifications.first { shown -> shown.map { it.key } == listOf("k1") }
            }

            terminal.show(macFp)
            withTimeout(20.seconds) {
                terminal.state.first { it.phase == DeviceTerminalClient.Phase.Live && it.screen != null }
                app.terminalHost.rows.first { rows -> rows.any { it.attached } }
            }
            assertEquals("Pixel", app.terminalHost.rows.value.single().deviceName)
        }
    }
}
