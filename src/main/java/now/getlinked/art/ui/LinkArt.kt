/*
 * Maps a fixed catalog of scene-art names to paired light and dark drawables and renders the
 * matching variant for the current theme. LinkArtImage reads the active MaterialTheme background
 * and chooses the dark or light drawable through the two private lookups. It then draws that
 * drawable at a fixed aspect ratio, optionally greyed out, and tags it for end-to-end tests using
 * the constant's id. Two previews render the whole catalog in a grid and one muted tile.
 */
package now.getlinked.art.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ColorMatrix
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp

import now.getlinked.designsystem.LinkDensity
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.ui.resources.*

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * The typed scene-art catalog. Each constant maps to a light and a dark drawable resource.
 */
public enum class LinkArt(public val id: String) {
    /**
     * Each id feeds the test tag built in LinkArtImage, so changing an id changes the tag that
     * tests look up. Ids are lower-case and usually match the constant name, but not always.
     */
    Always("always"),
    Api("api"),
    Away("away"),
    Battery("battery"),
    Browse("browse"),
    Bt("bt"),
    Calls("calls"),
    Clipboard("clipboard"),
    Codes("codes"),
    Deck("deck"),
    Dnd("dnd"),
    Extend("extend"),
    Find("find"),
    Finder("finder"),
    Googlehome("googlehome"),
    Halo("halo"),
    Homecams("homecams"),
    Live("live"),
    Look("look"),
    Media("media"),
    Mirror("mirror"),
    Nearby("nearby"),
    Notifications("notifications"),
    Pointer("pointer"),
    Pro("pro"),
    Remote("remote"),
    Seetv("seetv"),
    Send("send"),
    Sharing("sharing"),
    Showscreen("showscreen"),
    Shutdown("shutdown"),
    Stats("stats"),
    Terminal("terminal"),
    Texts("texts"),
    Touch("touch"),
    Tvremote("tvremote"),
    Usb("usb"),
    Volume("volume"),
    Webcam("webcam"),
    Wake("wake"),
    /**
     * RingIos and LocalNetwork have ids ("ringios", "localnet") that differ from a plain
     * lower-casing of their names, so tests must use the id, not the name.
     */
    RingIos("ringios"),
    LocalNetwork("localnet"),
}

/**
 * This is an exhaustive when with no else branch, so adding a LinkArt constant fails to compile
 * until both this lookup and the dark one get a branch.
 */
private val LinkArt.light: DrawableResource
    get() = when (this) {
        LinkArt.Always -> Res.drawable.art_always_light
        LinkArt.Api -> Res.drawable.art_api_light
        LinkArt.Away -> Res.drawable.art_away_light
        LinkArt.Battery -> Res.drawable.art_battery_light
        LinkArt.Browse -> Res.drawable.art_browse_light
        LinkArt.Bt -> Res.drawable.art_bt_light
        LinkArt.Calls -> Res.drawable.art_calls_light
        LinkArt.Clipboard -> Res.drawable.art_clipboard_light
        LinkArt.Codes -> Res.drawable.art_codes_light
        LinkArt.Deck -> Res.drawable.art_deck_light
        LinkArt.Dnd -> Res.drawable.art_dnd_light
        LinkArt.Extend -> Res.drawable.art_extend_light
        LinkArt.Find -> Res.drawable.art_find_light
        LinkArt.Finder -> Res.drawable.art_finder_light
        LinkArt.Googlehome -> Res.drawable.art_googlehome_light
        LinkArt.Halo -> Res.drawable.art_halo_light
        LinkArt.Homecams -> Res.drawable.art_homecams_light
        LinkArt.Live -> Res.drawable.art_live_light
        LinkArt.Look -> Res.drawable.art_look_light
        LinkArt.Media -> Res.drawable.art_media_light
        LinkArt.Mirror -> Res.drawable.art_mirror_light
        LinkArt.Nearby -> Res.drawable.art_nearby_light
        LinkArt.Notifications -> Res.drawable.art_notifications_light
        LinkArt.Pointer -> Res.drawable.art_pointer_light
        LinkArt.Pro -> Res.drawable.art_pro_light
        LinkArt.Remote -> Res.drawable.art_remote_light
        LinkArt.Seetv -> Res.drawable.art_seetv_light
        LinkArt.Send -> Res.drawable.art_send_light
        LinkArt.Sharing -> Res.drawable.art_sharing_light
        LinkArt.Showscreen -> Res.drawable.art_showscreen_light
        LinkArt.Shutdown -> Res.drawable.art_shutdown_light
        LinkArt.Stats -> Res.drawable.art_stats_light
        LinkArt.Terminal -> Res.drawable.art_terminal_light
        LinkArt.Texts -> Res.drawable.art_texts_light
        LinkArt.Touch -> Res.drawable.art_touch_light
        LinkArt.Tvremote -> Res.drawable.art_tvremote_light
        LinkArt.Usb -> Res.drawable.art_usb_light
        LinkArt.Volume -> Res.drawable.art_volume_light
        LinkArt.Webcam -> Res.drawable.art_webcam_light
        LinkArt.Wake -> Res.drawable.art_wake_light
        LinkArt.RingIos -> Res.drawable.art_ringios_light
        LinkArt.LocalNetwork -> Res.drawable.art_localnet_light
    }

/**
 * Mirrors the light lookup branch for branch. Each constant must map to its own dark drawable
 * here, or one theme would show the wrong scene.
 */
