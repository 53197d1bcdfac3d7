package now.getlinked.mac.app

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.runComposeUiTest
import androidx.compose.ui.test.waitUntilAtLeastOneExists
import androidx.compose.ui.test.waitUntilExactlyOneExists
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNotNull
import kotlin.test.assertTrue
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import now.getlinked.designsystem.LinkTheme
import now.getlinked.features.domain.FeatureId
import now.getlinked.mac.platform.ports.Launcher
import now.getlinked.mac.settings.ports.DisplayFormat
import now.getlinked.mac.settings.ports.VideoCodec
import now.getlinked.remotecamera.ui.CamerasEvent
import now.getlinked.settings.ui.MacSettingsEvent
import now.getlinked.settings.ui.MacSettingsSection
import now.getlinked.settings.ui.UpdateStatus

/** What the settings window, its sections, the stats item and the Cameras page lead to from a started app. */
@OptIn(ExperimentalTestApi::class)
class MacAppSettingsNavTest {
    @Test
    fun `browsing and a terminal on another Mac open their windows from the settings`(): Unit = runBlocking {
        CabledPhone().use { cabled ->
            val app = cabled.app
            app.start()
            app.settingsPresenter.onEvent(MacSettingsEvent.BrowseMac(cabled.phoneFp.value))
            app.settingsPresenter.onEvent(MacSettingsEvent.TerminalOnMac(cabled.phoneFp.value))
            assertTrue(app.browseWindow.open)
            assertTrue(app.remoteTerminalWindow.open)
        }
    }

    @Test
    fun `every section in the sidebar opens its pane in a window of the default size`() = runComposeUiTest {
        CabledPhone().use { cabled ->
            val app = cabled.app
            app.settings.update { it.copy(featuresChosen = true, reportsAnswered = true) }
            app.start()
            setContent { LinkTheme { Box(Modifier.size(MainWindowSize)) { SettingsContent(app, Modifier) } } }
            waitUntilExactlyOneExists(hasTestTag("e2e:settings.pane.Home"), 10_000)
            MacSettingsSection.entries.filter { onAllNodesWithTag("e2e:settings.sidebar.${it.name}").fetchSemanticsNodes().isNotEmpty() }
                .forEach { section ->
                    onNodeWithTag("e2e:settings.sidebar.${section.name}").performScrollTo().performClick()
                    waitUntilExactlyOneExists(hasTestTag("e2e:settings.pane.${section.name}"), 5_000)
                }
        }
    }

    @Test
    fun `General opens the app at login, shows the log and names the messages shortcut, and Calls has one title`() = runComposeUiTest {
        val opened = mutableListOf<String>()
        CabledPhone(Launcher { opened += it }).use { cabled ->
            val app = cabled.app
            app.settings.update { it.copy(featuresChosen = true, reportsAnswered = true) }
            app.start()
            setContent { LinkTheme { Box(Modifier.size(MainWindowSize)) { SettingsContent(app, Modifier) } } }
            waitUntilExactlyOneExists(hasTestTag("e2e:settings.sidebar.General"), 10_000)
            onNodeWithTag("e2e:settings.sidebar.General").performScrollTo().performClick()
            onNode(hasText("Open at login") and isToggleable()).performScrollTo().performClick()
            waitUntil(timeoutMillis = 5_000) { app.settingsPresenter.state.value.general.openAtLogin }
            assertTrue(app.loginItem.enabled(), "the login item is on")
            onNode(hasText("Show log") and hasClickAction()).performScrollTo().performClick()
            waitUntil(timeoutMillis = 5_000) { opened.any { it.endsWith("/link.log") } }
            // The messages shortcut's field is named.
            onNodeWithText("Messages shortcut").performScrollTo()
            onNodeWithTag("e2e:settings.sidebar.Calls").performScrollTo().performClick()
            waitUntilExactlyOneExists(hasTestTag("e2e:settings.pane.Calls"), 5_000)
            assertEquals(1, onAllNodes(hasText("Calls") and hasAnyAncestor(hasTestTag("e2e:settings.pane.Calls"))).fetchSemanticsNodes().size)
        }
    }

