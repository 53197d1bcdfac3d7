package now.getlinked.phone

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.runComposeUiTest
import java.nio.file.Files
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.onRoot
import now.getlinked.features.domain.FeatureId
import now.getlinked.display.domain.AppTheme
import now.getlinked.display.ui.Screen
import now.getlinked.settings.domain.CloudSettings
import now.getlinked.settings.ui.DeviceSettingsEvent
import now.getlinked.settings.ui.DeviceSettingsSection
import now.getlinked.stubs.cloud.CloudStub
import now.getlinked.stubs.phone.PhoneSystem
import now.getlinked.stubs.signin.StandInBrowser

/** The Settings tab, its category pages and the Developer page show from the phone root. */
@OptIn(ExperimentalTestApi::class)
class PhoneSettingsPagesTest {
    private val stub = CloudStub(port = 0).start()
    private val app = stubbedPhone(stub, Files.createTempDirectory("phone-settings-pages").toFile()).also { it.start() }

    @AfterTest
    fun stop() {
        app.stop()
        stub.close()
    }

    @Test
    fun `a settings category's page shows its settings and a theme chip sets the theme`() = runComposeUiTest {
        setContent { PhoneRoot(app) }
        // Signed in, the phone goes on without a Mac past the onboarding.
        passOnboardingWithoutMac(app)

        // The Settings tab: the account row above the categories; Appearance opens its page.
        onNodeWithTag("e2e:tab.settings").performClick()
        waitForIdle()
        onNodeWithTag("e2e:settings.accountRow").assertExists()
        onNodeWithTag("e2e:settings.appearance").performClick()
        waitForIdle()
        assertEquals(Screen.Settings, app.navigator.screen.value)
        // The section reaches the page's state through the presenter's scope, which the idle wait does not cover.
        waitUntil(timeoutMillis = 5_000) { app.deviceSettings.state.value.section == DeviceSettingsSection.Appearance }
        onNodeWithTag("e2e:settings.theme.Dark").performClick()
        waitUntil(timeoutMillis = 5_000) { app.deviceSettings.state.value.viewer.theme == AppTheme.Dark }

        // The Features page: the ring card, and this phone's permissions, every one granted by the OS stand-in.
        app.navigator.back()
        onNodeWithTag("e2e:settings.features").performScrollTo().performClick()
        waitUntil(timeoutMillis = 5_000) { app.deviceSettings.state.value.section == DeviceSettingsSection.Features }
        waitUntil(timeoutMillis = 5_000) { app.features.state.value.allSet }
        onNodeWithTag("e2e:features.ringHere").assertExists()

        // The Connection page: no Mac linked, so the clipboard waits for one.
        app.navigator.back()
        app.deviceSettings.onEvent(DeviceSettingsEvent.OpenSection(DeviceSettingsSection.Link))
        waitForIdle()
        // The section opens through the presenter's scope, which the idle wait does not cover.
        waitUntil(timeoutMillis = 5_000) { onAllNodesWithText("Allow mirroring").fetchSemanticsNodes().isNotEmpty() }
        onAllNodesWithText("Available after linking").onFirst().assertExists()

        // About, the tab's last row, opens the about page.
        app.navigator.back()
        onNodeWithTag("e2e:settings.about").performClick()
        waitForIdle()
        assertEquals(Screen.About, app.navigator.screen.value)

        // The Developer page opens shut for an account that is no admin.
        app.navigator.showDeveloper()
        waitForIdle()
        onAllNodesWithText("Developer").onFirst().assertExists()
    }

