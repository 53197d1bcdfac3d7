/*
 * Supplies fixed Compose preview fragments for the connection menu's device cards and headers.
 * Each content lambda builds one hard-coded MenuDeviceCard and renders it with DeviceCard or
 * DeviceHeader, passing empty lambdas for every callback so taps do nothing. Wallpaper lambdas
 * place a content lambda inside Wallpaper at LinkSizes.menuWidth. Theme lambdas wrap a wallpaper
 * lambda in LinkTheme with LinkDensity.Pointer, so the nesting is always theme, then wallpaper,
 * then content. All members are immutable vals created once with the object and hold no state.
 */
package now.getlinked.connection.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import now.getlinked.designsystem.LinkDensity
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.Wallpaper
import now.getlinked.link.domain.DeviceForm
import now.getlinked.presence.domain.Presence
import now.getlinked.presence.domain.Seen

// Preview content for menu device cards and headers, drawn on the wallpaper at menu width.
internal object MenuDeviceCardSingletons {
    /**
     * A RowScope slot that draws nothing, for callers that need an empty row body.
     */
    val rowContent: @Composable RowScope.() -> Unit = {}

    /**
     * Expanded, offline card for a TV-form device that carries its fingerprint in tvForm and an
     * empty set in its fifth argument.
     */
    val deviceCardContent: @Composable BoxScope.() -> Unit = {
        DeviceCard(
            MenuDeviceCard(
                "tv",
                "Living room TV",
                DeviceKind.Device,
                MenuDeviceState.Offline,
                emptySet(),
                tvForm = "cc00000000000001",
                form = DeviceForm.Tv,
                isExpanded = true,
            ),
            {},
            {},
        )
    }

    /**
     * No LinkTheme is applied here, so the card takes whatever theme encloses the caller.
     */
    val wallpaperPreview: @Composable () -> Unit = {
        Wallpaper(Modifier.width(LinkSizes.menuWidth), content = deviceCardContent)
    }

    /**
     * Same shape as the TV card but with DeviceKind.Phone and no tvForm or form, so those fields
     * keep MenuDeviceCard's defaults.
     */
    val phoneCardContent: @Composable BoxScope.() -> Unit = {
        DeviceCard(
            MenuDeviceCard(
                "pixel",
                "Pixel 9 Pro",
                DeviceKind.Phone,
                MenuDeviceState.Offline,
                emptySet(),
                isExpanded = true,
            ),
            {},
            {},
        )
    }

    val phoneWallpaperPreview: @Composable () -> Unit = {
        Wallpaper(Modifier.width(LinkSizes.menuWidth), content = phoneCardContent)
    }

    /**
     * Puts Pointer density around the phone wallpaper preview, which by itself sets no theme.
     */
    val phoneThemePreview: @Composable () -> Unit = {
        LinkTheme(density = LinkDensity.Pointer) { phoneWallpaperPreview() }
    }

    /**
     * Compact header with none of the extra flags used in the variants below. Padding comes from
     * the modifier because nothing outside adds it, and LinkTheme.spacing.s3 is read during
     * composition, so it follows the enclosing theme.
     */
    val headerContent: @Composable BoxScope.() -> Unit = {
        DeviceHeader(
            MenuDeviceCard(
                "pixel",
                "Pixel 9 Pro",
                DeviceKind.Phone,
                MenuDeviceState.Offline,
                emptySet(),
                isCompact = true,
            ),
            {},
            Modifier.padding(LinkTheme.spacing.s3),
        )
    }

    val headerWallpaperPreview: @Composable () -> Unit = {
        Wallpaper(Modifier.width(LinkSizes.menuWidth), content = headerContent)
    }

    val headerThemePreview: @Composable () -> Unit = {
        LinkTheme(density = LinkDensity.Pointer) { headerWallpaperPreview() }
    }

    /**
     * Differs from headerContent only in that isPortraitData and isReceivingCalls are true, while
     * the state stays Offline.
     */
    val offlineHeaderContent: @Composable BoxScope.() -> Unit = {
        DeviceHeader(
            MenuDeviceCard(
                "pixel",
                "Pixel 9 Pro",
                DeviceKind.Phone,
                MenuDeviceState.Offline,
                emptySet(),
                isPortraitData = true,
                isReceivingCalls = true,
                isCompact = true,
            ),
            {},
            Modifier.padding(LinkTheme.spacing.s3),
        )
    }

    val offlineHeaderWallpaperPreview: @Composable () -> Unit = {
        Wallpaper(Modifier.width(LinkSizes.menuWidth), content = offlineHeaderContent)
    }

    /**
     * Stacks two compact headers, aligned to the start, with s3 spacing between them and s3
     * padding around them. The padding sits on the Column, so the headers receive no modifier of
     * their own.
     */
    val columnContent: @Composable BoxScope.() -> Unit = {
        Column(
            modifier = Modifier.padding(LinkTheme.spacing.s3),
            verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s3),
            horizontalAlignment = Alignment.Start,
        ) {
            // The two headers share Presence.Awake but differ in id, name and the number passed to
            // Seen, so they can be compared side by side.
            DeviceHeader(
                MenuDeviceCard(
                    "fold",
                    "Pixel 10 Pro Fold",
                    DeviceKind.Phone,
                    MenuDeviceState.Offline,
                    emptySet(),
                    seen = Seen(Presence.Awake, 1762866400000L),
                    isPortraitData = true,
                    isCompact = true,
                ),
                {},
            )
            DeviceHeader(
                MenuDeviceCard(
                    "pixel",
                    "Pixel 9 Pro",
                    DeviceKind.Phone,
                    MenuDeviceState.Offline,
                    emptySet(),
                    seen = Seen(Presence.Awake, 1762869940000L),
                    isPortraitData = true,
                    isCompact = true,
                ),
                {},
            )
        }
    }

    val columnWallpaperPreview: @Composable () -> Unit = {
        Wallpaper(Modifier.width(LinkSizes.menuWidth), content = columnContent)
    }

    val columnThemePreview: @Composable () -> Unit = {
        LinkTheme(density = LinkDensity.Pointer) { columnWallpaperPreview() }
    }

    /**
     * Phone-kind card flagged isOutdated, with isExpanded left at its default, unlike the TV and
     * phone cards above.
     */
    val cameraCardContent: @Composable BoxScope.() -> Unit = {
        DeviceCard(
            MenuDeviceCard(
                "old",
                "Camera",
                DeviceKind.Phone,
                MenuDeviceState.Offline,
                emptySet(),
                isOutdated = true,
            ),
            {},
            {},
        )
    }

    val cameraWallpaperPreview: @Composable () -> Unit = {
        Wallpaper(Modifier.width(LinkSizes.menuWidth), content = cameraCardContent)
    }

    /**
     * Same as headerContent plus isPortraitData, without the isReceivingCalls flag used in
     * offlineHeaderContent.
     */
    val pixelHeaderContent: @Composable BoxScope.() -> Unit = {
        DeviceHeader(
            MenuDeviceCard(
                "pixel",
                "Pixel 9 Pro",
                DeviceKind.Phone,
                MenuDeviceState.Offline,
                emptySet(),
                isPortraitData = true,
                isCompact = true,
            ),
            {},
            Modifier.padding(LinkTheme.spacing.s3),
        )
    }

    /**
     * Like the other wallpaper previews without a theme wrapper, it relies on the caller for
     * LinkTheme.
     */
    val pixelHeaderWallpaperPreview: @Composable () -> Unit = {
        Wallpaper(Modifier.width(LinkSizes.menuWidth), content = pixelHeaderContent)
    }
}
