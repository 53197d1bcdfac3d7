/*
 * The picture a viewer asks for: a size, frame rate and bitrate per route band, saved as one text
 * value, and the live picture a stream is running with.
 */
package now.getlinked.screen.domain

import kotlinx.serialization.Serializable
import now.getlinked.link.domain.LinkRoute

/** The longest picture side a choice asks for; [px] null follows the route. */
enum class PictureSize(val px: Int?) {
    Auto(null),
    P1280(1280),
    P1920(1920),
    P2560(2560),
    Full(ScreenQuality.FULL_SIZE),
}

/** The frame rate a choice asks for; [value] null follows the route. */
enum class PictureFps(val value: Int?) {
    Auto(null),
    F30(30),
    F60(60),
}

/** A picture choice; every part left automatic follows the route. */
@Serializable
data class PictureChoice(
    val size: PictureSize = PictureSize.Auto,
    val fps: PictureFps = PictureFps.Auto,
    val mbps: Int? = null,
) {
    val auto: Boolean get() = size == PictureSize.Auto && fps == PictureFps.Auto && mbps == null

    internal fun wire(): String = "${size.name}/${fps.name}/${mbps ?: ""}"

    internal companion object {
        fun parse(text: String): PictureChoice? {
            val parts = text.split('/')
            if (parts.size != 3) return null
            val size = PictureSize.entries.firstOrNull { it.name == parts[0] } ?: return null
            val fps = PictureFps.entries.firstOrNull { it.name == parts[1] } ?: return null
            val mbps = if (parts[2].isEmpty()) null else parts[2].toIntOrNull()?.takeIf { it in 1..200 } ?: return null
            return PictureChoice(size, fps, mbps)
        }
    }
}

/** The route bands a choice is kept for, each with the route it usually means. */
enum class PictureRoute(val usual: LinkRoute) {
    Usb(LinkRoute.Usb),
    Near(LinkRoute.SameNetwork),
    Away(LinkRoute.Internet);

    companion object {
        /** The band of [route]; a relayed or unknown route counts as away. */
        fun of(route: LinkRoute?): PictureRoute = when (route) {
            LinkRoute.Usb -> Usb
            LinkRoute.SameNetwork, LinkRoute.Nearby -> Near
            else -> Away
        }
    }
}

/** The picture choice saved for each route band. */
@Serializable
data class PictureQuality(val choices: Map<PictureRoute, PictureChoice> = emptyMap()) {

    fun choiceFor(route: PictureRoute): PictureChoice = choices[route] ?: PictureChoice()

    fun with(route: PictureRoute, choice: PictureChoice): PictureQuality =
        copy(choices = if (choice.auto) choices - route else choices + (route to choice))

    /** The saved form, "Band=Size/Fps/Mbps" joined by ';'. */
    val wire: String get() = choices.entries.joinToString(";") { (route, choice) -> "${route.name}=${choice.wire()}" }

    companion object {
        /** The saved form back; unreadable parts are left out. */
        fun parse(text: String?): PictureQuality = PictureQuality(
            text.orEmpty().split(';').mapNotNull { part ->
                val route = PictureRoute.entries.firstOrNull { it.name == part.substringBefore('=') } ?: return@mapNotNull null
                PictureChoice.parse(part.substringAfter('=', ""))?.let { route to it }
            }.toMap(),
        )
    }
}

/**
 * The picture a stream runs with: the route, the choice in force, the route's own choice, the
 * route's automatic session and what was asked with the choice applied.
 */
data class LivePicture(
    val route: LinkRoute?,
    val choice: PictureChoice,
    val default: PictureChoice,
    val quality: ScreenMessage.Start,
    val asked: ScreenMessage.Start,
    val rate: ScreenMessage.Rate? = null,
)
