package now.getlinked.link.ui

import androidx.compose.runtime.collectAsState
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.getBoundsInRoot
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.runComposeUiTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import now.getlinked.account.domain.AccountDevice
import now.getlinked.app.ScreenNavigator
import now.getlinked.designsystem.LinkTheme
import now.getlinked.display.ui.Screen
import now.getlinked.features.application.FeatureAvailability
import now.getlinked.features.domain.FeatureId
import now.getlinked.features.domain.PublishedState
import now.getlinked.link.domain.DeviceForm
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.presenters.AndroidDevicesPresenter

/** An account's Android device opens its page from home, and the page's connect reaches the devices presenter. */
@OptIn(ExperimentalTestApi::class)
class AndroidDevicePageTest {
    @Test
    fun theDevicePageOpensAndConnects() = runComposeUiTest {
        val scope = CoroutineScope(Dispatchers.Default)
        val pixel = Fingerprint("aa00000000000002")
        val navigator = ScreenNavigator(onNotificationPermission = {}, onWebsite = {})
        val dialled = mutableListOf<Fingerprint>()
        val presenter = AndroidDevicesPresenter(
            devices = MutableStateFlow(listOf(AccountDevice(pixel, "Pixel", "android", "k2", AccountDevice.State.Linked))),
            connected = MutableStateFlow(emptyList()),
            connections = MutableStateFlow(emptyMap()),
            lookable = MutableStateFlow(emptySet()),
            // The Pixel publishes every feature ready, so its page offers its actions and the connect foot.
            features = FeatureAvailability(MutableStateFlow(mapOf(pixel to FeatureId.entries.associateWith { PublishedState.Ready })), { null }, { true }, { true }, scope),
            navigator = navigator,
            scope = scope,
            connect = { device, reached -> dialled += device; reached(false) },
        )
        try {
            waitUntil(timeoutMillis = 5_000) { presenter.state.value.isNotEmpty() }
            presenter.onEvent(AndroidDeviceEvent.Open(pixel.value))
            assertEquals(Screen.AndroidDevice, navigator.screen.value)
            setContent {
                val shown = presenter.state.collectAsState().value.firstOrNull { it.id == navigator.androidDevice.collectAsState().value }
                LinkTheme { shown?.let { AndroidDevicePage(it, presenter::onEvent, navigator::back) } }
            }
            onNodeWithTag("e2e:device.band").assertExists()
            onAllNodesWithText("Pixel", substring = true, useUnmergedTree = true).onFirst().assertExists()
            onNodeWithTag("e2e:device.connect").performSemanticsAction(SemanticsActions.OnClick)
            waitForIdle()
            assertEquals(listOf(pixel), dialled)
            waitUntil(timeoutMillis = 5_000) { presenter.state.value.single().unreached == 1 }
        } finally {
            scope.cancel()
        }
    }

    @Test
    fun `a TV's picture fits in the page's band, under its title, as the Mac's does`() = runComposeUiTest {
        setContent { LinkTheme { AndroidDevicePage(AndroidDeviceUiState("aa00000000000003", "Android TV", DeviceForm.Tv, listOf(AndroidAction.Media)), {}, {}) } }
        val band = onNodeWithTag("e2e:device.heroContent", useUnmergedTree = true).getBoundsInRoot()
        val art = onNodeWithTag("mac-art", useUnmergedTree = true).getBoundsInRoot()
        // It was a frame as wide as the band and taller than it, drawn across the title and past the band.
        assertTrue(art.top >= band.top && art.bottom <= band.bottom && art.right - art.left < band.right - band.left, "art $art in band $band")
    }
}
