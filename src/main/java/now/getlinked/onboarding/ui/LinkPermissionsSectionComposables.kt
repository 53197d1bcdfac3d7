/*
 * Builds wallpaper-framed renderings of LinkPermissionsSection for fixed combinations of
 * permission standings. Each case is a pair of values. A private BoxScope lambda calls sample with
 * two PermissionStanding values, sometimes with a device form or a notifications flag, and passes
 * the result to the section. A public lambda then wraps that content in a Wallpaper padded by the
 * theme's s4 spacing. onAllow is always a no-op, so the allow actions do nothing here.
 */
package now.getlinked.onboarding.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.Wallpaper
import now.getlinked.link.domain.DeviceForm
import now.getlinked.onboarding.domain.PermissionStanding

@Suppress("unused")
private object LinkPermissionsSectionComposables {

    private val notAskedCards: @Composable BoxScope.() -> Unit = {
        val permissions =
            sample(PermissionStanding.NotAsked, PermissionStanding.NotAsked)
        LinkPermissionsSection(permissions, onAllow = {})
    }
    val notAskedWallpaper: @Composable () -> Unit = {
        Wallpaper(Modifier.padding(LinkTheme.spacing.s4), content = notAskedCards)
    }

    /**
     * Same standings as notAskedCards, but this is the only case that sets
     * notificationsClosedByPlatform.
     */
    private val notAskedCardsFlagged: @Composable BoxScope.() -> Unit = {
        val permissions = sample(
            PermissionStanding.NotAsked,
            PermissionStanding.NotAsked,
            notificationsClosedByPlatform = true,
        )
        LinkPermissionsSection(permissions, onAllow = {})
    }
    val notAskedFlaggedWallpaper = @Composable {
        Wallpaper(Modifier.padding(LinkTheme.spacing.s4), content = notAskedCardsFlagged)
    }

    /**
     * The only mixed case: Refused first, Allowed second.
     */
    private val refusedAllowedCards: @Composable BoxScope.() -> Unit = {
        val permissions =
            sample(PermissionStanding.Refused, PermissionStanding.Allowed)
        LinkPermissionsSection(permissions, onAllow = {})
    }
    val refusedAllowedWallpaper: @Composable () -> Unit = {
        Wallpaper(Modifier.padding(LinkTheme.spacing.s4), content = refusedAllowedCards)
    }

    private val allowedCards: @Composable BoxScope.() -> Unit = {
        val permissions =
            sample(PermissionStanding.Allowed, PermissionStanding.Allowed)
        LinkPermissionsSection(permissions, onAllow = {})
    }
    val allowedWallpaper: @Composable () -> Unit = {
        Wallpaper(Modifier.padding(LinkTheme.spacing.s4), content = allowedCards)
    }

    /**
     * The only case that passes a DeviceForm, IPad, as the third argument to sample.
     */
    private val notAskedRefusedIPadCards: @Composable BoxScope.() -> Unit = {
        val permissions =
            sample(PermissionStanding.NotAsked, PermissionStanding.Refused, DeviceForm.IPad)
        LinkPermissionsSection(permissions, onAllow = {})
    }
    val notAskedRefusedIPadWallpaper: @Composable () -> Unit = {
        Wallpaper(Modifier.padding(LinkTheme.spacing.s4), content = notAskedRefusedIPadCards)
    }
}