    @Test
    fun `Dark, the Always-on viewer and the Texts switch are applied and kept for the next start`() = runComposeUiTest {
        setContent { PhoneRoot(app) }
        passOnboardingWithoutMac(app)
        onNodeWithTag("e2e:tab.settings").performClick()
        tap("e2e:settings.appearance")
        tap("e2e:settings.theme.Dark")
        // Dark is drawn at once: the window's background is the dark palette's. The switch below
        // sends the page's viewer settings, so it waits until the page has Dark.
        waitUntil(timeoutMillis = 5_000) { onRoot().captureToImage().toPixelMap()[4, 4].let { it.alpha == 1f && it.luminance() < 0.2f } }
        onAllNodesWithText("Always-on viewer").onFirst().performClick()
        app.navigator.back()
        tap("e2e:settings.callsTexts")
        waitUntil(timeoutMillis = 5_000) { onAllNodesWithText("Texts").fetchSemanticsNodes().isNotEmpty() }
        onAllNodesWithText("Texts").onFirst().performClick()
        waitUntil(timeoutMillis = 5_000) { app.texts.state.value.reading }

        val again = PhoneApp(app.config, PhoneSystem(picker = { emptyList() }))
        try {
            assertEquals(AppTheme.Dark, again.deviceSettings.state.value.viewer.theme)
            assertFalse(again.deviceSettings.state.value.viewer.keepScreenOn)
            assertTrue(again.texts.state.value.reading)
        } finally {
            again.stop()
        }
    }

    @Test
    fun `the Features page's ring switch picks Find, which makes Find ready`() = runComposeUiTest {
        setContent { PhoneRoot(app) }
        passOnboardingWithoutMac(app)
        // The features picked at the first run leave Find out.
        assertFalse(app.ownFeatures.ready(FeatureId.Find))
        onNodeWithTag("e2e:tab.settings").performClick()
        onNodeWithTag("e2e:settings.features").performScrollTo().performClick()
        waitUntil(timeoutMillis = 5_000) { onAllNodesWithTag("e2e:features.ringHere.switch").fetchSemanticsNodes().isNotEmpty() }
        onNodeWithTag("e2e:features.ringHere.switch").performScrollTo().performClick()
        waitUntil(timeoutMillis = 5_000) { app.ownFeatures.ready(FeatureId.Find) }
        assertTrue(FeatureId.Find.wire in app.linkSettings.settings.value.features.orEmpty())
    }

    @Test
    fun `the Notifications page's message history keeps forwarded messages of messaging apps, counts them and deletes them in two taps`() = runComposeUiTest {
        setContent { PhoneRoot(app) }
        passOnboardingWithoutMac(app)
        app.system.openAccessScreen(now.getlinked.notifications.ui.AccessStep.TurnOnAccess)
        onNodeWithTag("e2e:tab.settings").performClick()
        tap("e2e:settings.notifications")
        // The card under the Notifications list: the keep switch, every messaging app (none seen yet), nothing kept.
        waitUntil(timeoutMillis = 5_000) { onAllNodesWithText("0 messages · 0 conversations").fetchSemanticsNodes().isNotEmpty() }
        onAllNodesWithText("WhatsApp").onFirst().assertExists()
        onNodeWithTag("e2e:settings.messageHistory.keep").performScrollTo().performClick()
        waitUntil(timeoutMillis = 5_000) { app.keptMessages.keep.value }

        // Two conversations of a messaging app and a mail are forwarded; the messages are kept.
        fun post(key: String, app: String, title: String, text: String) = this@PhoneSettingsPagesTest.app.phoneNotifications.post(
            now.getlinked.notifications.domain.DeviceNotification(now.getlinked.notifications.domain.NotificationItem(key, app, title = title, text = text)),
        )
        post("k1", "com.whatsapp", "Ana", "See you at 6?")
        post("k2", "com.whatsapp", "Ana", "At the station")
        post("k3", "com.whatsapp", "Bo", "Lunch?")
        post("k4", "mail.app", "Hello", "A letter")
        // The open card counts them at once, and lists the app by its name.
        waitUntil(timeoutMillis = 5_000) { onAllNodesWithText("3 messages · 2 conversations").fetchSemanticsNodes().isNotEmpty() }
        assertTrue(onAllNodesWithText("com.whatsapp").fetchSemanticsNodes().isEmpty())

        // Delete all asks for a second tap, then empties the history.
        onNodeWithTag("e2e:settings.messageHistory.delete").performScrollTo().performClick()
        waitUntil(timeoutMillis = 5_000) { onAllNodesWithText("Tap again to delete all").fetchSemanticsNodes().isNotEmpty() }
        onNodeWithTag("e2e:settings.messageHistory.delete").performScrollTo().performClick()
        waitUntil(timeoutMillis = 5_000) { onAllNodesWithText("0 messages · 0 conversations").fetchSemanticsNodes().isNotEmpty() }
        assertEquals(0 to 0, app.keptMessages.stats())
    }
}
