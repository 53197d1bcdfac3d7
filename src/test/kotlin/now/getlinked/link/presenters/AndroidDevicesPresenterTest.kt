package now.getlinked.link.presenters

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlin.test.Test
import kotlin.test.assertEquals
import now.getlinked.account.domain.AccountDevice
import now.getlinked.app.ScreenNavigator
import now.getlinked.display.ui.Screen
import now.getlinked.features.application.FeatureAvailability
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.ui.AndroidDeviceEvent

class AndroidDevicesPresenterTest {
    /** An account's Android phone shows as a tile (a Mac and this device do not); a tap opens its page; failed connects count until one gets through. */
    @Test
    fun anAccountPhoneShowsOpensAndCountsFailedConnects(): Unit = runBlocking {
        val scope = CoroutineScope(Dispatchers.Default)
        val pixel = Fingerprint("aa00000000000002")
        val navigator = ScreenNavigator(onNotificationPermission = {}, onWebsite = {})
        var reaches = false
        val presenter = AndroidDevicesPresenter(
            devices = MutableStateFlow(
                listOf(
                    AccountDevice(Fingerprint("aa00000000000001"), "This phone", "android", "k1", AccountDevice.State.ThisDevice),
                    AccountDevice(pixel, "Pixel", "android", "k2", AccountDevice.State.Linked),
                    AccountDevice(Fingerprint("aa00000000000003"), "Studio Mac", "mac", "k3", AccountDevice.State.Linked),
                ),
            ),
            connected = MutableStateFlow(emptyList()),
            connections = MutableStateFlow(emptyMap()),
            lookable = MutableStateFlow(emptySet()),
            features = FeatureAvailability(MutableStateFlow(emptyMap()), { null }, { true }, { true }, scope),
            navigator = navigator,
            scope = scope,
            connect = { _, reached -> reached(reaches) },
        )
        try {
            val tiles = withTimeout(5_000) { presenter.state.first { it.isNotEmpty() } }
            assertEquals(listOf("Pixel"), tiles.map { it.name })

            presenter.onEvent(AndroidDeviceEvent.Open(pixel.value))
            assertEquals(Screen.AndroidDevice, navigator.screen.value)
            assertEquals(pixel.value, navigator.androidDevice.value)

            presenter.onEvent(AndroidDeviceEvent.Connect(pixel.value))
            presenter.onEvent(AndroidDeviceEvent.Connect(pixel.value))
            withTimeout(5_000) { presenter.state.first { it.single().unreached == 2 } }
            reaches = true
            presenter.onEvent(AndroidDeviceEvent.Connect(pixel.value))
            withTimeout(5_000) { presenter.state.first { it.single().unreached == 0 } }
        } finally {
            scope.cancel()
        }
    }
}
