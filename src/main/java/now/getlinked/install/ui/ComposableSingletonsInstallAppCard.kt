/*
 * Holds two fixed composable lambdas that show an InstallAppCard for the APK source on a Wallpaper
 * background; lambda2 reads lambda1, so lambda1 must stay declared above it.
 */
package now.getlinked.install.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import now.getlinked.designsystem.components.Wallpaper
import now.getlinked.install.domain.InstallLinks
import now.getlinked.install.domain.InstallSource

@Suppress("ktlint:standard:class-naming", "ktlint:standard:property-naming", "ktlint:standard:function-naming", "ktlint:standard:max-line-length")
internal object ComposableSingletonsInstallAppCardKt {

    /**
     * Uses the default APK links and an empty onChooseStore, so picking a store here triggers
     * nothing.
     */
    internal val lambda1: @Composable BoxScope.() -> Unit = {
        InstallAppCard(
            state = InstallUiState(source = InstallSource.Apk, links = InstallLinks.DEFAULT.apk),
            onChooseStore = {},
        )
    }

    internal val lambda2: @Composable () -> Unit = {
        Wallpaper(content = lambda1)
    }
}
