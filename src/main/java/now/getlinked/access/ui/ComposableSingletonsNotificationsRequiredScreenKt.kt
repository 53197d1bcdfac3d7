/*
 * Holds three pairs of composable blocks. In each pair, an outer Wallpaper with a fixed size
 * passes an inner block as its content, and that block renders NotificationsRequiredScreen with a
 * no-op settings callback. The pairs vary layout and state: a wide 980 by 600 dp frame, a compact
 * frame at the menu width, and a 412 by 892 dp frame with settings shown.
 */
package now.getlinked.access.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.components.Wallpaper

/**
 * Preview content for [NotificationsRequiredScreen] in wide, narrow and tall wallpapers.
 */
object `ComposableSingletons$NotificationsRequiredScreenKt` {

    /**
     * This block grants desktop access but not phone calls, the same state the compact variant
     * uses.
     */
    internal val `lambda$-562545277`: @Composable BoxScope.() -> Unit = {
        NotificationsRequiredScreen(
            uiState = NotificationsRequiredUiState(
                desktopAccessGranted = true,
                phoneCallGranted = false,
            ),
            onOpenPhoneSettings = {},
        )
    }

    internal val `lambda$733499937`: @Composable () -> Unit = {
        Wallpaper(
            modifier = Modifier.size(980.dp, 600.dp),
            isWideLayout = true,
            content = `lambda$-562545277`,
        )
    }

    /**
     * The state matches the wide variant and only isCompact differs, so this pair isolates the
     * layout change.
     */
    internal val `lambda$-999791727`: @Composable BoxScope.() -> Unit = {
        NotificationsRequiredScreen(
            uiState = NotificationsRequiredUiState(
                desktopAccessGranted = true,
                phoneCallGranted = false,
            ),
            onOpenPhoneSettings = {},
            isCompact = true,
        )
    }

    internal val `lambda$522904243`: @Composable () -> Unit = {
        Wallpaper(
            modifier = Modifier.width(LinkSizes.menuWidth),
            content = `lambda$-999791727`,
        )
    }

    /**
     * The grants are inverted and showSettings is set, making this the only variant with phone
     * calls granted.
     */
    internal val `lambda$-819997278`: @Composable BoxScope.() -> Unit = {
        NotificationsRequiredScreen(
            uiState = NotificationsRequiredUiState(
                desktopAccessGranted = false,
                phoneCallGranted = true,
            ),
            onOpenPhoneSettings = {},
            showSettings = true,
        )
    }

    internal val `lambda$-861062464`: @Composable () -> Unit = {
        Wallpaper(
            modifier = Modifier.size(412.dp, 892.dp),
            content = `lambda$-819997278`,
        )
    }
}
