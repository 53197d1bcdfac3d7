/*
 * Lays out the top section of a device card: a device drawing, a text column with the name,
 * status, vitals and notes, a pill holding the bottom slot, and an optional corner slot.
 * HeroContent reads the width it is given, sizes the drawing for the chosen HeroArrangement, then
 * places three locally built pieces (drawing, copy and pill) in one of three shapes. Every piece,
 * and the corner box, shares one fade modifier built from the interaction motion scale. Page mode
 * switches to the page name style, uses the screen margin for side padding and drops the corner's
 * end padding.
 */
package now.getlinked.link.ui

import androidx.compose.animation.Crossfade
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.style.LineHeightStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkSpacing
import now.getlinked.designsystem.components.HeroArrangement
import now.getlinked.link.R
import now.getlinked.presence.domain.DevicePresence

@Composable
private fun HeroContent(
    title: String,
    opens: Boolean,
    status: @Composable () -> Unit,
    bottom: @Composable () -> Unit,
    vitals: DeviceVitals,
    presence: DevicePresence,
    connecting: Boolean,
    statusTag: String,
    art: @Composable (Modifier) -> Unit,
    modifier: Modifier = Modifier,
    spacing: LinkSpacing = LocalLinkSpacing.current,
    morph: String = LinkTestTag.CARD_HERO_CONTENT,
    fill: Boolean = false,
    arrangement: HeroArrangement = HeroArrangement.Beside,
    corner: (@Composable () -> Unit)? = null,
) {
    // The page flag chooses the name style, the side padding and the corner's end padding further
    // down.
    val page = LocalLinkPage.current
    val nameStyle = if (page) LinkTypography.HARDWARE_NAME_PAGE else LinkTypography.HARDWARE_NAME
    // This one fade modifier is reused on the copy, drawing, pill and corner, so they all animate
    // with the same motion scale.
    val fade = Modifier.swapFade(LocalLinkInteraction.current.motionScale)
    val edge = if (page) LocalLinkScale.current.screenMargin else spacing.s4

    BoxWithConstraints(modifier) {
        // Only the OneLine pill uses this value. For example, a maxWidth of 600dp gives 0.35 × 600
        // = 210dp, unless heroPillMax is smaller.
        val pillOneLine = minOf(LinkSizes.heroPillMax, maxWidth * 0.35f)

        // Width of the device drawing for each arrangement.
        val artSize = when (arrangement) {
            // Only Stacked scales with width: 400dp × 0.32 = 128dp, which is then clamped between
            // macArtMin and macArtMax. The other two arrangements use fixed sizes.
            HeroArrangement.Stacked -> (maxWidth * 0.32f).coerceIn(LinkSizes.macArtMin, LinkSizes.macArtMax)
            HeroArrangement.Beside -> LinkSizes.heroArtMedium
            HeroArrangement.OneLine -> LinkSizes.heroArtExpanded
        }

        // Takes a modifier so each arrangement can choose a weight or full width. The fade is
        // applied before the caller's modifier.
        val copy: @Composable (Modifier) -> Unit = { contentModifier ->
            Column(
                modifier = fade.then(contentModifier),
                verticalArrangement = Arrangement.spacedBy(spacing.s2),
            ) {
                Text(
                    text = title,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                    // Drops the font padding and trims the line height so the name sits flush in its slot.
                    style = nameStyle.copy(
                        platformStyle = PlatformTextStyle(includeFontPadding = false),
                        lineHeightStyle = LineHeightStyle(
                            alignment = LineHeightStyle.Alignment.Center,
                            trim = LineHeightStyle.Trim.Both,
                        ),
                    ),
                )
                status()
                vitals()
                // The extra note appears only when presence is Only_device.
                if (presence == DevicePresence.Only_device) {
                    Text(
                        text = stringResource(R.string.home_only_device_note),
                        style = LinkTypography.FINE_PRINT,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                    )
                }
                // Fades between states whenever statusTag changes. The label names this animation.
                Crossfade(
                    targetState = statusTag,
                    label = "card-hero-cta",
                ) { tag ->
                    Column(verticalArrangement = Arrangement.spacedBy(spacing.s2)) {
                        // Explains why the device shows no picture.
                        if (!opens) {
                            // Shown only when opens is false. The connecting flag picks the
                            // connecting message over the no-picture message, and the text is held
                            // to one line.
                            Text(
                                text = stringResource(
                                    if (connecting) R.string.home_cast_connecting else R.string.home_cast_no_picture,
                                ),
                                style = LinkTypography.CAPTION,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1,
                            )
                        }
                    }
                }
            }
        }

        // The art slot gets the fade plus the computed size and must apply that modifier itself
        // for the size to take effect.
        val drawing: @Composable () -> Unit = {
            art(fade.size(artSize))
        }

        // Wrapping bottom in a Box lets each arrangement set the pill's width from outside.
        val pill: @Composable (Modifier) -> Unit = { pillModifier ->
            Box(modifier = fade.then(pillModifier)) {
                bottom()
            }
        }

        // fillMaxHeight is only applied when fill is set. That gives the Stacked Spacer weight
        // room to push the pill down. With a corner, the second top padding adds to the vertical
        // s5.
        Column(
            modifier = Modifier
                .then(if (fill) Modifier.fillMaxHeight() else Modifier)
                .padding(horizontal = edge, vertical = spacing.s5)
                // Leaves room above the content for the corner slot, except in the stacked layout.
                .padding(top = if (corner != null && arrangement != HeroArrangement.Stacked) LinkSizes.ownerAvatarSlot + spacing.s1 else 0.dp),
            verticalArrangement = Arrangement.spacedBy(spacing.s3),
            horizontalAlignment = Alignment.Start,
        ) {
            // Stacked gets no top padding from the column. Instead, the copy beside the drawing
            // makes room for the corner itself, and the pill spans the full width below the row.
            when (arrangement) {
                HeroArrangement.Stacked -> {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(spacing.s4),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        drawing()
                        // Only the text beside the drawing makes room for the corner slot.
                        copy(
                            Modifier.weight(1f).then(
                                if (corner != null) Modifier.padding(top = LinkSizes.ownerAvatarSlot + spacing.s1)
                                else Modifier,
                            ),
                        )
                    }
                    // Pushes the pill to the bottom when the card fills its height.
                    if (fill) Spacer(Modifier.weight(1f))
                    pill(Modifier.fillMaxWidth())
                }
                // The copy and the pill share one weighted column beside the fixed-size drawing.
                HeroArrangement.Beside -> {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(spacing.s6),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        drawing()
                        Column(
                            modifier = Modifier.weight(1f),
                            verticalArrangement = Arrangement.spacedBy(spacing.s4),
                            horizontalAlignment = Alignment.Start,
                        ) {
                            copy(Modifier.fillMaxWidth())
                            pill(Modifier.fillMaxWidth())
                        }
                    }
                }
                // Everything sits in a single row. The copy takes whatever width is left after the
                // drawing and the pillOneLine-wide pill.
                HeroArrangement.OneLine -> {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(spacing.s6),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        drawing()
                        copy(Modifier.weight(1f))
                        pill(Modifier.width(pillOneLine))
                    }
                }
            }
        }

        // Placed after the column inside BoxWithConstraints, so it is drawn on top at the top-end
        // corner. The avatar-slot padding above keeps the content from sitting under it.
        if (corner != null) {
            Box(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .then(fade)
                    .padding(top = spacing.s3, end = if (page) 0.dp else spacing.s3),
            ) {
                corner()
            }
        }
    }
}
