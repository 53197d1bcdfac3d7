/*
 * Holds ready-made composable lambdas that build two sample cards, each drawn as a Wallpaper's
 * content with s6 padding. Each Wallpaper lambda passes a BoxScope card lambda as its content, and
 * that card lambda passes a feature preview lambda to ArtCard. The first card is static; the
 * second holds two switch rows whose values live in remembered state.
 */
package now.getlinked.designsystem.components

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import now.getlinked.designsystem.Feature
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkTheme

object `ComposableSingletons$ArtCardKt` {
    internal val `lambda$1167152525`: @Composable () -> Unit = { PreviewArt(Feature.Notifications) }

    /**
     * The card is fixed to the carousel card width, so it keeps that width whatever the
     * Wallpaper's size.
     */
    internal val `lambda$826829477`: @Composable BoxScope.() -> Unit = {
        ArtCard(
            preview = `lambda$1167152525`,
            title = "Notifications on your Mac",
            modifier = Modifier.width(LinkSizes.artCarouselCard),
            subcopy = "Jordan's Pixel shows its alerts here, and you can reply from the Mac."
        )
    }

    internal val `lambda$702639559`: @Composable () -> Unit = {
        Wallpaper(
            modifier = Modifier.padding(LinkTheme.spacing.s6),
            content = `lambda$826829477`
        )
    }

    internal val `lambda$819088684`: @Composable () -> Unit = { PreviewArt(Feature.Texts) }

    /**
     * remember keeps both flags across recompositions, so a toggle isn't reset on redraw;
     * Notifications starts on and Messages starts off.
     */
    internal val `lambda$-1622015724`: @Composable BoxScope.() -> Unit = {
        val share = remember { mutableStateOf(true) }
        val share2 = remember { mutableStateOf(false) }

        ArtCard(
            preview = `lambda$819088684`,
            title = "Choose what to share",
            modifier = Modifier.width(LinkSizes.artCarouselCard),
            subcopy = "You can change these later.",
        ) {
            // onChange writes the new value back into share, which recomposes the row with it;
            // without that write the switch would stay at its starting value.
            SwitchRow(
                title = "Notifications",
                subcopy = "Show alerts on the Mac.",
                checked = share.value,
                onChange = { checked: Boolean -> share.value = checked }
            )
            // This row's onChange writes only to share2, so each switch toggles on its own.
            SwitchRow(
                title = "Messages",
                subcopy = null,
                checked = share2.value,
                onChange = { checked: Boolean -> share2.value = checked }
            )
        }
    }

    internal val `lambda$897946290`: @Composable () -> Unit = {
        Wallpaper(
            modifier = Modifier.padding(LinkTheme.spacing.s6),
            content = `lambda$-1622015724`
        )
    }
}
