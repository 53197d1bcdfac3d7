/*
 * Renders PermissionStepScreen in its MacRequired state with a no-op back action, inside a
 * Wallpaper sized to LinkSizes.previewMacWindow; the BoxScope receiver matches the type of the
 * Wallpaper content slot.
 */
package now.getlinked.onboarding.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.components.Wallpaper

@Suppress("unused")
private object PermissionStepScreenComposables {

    private val macRequiredContent: @Composable BoxScope.() -> Unit = {
        PermissionStepScreen(state = MacRequired, onAllow = {})
    }
    val macRequiredWallpaper: @Composable () -> Unit = {
        Wallpaper(Modifier.size(LinkSizes.previewMacWindow), content = macRequiredContent)
    }

}
