package now.getlinked.mac.app

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import now.getlinked.connection.ui.DeviceKind
import now.getlinked.connection.ui.MenuAction
import now.getlinked.connection.ui.MenuDeviceAction
import now.getlinked.connection.ui.MenuDeviceState
import now.getlinked.connection.ui.MenuNotice
import now.getlinked.find.domain.RingState
import now.getlinked.settings.ui.MacSettingsSection
import now.getlinked.store.domain.Capability

/** The Mac app's menu panel lists its linked phone, offline until the phone links over the cable. */
class MacAppMenuTest {
    @Test
    fun `the menu shows the cabled phone offline, then connected once it links, and Extend off the plan says so`(): Unit = runBlocking {
        CabledPhone().use { cabled ->
            val app = cabled.app
            val phoneFp = cabled.phoneFp
            app.start()
            fun card() = app.menu.state.value.devices.singleOrNull { it.id == phoneFp.value }
            withTimeout(10.seconds) { app.menu.state.first { card()?.state == MenuDeviceState.Offline } }
            assertEquals(DeviceKind.Phone, card()?.kind)

            cabled.link()
            withTimeout(20.seconds) { app.menu.state.first { card()?.state == MenuDeviceState.Connected } }
            assertEquals("Pixel", card()?.name)

            // The free plan leaves Extend out: the panel says so.
            app.menu.onDeviceAction(phoneFp.value, MenuDeviceAction.Extend)
            assertEquals(MenuNotice.ExtendNotIncluded, withTimeout(5.seconds) { app.menu.state.first { it.notice != null } }.notice)
        }
    }

    @Test
    fun `the panel's presses lead to their pages, a card's Open to its device page, Messages and Audio to their sections`(): Unit = runBlocking {
        CabledPhone().use { cabled ->
            val app = cabled.app
            app.start()
            cabled.link()
            withTimeout(20.seconds) { app.menu.state.first { panel -> panel.devices.any { it.id == cabled.phoneFp.value && it.state == MenuDeviceState.Connected } } }
            app.menu.onDeviceAction(cabled.phoneFp.value, MenuDeviceAction.OpenDevice)
            val page = withTimeout(10.seconds) { app.settingsPresenter.state.first { it.devicePage != null && it.section == MacSettingsSection.Devices } }
            assertEquals(MacSettingsSection.Devices to cabled.phoneFp.value, page.section to page.devicePage?.fingerprint)
            app.menu.onAction(MenuAction.Messages)
            withTimeout(10.seconds) { app.settingsPresenter.state.first { it.section == MacSettingsSection.Messages } }
            app.menu.onAction(MenuAction.OpenAudio)
            withTimeout(10.seconds) { app.settingsPresenter.state.first { it.section == MacSettingsSection.Audio } }
        }
    }

    @Test
    fun `a card rings its device, and a Pro gate off the plan opens the included note`(): Unit = runBlocking {
        CabledPhone().use { cabled ->
            val app = cabled.app
            val phoneFp = cabled.phoneFp
            app.start()
            cabled.link()
            withTimeout(20.seconds) { app.menu.state.first { panel -> panel.devices.any { it.id == phoneFp.value && it.state == MenuDeviceState.Connected } } }

            app.onDeviceAction(phoneFp.value, MenuDeviceAction.Ring, fromMenu = true)
            withTimeout(10.seconds) { app.rings.first { it[phoneFp] != null } }
            app.onDeviceAction(phoneFp.value, MenuDeviceAction.StopRing, fromMenu = true)
            withTimeout(10.seconds) { app.rings.first { it[phoneFp] !is RingState.Ringing } }

            // The free plan leaves the cameras out: their gate opens the included note.
            app.proGate.enter(Capability.Cameras) { error("the free plan has no cameras") }
            assertEquals(Capability.Cameras, app.includedNote)
        }
    }
    @Test
    fun `a phone disconnected from the menu is held off and not waited for`(): Unit = runBlocking {
        CabledPhone().use { cabled ->
            val app = cabled.app
            val phoneFp = cabled.phoneFp
            fun card() = app.menu.state.value.devices.singleOrNull { it.id == phoneFp.value }
            app.start()
            cabled.link()
            app.menu.onDeviceAction(phoneFp.value, MenuDeviceAction.Disconnect)
            withTimeout(10.seconds) { app.linkHub.connected.first { peers -> peers.none { it.fingerprint == phoneFp } } }
            assertTrue(app.cloud.offers.isHeld(phoneFp))
            withTimeout(5.seconds) { app.menu.state.first { card()?.state == MenuDeviceState.Offline } }
            assertFalse(card()!!.comingBack)
        }
    }
}
