/*
 * The static Link palettes (light and dark Material schemes) and the derivation of the Link color
 * roles from whichever scheme is active. Dynamic color needs a platform wallpaper palette, which
 * the desktop does not have, so dynamicColorScheme gives none and the static palette is used.
 */
package now.getlinked.designsystem

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.compositeOver

val linkLightColorScheme: ColorScheme = lightColorScheme(
    primary = Color(0xFF1B6EF3),
    onPrimary = Color.White,
    primaryContainer = Color(0xFFD8E2FF),
    onPrimaryContainer = Color(0xFF001A41),
    secondary = Color(0xFF575E71),
    onSecondary = Color.White,
    secondaryContainer = Color(0xFFDBE2F9),
    onSecondaryContainer = Color(0xFF141B2C),
    tertiary = Color(0xFF715573),
    onTertiary = Color.White,
    tertiaryContainer = Color(0xFFFBD7FC),
    onTertiaryContainer = Color(0xFF29132D),
    error = Color(0xFFBA1A1A),
    onError = Color.White,
    errorContainer = Color(0xFFFFDAD6),
    onErrorContainer = Color(0xFF410002),
    background = Color(0xFFF8F9FF),
    onBackground = Color(0xFF191C20),
    surface = Color(0xFFF8F9FF),
    onSurface = Color(0xFF191C20),
    surfaceVariant = Color(0xFFE0E2EC),
    onSurfaceVariant = Color(0xFF44474F),
    outline = Color(0xFF74777F),
    outlineVariant = Color(0xFFC4C6D0),
    surfaceContainerLowest = Color.White,
    surfaceContainerLow = Color(0xFFF2F3FA),
    surfaceContainer = Color(0xFFECEDF4),
    surfaceContainerHigh = Color(0xFFE6E8EE),
    surfaceContainerHighest = Color(0xFFE1E2E8),
)

val linkDarkColorScheme: ColorScheme = darkColorScheme(
    primary = Color(0xFFADC6FF),
    onPrimary = Color(0xFF002E69),
    primaryContainer = Color(0xFF004494),
    onPrimaryContainer = Color(0xFFD8E2FF),
    secondary = Color(0xFFBFC6DC),
    onSecondary = Color(0xFF293041),
    secondaryContainer = Color(0xFF3F4759),
    onSecondaryContainer = Color(0xFFDBE2F9),
    tertiary = Color(0xFFDEBCDF),
    onTertiary = Color(0xFF402843),
    tertiaryContainer = Color(0xFF583E5B),
    onTertiaryContainer = Color(0xFFFBD7FC),
    error = Color(0xFFFFB4AB),
    onError = Color(0xFF690005),
    errorContainer = Color(0xFF93000A),
    onErrorContainer = Color(0xFFFFDAD6),
    background = Color(0xFF111318),
    onBackground = Color(0xFFE1E2E8),
    surface = Color(0xFF111318),
    onSurface = Color(0xFFE1E2E8),
    surfaceVariant = Color(0xFF44474F),
    onSurfaceVariant = Color(0xFFC4C6D0),
    outline = Color(0xFF8E9099),
    outlineVariant = Color(0xFF44474F),
    surfaceContainerLowest = Color(0xFF0C0E13),
    surfaceContainerLow = Color(0xFF191C20),
    surfaceContainer = Color(0xFF1D2024),
    surfaceContainerHigh = Color(0xFF282A2F),
    surfaceContainerHighest = Color(0xFF33353A),
)

/** A wallpaper-derived scheme where the platform offers one; the desktop has none. */
fun dynamicColorScheme(darkTheme: Boolean): ColorScheme? = null

/**
 * The Link color roles for [scheme]. Surfaces and text come from the scheme; the status colors and
 * the sign-in brand buttons are fixed per light/dark because their hues carry meaning.
 */
fun linkColors(scheme: ColorScheme, isDark: Boolean): LinkColors {
    val success = if (isDark) Color(0xFF7BD88F) else Color(0xFF1E7B34)
    val warning = if (isDark) Color(0xFFF2C14E) else Color(0xFF8A5A00)
    val danger = scheme.error
    fun tint(color: Color) = color.copy(alpha = if (isDark) 0.22f else 0.14f).compositeOver(scheme.surface)
    return LinkColors(
        onPrimary = scheme.onPrimary,
        onSurface = scheme.onSurface,
        primary = scheme.primary,
        secondary = scheme.secondary,
        danger = danger,
        destructive = if (isDark) Color(0xFFE5484D) else Color(0xFFD92D20),
        onDestructive = Color.White,
        warning = warning,
        success = success,
        text2 = scheme.onSurfaceVariant,
        text3 = scheme.onSurfaceVariant.copy(alpha = 0.7f),
        window = scheme.background,
        surfaceLow = scheme.surfaceContainerLow,
        surfaceHigh = scheme.surfaceContainerHigh,
        surfaceHighest = scheme.surfaceContainerHighest,
        stroke = scheme.outlineVariant,
        strokeStrong = scheme.outline,
        primaryContainer = scheme.primaryContainer,
        dangerTint = tint(danger),
        warningTint = tint(warning),
        successTint = tint(success),
        lowestTint = tint(scheme.primary),
        well = scheme.surfaceContainer,
        onPrimaryContainer = scheme.onPrimaryContainer,
        selected = scheme.secondaryContainer,
        onSelected = scheme.onSecondaryContainer,
        lowest = scheme.surfaceContainerLowest,
        heroPill = scheme.surfaceContainerLowest.copy(alpha = 0.85f),
        heroPillStroke = scheme.outlineVariant.copy(alpha = 0.6f),
        appleButton = if (isDark) Color.White else Color.Black,
        onAppleButton = if (isDark) Color.Black else Color.White,
        googleButton = if (isDark) Color(0xFF131314) else Color.White,
        onGoogleButton = if (isDark) Color(0xFFE3E3E3) else Color(0xFF1F1F1F),
        googleButtonStroke = if (isDark) Color(0xFF8E918F) else Color(0xFF747775),
        dangerSoft = danger.copy(alpha = 0.7f),
        tilePicked = scheme.primaryContainer,
        tileFlat = scheme.surfaceContainerHigh,
    )
}
