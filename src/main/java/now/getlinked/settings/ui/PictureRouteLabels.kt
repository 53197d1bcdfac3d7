/*
 * The short names of the route bands a picture choice is kept for.
 */
package now.getlinked.settings.ui

import now.getlinked.screen.domain.PictureRoute
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.home_away_chip
import now.getlinked.ui.resources.label_usb
import now.getlinked.ui.resources.presence_nearby

import org.jetbrains.compose.resources.StringResource

/** "USB", "Nearby" or "Away". */
val PictureRoute.short: StringResource
    get() = when (this) {
        PictureRoute.Usb -> Res.string.label_usb
        PictureRoute.Near -> Res.string.presence_nearby
        PictureRoute.Away -> Res.string.home_away_chip
    }
