/*
 * Bundles the app's named color roles into one holder. Every role is a Color constructor parameter
 * with no default, so each instance must supply all of them.
 */
package now.getlinked.designsystem

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color

@Immutable
class LinkColors(
    val OnPrimary: Color,
    val OnSurface: Color,
    val Primary: Color,
    val Secondary: Color,
    val Danger: Color,
    val Destructive: Color,
    val OnDestructive: Color,
    val Warning: Color,
    val Success: Color,
    val Text2: Color,
    val Text3: Color,
    val Window: Color,
    val SurfaceLow: Color,
    val SurfaceHigh: Color,
    val SurfaceHighest: Color,
    val Stroke: Color,
    val StrokeStrong: Color,
    val PrimaryContainer: Color,
    val DangerTint: Color,
    val WarningTint: Color,
    val SuccessTint: Color,
    val LowestTint: Color,
    val Well: Color,
    val OnPrimaryContainer: Color,
    val Selected: Color,
    val OnSelected: Color,
    val Lowest: Color,
    val HeroPill: Color,
    val HeroPillStroke: Color,
    val AppleButton: Color,
    val OnAppleButton: Color,
    val GoogleButton: Color,
    val OnGoogleButton: Color,
    val GoogleButtonStroke: Color,
    val DangerSoft: Color,
    val TilePicked: Color,
    val TileFlat: Color,
)
