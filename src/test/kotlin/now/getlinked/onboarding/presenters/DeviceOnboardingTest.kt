package now.getlinked.onboarding.presenters

import java.io.File
import java.util.Collections
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import now.getlinked.account.ui.AccountUiState
import now.getlinked.display.ui.Screen
import now.getlinked.link.application.DeviceLink
import now.getlinked.link.domain.DeviceKind
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.MacLink
import now.getlinked.notifications.ui.AccessStep
import now.getlinked.onboarding.ui.DeviceOnboardingStep
import now.getlinked.phone.PhoneApp
import now.getlinked.phone.PhoneConfig
import now.getlinked.stubs.phone.PhoneSystem

/** The phone's first run: linking, the notification step and the end, through the phone's own parts. */
class DeviceOnboardingTest {
    private val app = PhoneApp(PhoneConfig.fromSystem { null }.copy(dataDir = File("target/onboarding-test").apply { deleteRecursively() }), PhoneSystem(picker = { emptyList() }))
    private val linked = MutableStateFlow<List<LinkPeer>>(emptyList())
    private val link = object : DeviceLink {
        override val macs: StateFlow<List<MacLink>> = MutableStateFlow(emptyList())
        override val linked: StateFlow<List<LinkPeer>> = this@DeviceOnboardingTest.linked
        override fun forget(fingerprint: Fingerprint) {}
    }
    private val opened = mutableListOf<String>()
    private val onboarding = presenter()

    private fun presenter(scope: CoroutineScope = app.scope, withoutMac: StateFlow<Boolean> = MutableStateFlow(false)) = DeviceOnboardingPresenter(
        link = link,
        settings = app.linkSettings,
        kind = MutableStateFlow(DeviceKind.Phone),
        notificationAccess = app.system.notificationAccess,
        linkDisplay = MutableStateFlow(false),
        installedFromPlay = { app.system.installedFromStore },
        extend = {},
        openAccessScreen = { opened += "access"; app.system.openAccessScreen(AccessStep.TurnOnAccess) },
        openAppInfoScreen = { opened += "appInfo" },
        account = MutableStateFlow(AccountUiState(signedInAs = "a@b")),
        naming = MutableStateFlow(false),
        ownName = { "Pixel" },
        nameThisDevice = {},
        onAccount = {},
        onOpened = {},
        cancelReconnect = {},
        navigator = app.navigator,
        scope = scope,
        withoutMac = withoutMac,
    )

    private fun peer(name: String) = LinkPeer("key-$name", name, "mac", emptyList(), Fingerprint("f-$name"))

    private suspend fun step(match: (DeviceOnboardingStep) -> Boolean): DeviceOnboardingStep =
        withTimeout(5_000) { onboarding.state.first { match(it.step) }.step }

    @AfterTest
    fun stop() = app.stop()

    @Test
    fun aNewMacLeadsToTheNotificationStepThenAllSetThenHome() = runBlocking {
        app.linkSettings.update { it.copy(notificationsOnMac = false, callsOnMac = false) }
        linked.value = listOf(peer("Old Mac"))
        onboarding.opened()
        // A Mac linked before onboarding opened does not count.
        linked.value = listOf(peer("Studio"), peer("Old Mac"))
        step { it == DeviceOnboardingStep.NotificationAccess }
        assertTrue(app.linkSettings.settings.value.callsOnMac)

        onboarding.actions.onTurnOnNotifications()
        assertEquals(listOf("access"), opened)
        assertTrue(app.linkSettings.settings.value.notificationsOnMac)
        assertEquals(DeviceOnboardingStep.AllSet("Studio", notificationsOn = true), step { it is DeviceOnboardingStep.AllSet })

        app.navigator.showSettings()
        onboarding.actions.onDone()
        step { it is DeviceOnboardingStep.Account }
        assertEquals(Screen.Video, app.navigator.screen.value)
    }

    /** Going on without a Mac moves an open onboarding on; it never ends for a moment, which would close its window. */
    @Test
    fun goingOnWithoutAMacNeverEndsAnOpenOnboardingOnTheWay(): Unit = runBlocking {
        repeat(50) {
            val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
            val without = MutableStateFlow(false)
            val shown = presenter(scope, without)
            val seen = Collections.synchronizedList(mutableListOf<Boolean>())
            scope.launch { shown.active.collect { seen += it } }
            withTimeout(5_000) { shown.active.first { it } }
            shown.opened()
            without.value = true
            withTimeout(5_000) { shown.state.first { it.step is DeviceOnboardingStep.WithoutMac } }
            delay(10)
            scope.cancel()
            assertTrue(false !in seen, "onboarding ended on the way at try $it")
        }
    }
}
