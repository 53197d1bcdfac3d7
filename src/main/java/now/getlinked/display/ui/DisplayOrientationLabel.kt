/*
 * What each display orientation is called on screen.
 */
package now.getlinked.display.ui

import now.getlinked.display.domain.DisplayOrientation
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.orientation_auto
import now.getlinked.ui.resources.orientation_landscape
import now.getlinked.ui.resources.orientation_landscape_upside_down
import now.getlinked.ui.resources.orientation_portrait
import now.getlinked.ui.resources.orientation_portrait_upside_down
import org.jetbrains.compose.resources.StringResource

val DisplayOrientation.label: StringResource
    get() = when (this) {
        DisplayOrientation.Auto -> Res.string.orientation_auto
        DisplayOrientation.Portrait -> Res.string.orientation_portrait
        DisplayOrientation.Landscape -> Res.string.orientation_landscape
        DisplayOrientation.PortraitUpsideDown -> Res.string.orientation_portrait_upside_down
        DisplayOrientation.LandscapeUpsideDown -> Res.string.orientation_landscape_upside_down
    }
