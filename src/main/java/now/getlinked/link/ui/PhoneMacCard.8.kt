/*
 * Private composables that build three hero pieces: a text column, an artwork slot and a pill
 * area. Each one passes the shared morph key and page flag to morphPart with its own MorphPart, so
 * each piece gets its own morph modifier. The caller's fade modifier is always chained last.
 */
package now.getlinked.link.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import now.getlinked.designsystem.LinkSpacing
import now.getlinked.link.ui.shutdown.LocalLinkShutDown
import now.getlinked.presence.domain.DevicePresence

// Hero text column: status line, device name and optional vitals.
@Composable
private fun HeroText(
    fade: Modifier,
    spacing: LinkSpacing,
    morph: String?,
    page: Boolean,
    title: String,
    opens: Boolean,
    nameStyle: TextStyle,
    vitals: DeviceVitals?,
    statusTag: String,
    status: (@Composable () -> Unit)?,
    presence: DevicePresence?,
    connecting: Boolean,
    textModifier: Modifier,
) {
    // The caller's text modifier comes first and fade is added after it, with s2 spacing between
    // the rows.
    Column(
        modifier = textModifier.then(fade),
        verticalArrangement = Arrangement.spacedBy(spacing.s2),
    ) {
        Box(morphPart(morph, MorphPart.Status, page).testTag("e2e:hero.status")) {
            // The shutdown flag takes priority over both the custom slot and presence. If neither
            // is given, the tagged box stays empty.
            if (LocalLinkShutDown.current) {
                ShutDownStatusLine(statusTag)
            } else {
                // A custom status slot wins over the presence-based status line.
                status?.invoke() ?: presence?.let { StatusLine(it, statusTag, connecting) }
            }
        }
        HeroName(title, morphPart(morph, MorphPart.Name, page), page, opens, nameStyle)
        // Null vitals add no third row.
        vitals?.let { VitalsLine(it) }
    }
}

// Artwork slot, sized to the given width.
@Composable
private fun HeroArt(
    art: @Composable (Modifier) -> Unit,
    morph: String?,
    page: Boolean,
    artWidth: Dp,
    fade: Modifier,
) {
    // Modifier order is morph, test tag, width, then fade.
    art(morphPart(morph, MorphPart.Art, page).testTag("e2e:hero.art").width(artWidth).then(fade))
}

// Pill area: renders the foot content with the fading pill modifier.
@Composable
private fun HeroPill(
    fade: Modifier,
    morph: String?,
    page: Boolean,
    spacing: LinkSpacing,
    bottom: @Composable () -> Unit,
    pillModifier: Modifier,
) {
    val foot: @Composable (Modifier) -> Unit = { footModifier ->
        HeroFoot(morph, page, spacing, bottom, footModifier)
    }
    // The foot lambda runs once, with the pill modifier followed by fade.
    foot(pillModifier.then(fade))
}
