/*
 * Builds the macOS theme layer, where composition locals for a dark-mode override and icon weight,
 * a press logger and a reduced-motion flag read through the Objective-C bridge all feed LinkTheme.
 * MacTheme wraps the whole tree. macDarkTheme resolves the appearance for both the theme and
 * ThemedWindowBackground, which keeps the AWT window's fill in step with the Compose background.
 */
package now.getlinked.mac.app

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.graphics.toArgb
import java.awt.Color
import java.awt.Window
import now.getlinked.designsystem.LinkDensity
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.linkDarkColorScheme
import now.getlinked.designsystem.linkLightColorScheme
import now.getlinked.designsystem.components.LocalPressLog
import now.getlinked.designsystem.components.PressLog
import now.getlinked.designsystem.icons.IconWeight
import now.getlinked.mac.platform.adapters.ObjC
import now.getlinked.store.ui.StoreHost
import now.getlinked.telemetry.application.Telemetry

/** Overrides the system appearance when non-null. */
val LocalMacDarkTheme = compositionLocalOf<Boolean?> { null }

/** The icon weight used by the macOS host; Light by default. */
val LocalMacIconWeight = compositionLocalOf { IconWeight.Light }

/** Reports every shared control press to [Telemetry]. */
private val MacPressLog = PressLog { control -> Telemetry.press(control) }

/**
 * The host's reduced-motion preference, read once from `NSWorkspace`'s
 * `accessibilityDisplayShouldReduceMotion`; false if the lookup fails.
 */
private val macReducesMotion: Boolean by lazy {
    // Any failure in the bridge lookup becomes false, and because the value is lazy it is fixed
    // for the life of the process, so later changes to the setting are not seen.
    runCatching {
        val workspace = ObjC.msg(ObjC.cls("NSWorkspace"), "sharedWorkspace")
        ObjC.msgBool(workspace, "accessibilityDisplayShouldReduceMotion")
    }.getOrDefault(false)
}

/**
 * The macOS App theme: [LinkTheme] fed the host's appearance and reduced-motion
 * signals, with the press log provided around the whole tree.
 */
@Composable
fun MacTheme(
    postedSnackbars: Boolean = false,
    content: @Composable () -> Unit,
) {
    // Provided outside LinkTheme so that every control inside, StoreHost included, logs its
    // presses.
    CompositionLocalProvider(LocalPressLog provides MacPressLog) {
        LinkTheme(
            density = LinkDensity.Pointer,
            darkTheme = macDarkTheme(),
            reducesMotion = macReducesMotion,
            postedSnackbars = postedSnackbars,
            iconWeight = LocalMacIconWeight.current,
            content = { StoreHost(null, content = content) },
        )
    }
}

/** The [LocalMacDarkTheme] override, falling back to the system appearance. */
@Composable
fun macDarkTheme(): Boolean =
    LocalMacDarkTheme.current ?: isSystemInDarkTheme()

/** Paints the window's background in the theme's background color, following appearance. */
@Composable
fun ThemedWindowBackground(window: Window) {
    val dark = macDarkTheme()
    // Keyed on window and dark, so the fill is repainted when the appearance flips or a new window
    // is passed.
    LaunchedEffect(window, dark) {
        val scheme = if (dark) linkDarkColorScheme else linkLightColorScheme
        // The single-int AWT Color constructor drops alpha, so the window background is always
        // opaque.
        window.background = Color(scheme.background.toArgb())
    }
}
