/*
 * Holds ready-made composable lambdas that render the features page in fixed sample states, plus
 * two expand-icon variants. Each is stored once as a property of a single object, so callers reuse
 * the same lambda instance rather than building a new one. The page entries come in pairs: the
 * odd-numbered one calls FeaturesPage with one sample state and no-op callbacks, and the
 * even-numbered one after it draws a padded Wallpaper and invokes its partner inside. Pairs differ
 * only in arguments such as sample data, column count, view, loading flag, ring state, cards and
 * permission cards.
 */
package now.getlinked.features.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import now.getlinked.access.domain.PhonePermission
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.Wallpaper
import now.getlinked.find.ui.RingThisDeviceUiState
import now.getlinked.link.domain.DeviceForm
import now.getlinked.onboarding.domain.LinkPermission
import now.getlinked.onboarding.domain.PermissionPlatform
import now.getlinked.onboarding.domain.PermissionStanding
import now.getlinked.onboarding.ui.LinkPermissionCardUiState
import now.getlinked.push.ports.NotificationStatus
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.permissions_show_details
import org.jetbrains.compose.resources.stringResource

object ComposableSingletonsFeaturesPage {
    /**
     * Resolves the localized show-details string on each composition and passes it as the icon's
     * content description.
     */
    val `lambda-1`: @Composable () -> Unit = { ExpandIcon(contentDescription = stringResource(Res.string.permissions_show_details)) }

    /**
     * Turns the same icon 180 degrees and passes no description, so the two entries differ in
     * orientation and labelling.
     */
    val `lambda-2`: @Composable () -> Unit = { ExpandIcon(contentDescription = null, modifier = Modifier.rotate(degrees = 180f)) }

    /**
     * Has a BoxScope receiver so it can be invoked directly inside Wallpaper's content block, as
     * the entry below does; onBack is an empty lambda, so back presses do nothing here.
     */
    val `lambda-3`: @Composable BoxScope.() -> Unit = { FeaturesPage(state = sampleDeviceEveryFeature(), onBack = {}) }

    /**
     * Calls the property above through the object rather than copying its body, so any change to
     * the page entry shows up in this wrapper as well.
     */
    val `lambda-4`: @Composable () -> Unit = { Wallpaper(modifier = Modifier.padding(LinkTheme.spacing.s4)) { `lambda-3`() } }

    val `lambda-5`: @Composable BoxScope.() -> Unit = { FeaturesPage(state = sampleTvFeatures(), onBack = {}, columns = 2) }

    /**
     * Modifier order matters: size fixes the outer box to LinkSizes.tvScreen first, then the
     * padding is taken from inside that box, so the page gets tvScreen minus s6 on each side
     * instead of growing the box.
     */
    val `lambda-6`: @Composable () -> Unit = { Wallpaper(modifier = Modifier.size(LinkSizes.tvScreen).padding(LinkTheme.spacing.s6)) { `lambda-5`() }
    }

    val `lambda-7`: @Composable BoxScope.() -> Unit = { FeaturesPage(state = sampleFeatures(), onBack = {}, columns = 2) }

    val `lambda-8`: @Composable () -> Unit = { Wallpaper(modifier = Modifier.padding(LinkTheme.spacing.s6)) { `lambda-7`() } }

    /**
     * Same data and columns as the entry above, but with FeaturesView.ByPermission instead of the
     * default view.
     */
    val `lambda-9`: @Composable BoxScope.() -> Unit = { FeaturesPage(state = sampleFeatures(), onBack = {}, columns = 2, view = FeaturesView.ByPermission) }

    val `lambda-10`: @Composable () -> Unit = { Wallpaper(modifier = Modifier.padding(LinkTheme.spacing.s6)) { `lambda-9`() }
    }

    /**
     * Single column with loading set to true, so the page is given sample groups together with the
     * loading flag.
     */
    val `lambda-11`: @Composable BoxScope.() -> Unit = { FeaturesPage(state = sampleFeatures(), onBack = {}, columns = 1, loading = true) }

    val `lambda-12`: @Composable () -> Unit = { Wallpaper(modifier = Modifier.padding(LinkTheme.spacing.s6)) {
        `lambda-11`()
    } }

    val `lambda-13`: @Composable BoxScope.() -> Unit = { FeaturesPage(state = sampleDeviceFeatures(), onBack = {}, view = FeaturesView.ByPermission) }

    val `lambda-14`: @Composable () -> Unit = { Wallpaper(modifier = Modifier.padding(LinkTheme.spacing.s4)) { `lambda-13`()
    } }

    /**
     * This entry and the next three share an empty group list and vary only the ring state: can
     * ring with notifications not asked here, then cannot ring, then allowed, then denied.
     */
    val `lambda-15`: @Composable BoxScope.() -> Unit = { FeaturesPage(state = FeaturesUiState(groups = emptyList()), onBack = {}, ring = RingThisDeviceUiState(canRing = true, notifications = NotificationStatus.NotAsked)) }

    val `lambda-16`: @Composable () -> Unit = { Wallpaper(modifier = Modifier.padding(LinkTheme.spacing.s4)) { `lambda-15`() }
    }

    val `lambda-17`: @Composable BoxScope.() -> Unit = { FeaturesPage(state = FeaturesUiState(groups = emptyList()), onBack = {}, ring = RingThisDeviceUiState(canRing = false, notifications = NotificationStatus.NotAsked)) }

    val `lambda-18`: @Composable () -> Unit = { Wallpaper(modifier = Modifier.padding(LinkTheme.spacing.s4)) { `lambda-17`() }
    }

    val `lambda-19`: @Composable BoxScope.() -> Unit = { FeaturesPage(state = FeaturesUiState(groups = emptyList()), onBack = {}, ring = RingThisDeviceUiState(canRing = true, notifications = NotificationStatus.Allowed)) }

