/*
 * Bundles the app's named color roles into one holder. Every role is a Color constructor parameter
 * with no default, so each instance must supply all of them.
 */
package now.getlinked.designsystem

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color

@Immutable
class LinkColors(
    val onPrimary: Color,
    val onSurface: Color,
    val primary: Color,
    val secondary: Color,
    val danger: Color,
    val destructive: Color,
    val onDestructive: Color,
    val warning: Color,
    val success: Color,
    val text2: Color,
    val text3: Color,
    val window: Color,
    val surfaceLow: Color,
    val surfaceHigh: Color,
    val surfaceHighest: Color,
    val stroke: Color,
    val strokeStrong: Color,
    val primaryContainer: Color,
    val dangerTint: Color,
    val warningTint: Color,
    val successTint: Color,
    val lowestTint: Color,
    val well: Color,
    val onPrimaryContainer: Color,
    val selected: Color,
    val onSelected: Color,
    val lowest: Color,
    val heroPill: Color,
    val heroPillStroke: Color,
    val appleButton: Color,
    val onAppleButton: Color,
    val googleButton: Color,
    val onGoogleButton: Color,
    val googleButtonStroke: Color,
    val dangerSoft: Color,
    val tilePicked: Color,
    val tileFlat: Color,
)
