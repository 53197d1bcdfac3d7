package now.getlinked.display.domain

import kotlinx.serialization.Serializable

/** The user's viewer preferences. */
@Serializable
data class ViewerSettings(
    val keepScreenOn: Boolean = true,
    val showOverLockScreen: Boolean = true,
    val wallpaperColors: Boolean = false,
    val theme: AppTheme = AppTheme.System,
    /** Whether the swipe hint has already been seen. */
    val swipeHintSeen: Boolean = false,
    /** How the display follows the device. */
    val orientation: DisplayOrientation = DisplayOrientation.Auto,
    /** The app icon's weight. */
    val iconWeight: AppIconWeight = AppIconWeight.DEFAULT,
)
