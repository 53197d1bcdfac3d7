/*
 * Builds Compose preview content for the phone home screen out of stored composable lambdas and
 * private composable functions. One chain applies LinkTheme with touch density, then frames the
 * tall phone preview with PreviewSystemBars and fills it with Wallpaper. Another provides a
 * FixedClock, then shows PhoneAppShell on the Devices tab around PhoneHomeScreen fed with preview
 * data.
 */
package now.getlinked.link.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import now.getlinked.designsystem.LinkDensity
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.PreviewBars
import now.getlinked.designsystem.components.PreviewSystemBars
import now.getlinked.designsystem.components.Wallpaper
import now.getlinked.presence.ui.FixedClock
import now.getlinked.presence.ui.LocalClock

internal object ComposableSingletonsPhoneHomeScreenKt {
    /**
     * The lambda reads lambda974404081 only when it runs, so it can refer to a field declared
     * further down once the object is initialized.
     */
    private val lambda_969621523: @Composable BoxScope.() -> Unit = {
        Wallpaper(modifier = Modifier.fillMaxSize(), content = lambda974404081)
    }

    private val lambda_neg301622912: @Composable () -> Unit = {
        PreviewSystemBars(
            Modifier.size(LinkSizes.tallPhonePreview),
            PreviewBars.phone,
            lambda969621523,
        )
    }

    /**
     * This is the outermost step of the wallpaper chain, so the theme and density apply to both
     * the system bars and the wallpaper.
     */
    private val lambda_neg875724931: @Composable () -> Unit = {
        LinkTheme(density = LinkDensity.Touch, content = lambdaNeg301622912)
    }

    /**
     * These camelCase fields forward to the underscored functions so that each one can be passed
     * as a content parameter.
     */
    private val lambda974404081: @Composable BoxScope.() -> Unit = { lambda_974404081() }
    private val lambda969621523: @Composable BoxScope.() -> Unit = { lambda_969621523() }

    private val lambdaNeg301622912: @Composable () -> Unit = { lambda_neg301622912() }

    private val lambdaNeg363546805: @Composable () -> Unit = { lambda_neg363546805() }

    private val lambda1655937757: @Composable () -> Unit = { lambda_1655937757() }

    /**
     * Each of these four box-scoped functions composes the same PhoneHomeOnlineNearby content with
     * no arguments.
     */
    @Composable
    private fun BoxScope.lambda_801383145() {
        PhoneHomeOnlineNearby()
    }

    @Composable
    private fun BoxScope.lambda_635334326() {
        PhoneHomeOnlineNearby()
    }

    @Composable
    private fun BoxScope.lambda_1019933923() {
        PhoneHomeOnlineNearby()
    }

    @Composable
    private fun BoxScope.lambda_neg1757402817() {
        PhoneHomeOnlineNearby()
    }

    // Pins the preview clock to a fixed instant so presence labels stay stable.
    @Composable
    private fun BoxScope.lambda_75867677() {
        CompositionLocalProvider(LocalClock provides FixedClock(instant = 1_762_041_600_000), content = lambda1655937757)
    }

    @Composable
    private fun lambda_1655937757() {
        // The selected tab is a constant and the handler ignores every selection, so this code
        // never moves the shell off Devices.
        PhoneAppShell(selected = PhoneTab.Devices, onTabSelected = {}, content = lambdaNeg363546805)
    }

    @Composable
    private fun lambda_neg363546805() {
        // All inputs are preview values and every callback is a no-op, so events and refresh
        // requests from the screen change nothing.
        PhoneHomeScreen(
            uiState = previewRecent,
            onEvent = {},
            accountState = previewAccount,
            recentRows = previewRecentRows,
            recentPeers = previewRecentPeers,
            onRefresh = {},
        )
    }

}
