package now.getlinked.mac.app

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import now.getlinked.connection.ui.DeviceKind
import now.getlinked.connection.ui.MenuDeviceAction
import now.getlinked.connection.ui.MenuDeviceState
import now.getlinked.connection.ui.MenuFailure

/** The Mac app's menu panel lists its linked phone, offline until the phone links over the cable. */
class MacAppMenuTest {
    @Test
    fun `the menu shows the cabled phone offline, then connected once it links, and failed when Extend finds no capture helper`(): Unit = runBlocking {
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

            // Extending needs the Mac's capture helper: here the card and the panel say it is missing.
            app.menu.onDeviceAction(phoneFp.value, MenuDeviceAction.Extend)
            val failed = MenuDeviceState.Failed(MenuFailure.CaptureHelperMissing)
            withTimeout(10.seconds) { app.menu.state.first { card()?.state == failed } }
            assertEquals(MenuFailure.CaptureHelperMissing, app.menu.state.value.problem?.issue)
        }
    }
}