private val LinkArt.dark: DrawableResource
    get() = when (this) {
        LinkArt.Always -> Res.drawable.art_always_dark
        LinkArt.Api -> Res.drawable.art_api_dark
        LinkArt.Away -> Res.drawable.art_away_dark
        LinkArt.Battery -> Res.drawable.art_battery_dark
        LinkArt.Browse -> Res.drawable.art_browse_dark
        LinkArt.Bt -> Res.drawable.art_bt_dark
        LinkArt.Calls -> Res.drawable.art_calls_dark
        LinkArt.Clipboard -> Res.drawable.art_clipboard_dark
        LinkArt.Codes -> Res.drawable.art_codes_dark
        LinkArt.Deck -> Res.drawable.art_deck_dark
        LinkArt.Dnd -> Res.drawable.art_dnd_dark
        LinkArt.Extend -> Res.drawable.art_extend_dark
        LinkArt.Find -> Res.drawable.art_find_dark
        LinkArt.Finder -> Res.drawable.art_finder_dark
        LinkArt.Googlehome -> Res.drawable.art_googlehome_dark
        LinkArt.Halo -> Res.drawable.art_halo_dark
        LinkArt.Homecams -> Res.drawable.art_homecams_dark
        LinkArt.Live -> Res.drawable.art_live_dark
        LinkArt.Look -> Res.drawable.art_look_dark
        LinkArt.Media -> Res.drawable.art_media_dark
        LinkArt.Mirror -> Res.drawable.art_mirror_dark
        LinkArt.Nearby -> Res.drawable.art_nearby_dark
        LinkArt.Notifications -> Res.drawable.art_notifications_dark
        LinkArt.Pointer -> Res.drawable.art_pointer_dark
        LinkArt.Pro -> Res.drawable.art_pro_dark
        LinkArt.Remote -> Res.drawable.art_remote_dark
        LinkArt.Seetv -> Res.drawable.art_seetv_dark
        LinkArt.Send -> Res.drawable.art_send_dark
        LinkArt.Sharing -> Res.drawable.art_sharing_dark
        LinkArt.Showscreen -> Res.drawable.art_showscreen_dark
        LinkArt.Shutdown -> Res.drawable.art_shutdown_dark
        LinkArt.Stats -> Res.drawable.art_stats_dark
        LinkArt.Terminal -> Res.drawable.art_terminal_dark
        LinkArt.Texts -> Res.drawable.art_texts_dark
        LinkArt.Touch -> Res.drawable.art_touch_dark
        LinkArt.Tvremote -> Res.drawable.art_tvremote_dark
        LinkArt.Usb -> Res.drawable.art_usb_dark
        LinkArt.Volume -> Res.drawable.art_volume_dark
        LinkArt.Webcam -> Res.drawable.art_webcam_dark
        LinkArt.Wake -> Res.drawable.art_wake_dark
        LinkArt.RingIos -> Res.drawable.art_ringios_dark
        LinkArt.LocalNetwork -> Res.drawable.art_localnet_dark
    }

/** A fixed aspect ratio so tiles render at a consistent size. */
private const val ART_RATIO = 1.3571428f

/**
 * The theme-matched scene art for [art] — light or dark variant by [MaterialTheme] scheme.
 *
 * - [muted] — desaturate and dim.
 */
@Composable
public fun LinkArtImage(
    art: LinkArt,
    modifier: Modifier = Modifier,
    muted: Boolean = false,
) {
    // The theme is inferred from the background colour rather than a system flag, so any theme
    // passed down through MaterialTheme decides the variant. Luminance runs from 0 to 1: a black
    // background (0) picks dark, and a white one (1) picks light.
    val darkTheme = MaterialTheme.colorScheme.background.luminance() < 0.5f
    val resource = if (darkTheme) art.dark else art.light

    // contentDescription is null, so accessibility services treat the art as decorative. The
    // caller's modifier comes first, so a width it sets drives the height through aspectRatio. For
    // example, 140.dp wide gives about 103.2.dp tall. ContentScale.Fit keeps the whole drawable
    // visible inside that box.
    Image(
        painter = painterResource(resource),
        contentDescription = null,
        modifier = modifier
            .aspectRatio(ART_RATIO)
            .then(if (muted) Modifier.alpha(0.45f) else Modifier)
            .testTag("e2e:linkArt.${art.id}"),
        contentScale = ContentScale.Fit,
        colorFilter = if (muted) {
            // Saturation 0 turns every pixel grey. Together with the 0.45 alpha above, a muted
            // tile is both colourless and faded.
            ColorFilter.colorMatrix(ColorMatrix().apply { setToSaturation(0f) })
        } else {
            // With no filter, unmuted art keeps its original colours.
            null
        },
    )
}

/**
 * Renders every LinkArt constant so that a missing or mismatched drawable is visible at a glance.
 */
@Preview
@Composable
private fun LinkArtAllPreview() {
    LinkTheme(LinkDensity.Touch) {
        // Adaptive(140.dp) fits as many columns of at least 140.dp as the width allows.
        // fillMaxWidth on each tile then lets aspectRatio set its height.
        androidx.compose.foundation.lazy.grid.LazyVerticalGrid(
            columns = androidx.compose.foundation.lazy.grid.GridCells.Adaptive(140.dp),
            contentPadding = androidx.compose.foundation.layout.PaddingValues(16.dp),
        ) {
            // Keys use the enum name, which is unique per constant, so the grid items stay stable.
            items(LinkArt.entries, key = { it.name }) { art ->
                LinkArtImage(art = art, modifier = Modifier.fillMaxWidth())
            }
        }
    }
}

/**
 * Shows the muted styling on one fixed-width tile.
 */
@Preview
@Composable
private fun LinkArtMutedPreview() {
    LinkTheme(LinkDensity.Touch) {
        LinkArtImage(art = LinkArt.Extend, modifier = Modifier.width(140.dp), muted = true)
    }
}
