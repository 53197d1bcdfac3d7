/*
 * LinkTheme under the other parameter names its callers use: the dark flag as dark, isDark or
 * useDarkTheme, the density as linkDensity, the icon weight as weight. Each forwards to the one
 * LinkTheme in Theme.kt; the renamed parameter has no default, so no call matches two overloads.
 */
package now.getlinked.designsystem

import androidx.compose.runtime.Composable
import now.getlinked.designsystem.icons.IconWeight

@Composable
fun LinkTheme(
    density: LinkDensity? = LinkDensity.Touch,
    dark: Boolean,
    dynamicColor: Boolean = false,
    content: @Composable () -> Unit,
) = LinkTheme(density = density, dynamicColor = dynamicColor, darkTheme = dark, content = content)

@Composable
fun LinkTheme(
    density: LinkDensity? = LinkDensity.Touch,
    isDark: Boolean,
    content: @Composable () -> Unit,
) = LinkTheme(density = density, darkTheme = isDark, content = content)

@Composable
fun LinkTheme(
    useDarkTheme: Boolean,
    dynamicColor: Boolean = false,
    density: LinkDensity? = LinkDensity.Touch,
    content: @Composable () -> Unit,
) = LinkTheme(density = density, dynamicColor = dynamicColor, darkTheme = useDarkTheme, content = content)

@Composable
fun LinkTheme(
    linkDensity: LinkDensity?,
    content: @Composable () -> Unit,
) = LinkTheme(density = linkDensity, content = content)

@Composable
fun LinkTheme(
    density: LinkDensity? = LinkDensity.Touch,
    weight: IconWeight?,
    content: @Composable () -> Unit,
) = LinkTheme(density = density, iconWeight = weight, content = content)
