package now.getlinked.mac.account

import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.JsonPrimitive
import now.getlinked.account.domain.AccountDevice
import now.getlinked.account.ui.AccountEvent
import now.getlinked.settings.ui.MacSettingsEvent
import now.getlinked.store.ui.ChooseDevicesEvent

/** The plan's device limit in the Mac's settings: the chooser shows while devices are paused, put off by Later, and the choice reaches the cloud. */
class ChooseDevicesTest {
    private val mac = CloudMac("mac-choose")
    private val app = mac.app

    @AfterTest
    fun stop() = mac.close()

    private suspend fun until(check: () -> Boolean) = withTimeout(10_000) { while (!check()) delay(50) }

    @Test
    fun `the Mac's settings choose the devices the plan keeps`(): Unit = runBlocking {
        app.cloud.start()
        app.accountPage.onEvent(AccountEvent.SignIn)
        until { app.cloud.devices.devices.value.any { it.state == AccountDevice.State.ThisDevice } }
        val uid = app.cloud.account.uid!!
        val self = app.cloud.devices.devices.value.single().fingerprint.value
        val settings = app.settingsPresenter

        // The cloud pauses this Mac under the plan's limit: the chooser asks which devices stay.
        mac.stub.state.db.set(listOf("users", uid, "paused", self), JsonPrimitive(true))
        app.cloud.devices.refresh()
        until { settings.state.value.chooseDevices != null }
        assertEquals(emptySet(), settings.state.value.chooseDevices!!.keep)

        settings.onEvent(MacSettingsEvent.ChooseDevices(ChooseDevicesEvent.Later))
        until { settings.state.value.chooseDevices == null }
        assertEquals(self, app.settings.settings.value.chooseDevicesAwayFor)

        settings.onEvent(MacSettingsEvent.ChooseDevices(ChooseDevicesEvent.Choose(setOf(self))))
        until { app.cloud.devices.chosen.value?.devices == setOf(self) }
        assertEquals(emptySet(), app.cloud.devices.paused.value)
        // The account page's devices follow the choice through two states on the app's scope.
        until { app.accountPage.state.value.yourDevices?.keep == setOf(self) }
    }
}
