/*
 * A Mac's art on its card and page: a plain drawing of its kind in the device art colours (an iMac
 * on its stand, a laptop open on its base, a Mac mini's box), built from ArtColors' boxes.
 */
package now.getlinked.link.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import now.getlinked.link.domain.MacKind

/** The width-to-height ratio the art is drawn at. */
private const val MAC_ART_RATIO = 1.4f

/** The Mac of [kind], drawn as large as fits in [modifier]'s bounds, centred in them. */
@Composable
fun MacArt(kind: MacKind, modifier: Modifier = Modifier) {
    val art = artColors()
    Canvas(modifier.wrapContentSize().aspectRatio(MAC_ART_RATIO).testTag("e2e:mac.art")) {
        when (kind) {
            MacKind.IMac -> {
                box(art.body, 0.12f, 0.06f, 0.88f, 0.72f, corner = 0.03f)
                screen(art, 0.15f, 0.1f, 0.85f, 0.62f)
                box(art.body, 0.42f, 0.72f, 0.58f, 0.9f, corner = 0f)
                box(art.body, 0.34f, 0.9f, 0.66f, 0.93f, corner = 0.01f)
            }
            MacKind.Laptop -> {
                box(art.body, 0.16f, 0.1f, 0.84f, 0.76f, corner = 0.03f)
                screen(art, 0.19f, 0.14f, 0.81f, 0.72f)
                box(art.body, 0.06f, 0.76f, 0.94f, 0.84f, corner = 0.02f)
            }
            MacKind.Mini -> {
                box(art.body, 0.22f, 0.52f, 0.78f, 0.74f, corner = 0.04f)
                box(art.tiles.first(), 0.26f, 0.62f, 0.3f, 0.65f, corner = 0.01f)
            }
        }
    }
}