    val `lambda-20`: @Composable () -> Unit = { Wallpaper(modifier = Modifier.padding(LinkTheme.spacing.s4)) { `lambda-19`() }
    }

    val `lambda-21`: @Composable BoxScope.() -> Unit = { FeaturesPage(state = FeaturesUiState(groups = emptyList()), onBack = {}, ring = RingThisDeviceUiState(canRing = true, notifications = NotificationStatus.Denied)) }

    val `lambda-22`: @Composable () -> Unit = { Wallpaper(modifier = Modifier.padding(LinkTheme.spacing.s4)) { `lambda-21`() }
    }

    /**
     * Builds the smallest non-empty state by hand: one ThisPhone group holding one Notifications
     * row whose status is Allowed.
     */
    val `lambda-23`: @Composable BoxScope.() -> Unit = { FeaturesPage(state = FeaturesUiState(groups = listOf(PermissionGroup(place = PermissionPlace.ThisPhone, rows = listOf(PermissionRow(item = PermissionItem.Phone(android = PhonePermission.Notifications), status = PermissionStatus.Allowed))))), onBack = {}) }

    val `lambda-24`: @Composable () -> Unit = { Wallpaper(modifier = Modifier.padding(LinkTheme.spacing.s4)) { `lambda-23`() }
    }

    val `lambda-25`: @Composable BoxScope.() -> Unit = { FeaturesPage(state = sampleAllSetFeatures(), onBack = {}, columns = 2) }

    val `lambda-26`: @Composable () -> Unit = { Wallpaper(modifier = Modifier.padding(LinkTheme.spacing.s6)) { `lambda-25`() }
    }

    /**
     * Same all-set data as the entry above, with loading turned on.
     */
    val `lambda-27`: @Composable BoxScope.() -> Unit = { FeaturesPage(state = sampleAllSetFeatures(), onBack = {}, columns = 2, loading = true) }

    val `lambda-28`: @Composable () -> Unit = { Wallpaper(modifier = Modifier.padding(LinkTheme.spacing.s6)) { `lambda-27`() }
    }

    val `lambda-29`: @Composable BoxScope.() -> Unit = { FeaturesPage(state = sampleMacReadyFeatures(), onBack = {}, columns = 2) }

    val `lambda-30`: @Composable () -> Unit = { Wallpaper(modifier = Modifier.padding(LinkTheme.spacing.s6)) { `lambda-29`() }
    }

    val `lambda-31`: @Composable BoxScope.() -> Unit = { FeaturesPage(state = sampleDeviceAllSetFeatures(), onBack = {}) }

    val `lambda-32`: @Composable () -> Unit = { Wallpaper(modifier = Modifier.padding(LinkTheme.spacing.s4)) { `lambda-31`() }
    }

    val `lambda-33`: @Composable BoxScope.() -> Unit = { FeaturesPage(state = sampleDeviceFeatures(), onBack = {}) }

    val `lambda-34`: @Composable () -> Unit = { Wallpaper(modifier = Modifier.padding(LinkTheme.spacing.s4)) { `lambda-33`() } }

    /**
     * verticalScroll keeps its state through rememberScrollState, so the position survives
     * recomposition and a page with cards can grow taller than the wallpaper. The cards come from
     * sampleFeatureCards given samplePicked and sampleMac.
     */
    val `lambda-35`: @Composable BoxScope.() -> Unit = {
        FeaturesPage(
            state = sampleFeatures(),
            onBack = {},
            modifier = Modifier.verticalScroll(state = rememberScrollState()),
            columns = 2,
            card = sampleFeatureCards(picked = samplePicked, mac = sampleMac),
        )
    }

    val `lambda-36`: @Composable () -> Unit = { Wallpaper(modifier = Modifier.padding(LinkTheme.spacing.s6)) { `lambda-35`() } }

    /**
     * copy keeps every field of the default sample cards and replaces only lockedCard, so this
     * entry differs from the plain sample cards in that one card alone.
     */
    val `lambda-37`: @Composable BoxScope.() -> Unit = {
        FeaturesPage(
            state = sampleDeviceFeatures(),
            onBack = {},
            modifier = Modifier.verticalScroll(state = rememberScrollState()),
            card = sampleFeatureCards().copy(lockedCard = sampleLockedCard()),
        )
    }

    val `lambda-38`: @Composable () -> Unit = { Wallpaper(modifier = Modifier.padding(LinkTheme.spacing.s6)) { `lambda-37`() }
    }

    /**
     * Combines an empty group list with the ring row, the default sample cards and two iOS iPhone
     * permission cards. Notifications is not yet asked and LocalNetwork is refused, so both
     * standings appear together on one scrolling page.
     */
    val `lambda-39`: @Composable BoxScope.() -> Unit = { FeaturesPage(state = FeaturesUiState(groups = emptyList()), onBack = {}, modifier = Modifier.verticalScroll(state = rememberScrollState()), ring = RingThisDeviceUiState(canRing = true, notifications = NotificationStatus.NotAsked), card = sampleFeatureCards(), permissions = listOf(LinkPermissionCardUiState(permission = LinkPermission.Notifications, standing = PermissionStanding.NotAsked, platform = PermissionPlatform.Ios, form = DeviceForm.IPhone), LinkPermissionCardUiState(permission = LinkPermission.LocalNetwork, standing = PermissionStanding.Refused, platform = PermissionPlatform.Ios, form = DeviceForm.IPhone))) }

    val `lambda-40`: @Composable () -> Unit = { Wallpaper(modifier = Modifier.padding(LinkTheme.spacing.s4)) { `lambda-39`() }
    }
}
