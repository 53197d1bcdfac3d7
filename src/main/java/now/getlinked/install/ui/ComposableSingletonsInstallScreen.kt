/*
 * Keeps two fixed composable lambdas that draw InstallScreen in its Store state on a Wallpaper.
 * lambda2 hands lambda1 to Wallpaper as its box content.
 */
package now.getlinked.install.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import now.getlinked.designsystem.components.Wallpaper
import now.getlinked.install.domain.InstallLinks
import now.getlinked.install.domain.InstallSource

@Suppress("ktlint:standard:class-naming", "ktlint:standard:property-naming", "ktlint:standard:function-naming", "ktlint:standard:max-line-length")
internal object ComposableSingletonsInstallScreenKt {

    /**
     * The width is fixed to installWindowSize.width, and the height follows the content's maximum
     * intrinsic height instead of filling the box; onChooseStore does nothing.
     */
    internal val lambda1: @Composable BoxScope.() -> Unit = {
        InstallScreen(state = InstallUiState(source = InstallSource.Store, links = InstallLinks.DEFAULT.store), onChooseStore = {}, modifier = Modifier.width(installWindowSize.width).height(IntrinsicSize.Max))
    }

    /**
     * Object properties initialize from top to bottom, so moving this above lambda1 would make it
     * read lambda1 before it is set.
     */
    internal val lambda2: @Composable () -> Unit = {
        Wallpaper(content = lambda1)
    }
}
