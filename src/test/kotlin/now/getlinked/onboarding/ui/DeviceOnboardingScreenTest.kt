package now.getlinked.onboarding.ui

import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.use
import java.io.File
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import now.getlinked.account.ui.AccountUiState
import now.getlinked.designsystem.LinkTheme
import now.getlinked.link.application.DeviceLink
import now.getlinked.link.domain.DeviceKind
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.MacLink
import now.getlinked.onboarding.presenters.DeviceOnboardingPresenter
import now.getlinked.phone.PhoneApp
import now.getlinked.phone.PhoneConfig
import now.getlinked.stubs.phone.PhoneSystem

/** The first-run screen draws each step the phone's onboarding reaches, from signing in to all set. */
class DeviceOnboardingScreenTest {
    private val app = PhoneApp(PhoneConfig.fromSystem { null }.copy(dataDir = File("target/onboarding-screen-test").apply { deleteRecursively() }), PhoneSystem(picker = { emptyList() }))
    private val linked = MutableStateFlow<List<LinkPeer>>(emptyList())
    private val account = MutableStateFlow(AccountUiState())
    private val link = object : DeviceLink {
        override val macs: StateFlow<List<MacLink>> = MutableStateFlow(emptyList())
        override val linked: StateFlow<List<LinkPeer>> = this@DeviceOnboardingScreenTest.linked
        override fun forget(fingerprint: Fingerprint) {}
    }
    private val onboarding = DeviceOnboardingPresenter(
        link = link,
        settings = app.linkSettings,
        kind = MutableStateFlow(DeviceKind.Phone),
        notificationAccess = app.system.notificationAccess,
        linkDisplay = MutableStateFlow(false),
        installedFromPlay = { app.system.installedFromStore },
        extend = {},
        openAccessScreen = {},
        openAppInfoScreen = {},
        account = account,
        naming = MutableStateFlow(false),
        ownName = { "Pixel" },
        nameThisDevice = {},
        onAccount = {},
        onOpened = {},
        cancelReconnect = {},
        navigator = app.navigator,
        scope = app.scope,
    )

    @AfterTest
    fun stop() = app.stop()

    /** Draws the screen once with the presenter's current state; a step that cannot be drawn throws. */
    private fun draw(): DeviceOnboardingStep {
        val state = onboarding.state.value
        ImageComposeScene(360, 760).use { scene ->
            scene.setContent { LinkTheme { DeviceOnboardingScreen(state, onboarding.actions) } }
            scene.render()
        }
        return state.step
    }

    private suspend fun reach(match: (DeviceOnboardingStep) -> Boolean) =
        withTimeout(5_000) { onboarding.state.first { match(it.step) } }

    @Test
    fun eachStepOfTheFirstRunIsDrawn() = runBlocking {
        assertEquals(DeviceOnboardingStep.Account(AccountUiState()), draw())
        account.value = AccountUiState(signedInAs = "a@b")
        reach { it is DeviceOnboardingStep.Account && it.account.signedInAs != null }
        draw()

        app.linkSettings.update { it.copy(notificationsOnMac = false) }
        onboarding.opened()
        linked.value = listOf(LinkPeer("key", "Studio", "mac", emptyList(), Fingerprint("f")))
        reach { it == DeviceOnboardingStep.NotificationAccess }
        draw()
        onboarding.actions.onSkipNotifications()
        reach { it is DeviceOnboardingStep.AllSet }
        assertEquals(DeviceOnboardingStep.AllSet("Studio", notificationsOn = false), draw())
    }
}