    @Test
    fun `General's Check for updates says the app is up to date`(): Unit = runBlocking {
        CabledPhone().use { cabled ->
            val app = cabled.app
            app.settingsPresenter.onEvent(MacSettingsEvent.CheckForUpdates)
            withTimeout(5.seconds) { app.settingsPresenter.state.first { it.general.update is UpdateStatus.UpToDate } }
        }
    }

    @Test
    fun `the extended display's size, frame rate and codec picked in Advanced are stored and shown`() = runComposeUiTest {
        CabledPhone().use { cabled ->
            val app = cabled.app
            app.settings.update { it.copy(featuresChosen = true, reportsAnswered = true) }
            app.start()
            setContent { LinkTheme { Box(Modifier.size(MainWindowSize)) { SettingsContent(app, Modifier) } } }
            waitUntilExactlyOneExists(hasTestTag("e2e:settings.sidebar.Advanced"), 10_000)
            onNodeWithTag("e2e:settings.sidebar.Advanced").performScrollTo().performClick()
            waitUntilExactlyOneExists(hasText("Device's own"), 5_000)
            onNodeWithText("Device's own").performClick()
            onNodeWithText("1920 × 1080").performClick()
            onNodeWithText("30 Hz").performClick()
            onNodeWithText("HEVC").performClick()
            waitUntilExactlyOneExists(hasText("1920 × 1080"), 5_000)
            assertEquals(DisplayFormat(1920, 1080, 30, VideoCodec.Hevc), app.settings.settings.value.display)
        }
    }

    @Test
    fun `the stats item in the menu bar opens the stats panel, whose Settings opens General`() = runComposeUiTest {
        CabledPhone().use { cabled ->
            val app = cabled.app
            app.settings.update { it.copy(statsInMenuBar = true) }
            setContent { StatsItem(app) }
            onNodeWithTag("e2e:menubar.stats").performClick()
            waitForIdle()
            assertNotNull(app.statsAnchor)
            // Its Settings opens General, where the stats are set.
            app.onStatsEvent(now.getlinked.stats.ui.StatsPanelEvent.OpenSettings)
            waitUntil(timeoutMillis = 5_000) { app.settingsPresenter.state.value.section == MacSettingsSection.General }
        }
    }

    @Test
    fun `the Cameras page shows this Mac in camera mode and leaves it`(): Unit = runBlocking {
        CabledPhone().use { cabled ->
            val app = cabled.app
            app.start()
            app.watchedCamera.cameraMode(true)
            withTimeout(10.seconds) { app.camerasPage.state.first { it.cameraMode != null } }
            app.camerasPage.onEvent(CamerasEvent.CameraMode(false))
            assertEquals(null, withTimeout(10.seconds) { app.camerasPage.state.first { it.cameraMode == null } }.cameraMode)
        }
    }

    @Test
    fun `the Cameras section and its watch settings show while this Mac's Look & listen is on`() = runComposeUiTest {
        CabledPhone().use { cabled ->
            val app = cabled.app
            app.settings.update { it.copy(featuresChosen = true, reportsAnswered = true, features = setOf(FeatureId.LookListen.wire)) }
            app.start()
            setContent { LinkTheme { Box(Modifier.size(MainWindowSize)) { SettingsContent(app, Modifier) } } }
            waitUntilExactlyOneExists(hasTestTag("e2e:settings.sidebar.Cameras"), 10_000)
            onNodeWithTag("e2e:settings.sidebar.Cameras").performScrollTo().performClick()
            // The page leads to this Mac's watch settings.
            waitUntilAtLeastOneExists(hasContentDescription("This Mac's camera"), 5_000)
            onAllNodes(hasContentDescription("This Mac's camera")).onFirst().performClick()
            waitUntilExactlyOneExists(hasTestTag("e2e:cameras.whoCanLook"), 5_000)
            // Turned off, the section leaves the sidebar once another section is open.
            app.settings.update { it.copy(features = emptySet()) }
            onNodeWithTag("e2e:settings.sidebar.General").performScrollTo().performClick()
            waitUntil(timeoutMillis = 5_000) { onAllNodesWithTag("e2e:settings.sidebar.Cameras").fetchSemanticsNodes().isEmpty() }
        }
    }
}
