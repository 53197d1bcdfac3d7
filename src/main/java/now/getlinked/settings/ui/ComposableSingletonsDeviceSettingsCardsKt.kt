/*
 * Holds fixed composable blocks as object fields, so each block is built once and reused. Three of
 * them nest: lambda$357177937 applies LinkTheme with touch density around lambda$-1981562988. That
 * lambda puts lambda$-1402849725 in an overlay-panel-wide TonalCard, and lambda$-1402849725 shows
 * a disconnected RelaySwitchRow. The last two fields show AppearanceCard at two icon weights.
 */
package now.getlinked.settings.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import now.getlinked.designsystem.LinkDensity
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.TonalCard
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.Res
import now.getlinked.designsystem.resources.ic_mac
import now.getlinked.display.domain.AppIconWeight
import now.getlinked.display.domain.ViewerSettings
import now.getlinked.link.ui.DeviceTile

@Suppress("CompositionLocalAllowlist", "UnusedReceiverParameter", "MagicNumber")
object `ComposableSingletons$DeviceSettingsCardsKt` {
    internal val `lambda$1346590808`: @Composable () -> Unit = @Composable {
        DeviceTile(icon = painterResource(Res.drawable.ic_mac))

    }

    /**
     * Declared above lambda$-1981562988, which passes it as content. Object fields initialize top
     * to bottom, so a later declaration would leave that reference null when it is read.
     */
    internal val `lambda$-1402849725`: @Composable ColumnScope.() -> Unit = {
        RelaySwitchRow(
            connected = false,
            modifier = Modifier.padding(start = LinkTheme.spacing.s4, top = LinkTheme.spacing.s3),
            onToggle = {}
        )
    }

    internal val `lambda$-1981562988`: @Composable () -> Unit = @Composable {
        TonalCard(modifier = Modifier.width(LinkSizes.overlayPanel), content = `lambda$-1402849725`)

    }

    internal val `lambda$357177937`: @Composable () -> Unit = @Composable {
        // Outermost of the nested lambdas, so the card and the switch row both render inside this
        // theme.
        LinkTheme(density = LinkDensity.Touch, content = `lambda$-1981562988`)
    }

    internal val `lambda$-497805734`: @Composable () -> Unit = @Composable {
        AppearanceCard(
            viewerSettings = ViewerSettings(
                iconWeight = AppIconWeight.Medium,
            ),
            onViewerToggle = {},
            modifier = Modifier.width(LinkSizes.overlayPanel),
        )
    }

    internal val `lambda$278506506`: @Composable () -> Unit = @Composable {
        // Same as the card above except for the Bold icon weight, and toggling does nothing.
        AppearanceCard(
            viewerSettings = ViewerSettings(
                iconWeight = AppIconWeight.Bold,
            ),
            onViewerToggle = {},
            modifier = Modifier.width(LinkSizes.overlayPanel),
        )
    }
}
