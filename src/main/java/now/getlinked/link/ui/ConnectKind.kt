/*
 * Maps a peer's device form to the drawable a connect card shows; each entry carries its own icon
 * resource, read through icon.
 */
package now.getlinked.link.ui

import now.getlinked.designsystem.resources.Res
import now.getlinked.designsystem.resources.ic_broadcast_on_home
import now.getlinked.designsystem.resources.ic_connected_tv
import now.getlinked.designsystem.resources.ic_mobile_cast
import now.getlinked.link.domain.DeviceForm
import org.jetbrains.compose.resources.DrawableResource

/**
 * Which glyph a connect card shows: a broadcast-on-home display, a device being cast to, or a
 * connected TV. [of] maps a peer's [DeviceForm]: TVs get [Tv], every other form [Device].
 */
enum class ConnectKind(val icon: DrawableResource) {
    Mac(Res.drawable.ic_broadcast_on_home),
    Device(Res.drawable.ic_mobile_cast),
    Tv(Res.drawable.ic_connected_tv)

    ;

    companion object {
        /**
         * Declared infix, so callers write ConnectKind of form; only an exact Tv match yields Tv.
         */
        infix fun of(kind: DeviceForm): ConnectKind = if (kind == DeviceForm.Tv) Tv else Device
    }
}
