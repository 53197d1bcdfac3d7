/*
 * Draws the hero block of a device card or device page: a background art slot, then the device
 * name, optional status, presence chip, vitals and a corner action over it. HeroContent takes one
 * of three arrangements from the page layout, picks the name's type style to match, and places the
 * same pieces differently in each. Outside a page it also chains the carousel fade and hero-width
 * modifiers. HeroName draws the title, adding an inline open glyph built by withOpenIcon when the
 * hero opens or is a page. The inline id "open" ties withOpenIcon to the content map in HeroName.
 */
package now.getlinked.link.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.HeroArrangement
import now.getlinked.designsystem.components.LocalDevicePageLayout
import now.getlinked.presence.domain.DevicePresence

/**
 * The opt-in is needed for FlowRow in the OneLine arrangement. Whatever arrangement is chosen,
 * bottom is always drawn last, below it, inside the same padded column.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun HeroContent(
    presence: DevicePresence?,
    title: String,
    art: @Composable (Modifier) -> Unit,
    status: (@Composable () -> Unit)?,
    corner: (@Composable () -> Unit)?,
    morph: String?,
    page: Boolean,
    fill: Boolean,
    modifier: Modifier = Modifier,
    statusTag: String? = null,
    vitals: DeviceVitals? = null,
    connecting: Boolean = false,
    opens: Boolean = false,
    bottom: @Composable () -> Unit,
) {
    val spacing = LinkTheme.spacing
    // Only a page takes the arrangement its DevicePageLayout declares; everything else stacks.
    val layout = if (page) LocalDevicePageLayout.current else null
    // layout is null whenever page is false, so the elvis yields Stacked for every non-page hero.
    val arrangement = layout?.hero ?: HeroArrangement.Stacked

    // The name's type tier is fixed per arrangement.
    val nameStyle = when (arrangement) {
        // The tiers grow with the room each arrangement gives the name, from headlineSmall in
        // Stacked up to displaySmall in OneLine.
        HeroArrangement.Stacked -> MaterialTheme.typography.headlineSmall
        HeroArrangement.Beside -> MaterialTheme.typography.headlineLarge
        HeroArrangement.OneLine -> MaterialTheme.typography.displaySmall
    }
    // Outside a page, a card hosted in the carousel fades and holds the hero width.
    val carouselCard = LocalCarouselCard.current.takeIf { !page }
    // On a page carouselCard is null, so fade and gate collapse to a bare Modifier and then() adds
    // nothing.
    val fade = carouselCard?.let { Modifier.carouselFade(it) } ?: Modifier
    // A page draws edge to edge, while a card insets its text by s5 on both sides.
    val edge = if (page) 0.dp else spacing.s5
    val gate = carouselCard?.let { Modifier.atHeroWidth(it) } ?: Modifier
    // The arrangements measure against the hero's own width, never the screen's.
    BoxWithConstraints(modifier = modifier.then(gate)) {
        // The art sits behind the hero's text.
        art(Modifier.matchParentSize())
        // The fade sits on this text column, not on the box, so the art drawn above is not faded
        // with it.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = edge, vertical = spacing.s3)
                .then(fade),
        ) {
            when (arrangement) {
                // Beside puts the name at the top-left, with the chips and action
                // gathered at the top-right.
                HeroArrangement.Beside -> {
                    // The name column takes weight 1f and the right column keeps its natural
                    // width, so a long name shrinks or ellipsizes before the chips are squeezed.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.Top,
                    ) {
                        Column(modifier = Modifier.weight(1f)) {
                            HeroName(
                                title = title,
                                opens = opens,
                                page = page,
                                modifier = if (morph != null) {
                                    // With a morph key the name joins a shared-bounds transition
                                    // keyed by morph and fill; Start alignment is kept in both
                                    // branches.
                                    Modifier.deviceMorphPart(morph, MorphPart.Name, page).align(Alignment.Start)
                                } else {
                                    Modifier.align(Alignment.Start)
                                },
                                style = nameStyle,
                            )
                            // The spacer is added only with a status, so no empty gap is left
                            // under the name without one.
                            if (status != null) {
                                Spacer(modifier = Modifier.height(spacing.s2))
                                // The status is tagged only when a statusTag is given; otherwise
                                // the box just wraps it.
                                Box(modifier = if (statusTag != null) Modifier.testTag(statusTag) else Modifier) {
                                    status()
                                }
                            }
                        }
                        Column(
                            modifier = Modifier.padding(start = spacing.s3),
                            horizontalAlignment = Alignment.End,
                            verticalArrangement = Arrangement.spacedBy(spacing.s2),
                        ) {
                            // The chip is skipped for a null presence, but HeroVitals is always
                            // called and handed vitals as is.
                            if (presence != null) PresenceChip(presence, connecting)
                            vitals?.let { VitalsLine(it) }
                            if (corner != null) corner()
                        }
                    }
                }
                // Stacked gives the name a line along the top, then the chips and
                // action below it.
                HeroArrangement.Stacked -> {
                    // Name and status form their own block above the chip row, so the chip row
                    // never shares a line with the name.
                    Column {
                        HeroName(
                            title = title,
                            opens = opens,
                            page = page,
                            modifier = if (morph != null) {
                                // With a morph key the name spans the full width; without one it
                                // keeps its natural width.
                                Modifier.deviceMorphPart(morph, MorphPart.Name, page).fillMaxWidth()
                            } else {
                                Modifier
                            },
                            style = nameStyle,
                        )
                        if (status != null) {
                            Spacer(modifier = Modifier.height(spacing.s2))
                            Box(modifier = if (statusTag != null) Modifier.testTag(statusTag) else Modifier) {
                                status()
                            }
                        }
                    }
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The chips are centred in the width left after the corner, which keeps
                        // its natural size at the row's end.
                        Column(
                            modifier = Modifier.weight(1f),
                            horizontalAlignment = Alignment.CenterHorizontally,
                            verticalArrangement = Arrangement.spacedBy(spacing.s1),
                        ) {
                            if (presence != null) PresenceChip(presence, connecting)
                            vitals?.let { VitalsLine(it) }
                        }
                        if (corner != null) corner()
                    }
                }
                // OneLine puts the chips and action after the name, wrapping to a
                // second line when the width runs out.
                HeroArrangement.OneLine -> {
                    // The name is one flow item and the chip group another; when the group doesn't
                    // fit after the name, it moves to the next line, spaced by s2. Bottom
                    // alignment lines it up with the lower edge of the name.
                    FlowRow(
                        modifier = Modifier.fillMaxWidth(),
                        itemVerticalAlignment = Alignment.Bottom,
                        verticalArrangement = Arrangement.spacedBy(spacing.s2),
                    ) {
                        HeroName(
                            title = title,
                            opens = opens,
                            page = page,
                            modifier = if (morph != null) {
                                // FlowRow has no horizontal spacing here, so this end padding is
                                // the only gap between the name and the chips.
                                Modifier.deviceMorphPart(morph, MorphPart.Name, page).padding(end = spacing.s2)
                            } else {
                                Modifier.padding(end = spacing.s2)
                            },
                            style = nameStyle,
                        )
                        // Chips and corner sit in one Row so they count as one flow item and wrap
                        // together, never apart.
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(spacing.s2),
                        ) {
                            Row(
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.spacedBy(spacing.s2),
                            ) {
                                if (presence != null) PresenceChip(presence, connecting)
                                vitals?.let { VitalsLine(it) }
                            }
                            if (corner != null) corner()
                        }
                    }
                }
            }
            bottom()
        }
    }
}

/**
 * Two paths: with an open glyph the text is measured first to choose its line limit; without one
 * the title simply takes up to two lines.
 */
@Composable
internal fun HeroName(
    title: String,
    modifier: Modifier,
    page: Boolean,
    opens: Boolean,
    style: TextStyle = MaterialTheme.typography.headlineSmall,
) {
    // The glyph is shown for heroes that open and always on pages.
    if (opens || page) {
        // Alpha of the open icon, driven by the page state.
        val openAlpha = openIconAlpha(page)
        val tint = LocalContentColor.current.copy(alpha = 0.7f)
        // The icon is sized at three quarters of the name's font size.
        val openSize = style.fontSize * 0.75f
        val openPlaceholder = Placeholder(openSize, openSize, PlaceholderVerticalAlign.TextCenter)
        // The key "open" must match the id that withOpenIcon appends, or the placeholder renders
        // nothing.
        val inline = mapOf(
            "open" to InlineTextContent(openPlaceholder) {
                Text(
                    text = "›",
                    fontWeight = FontWeight.SemiBold,
                    color = tint.copy(alpha = openAlpha.value),
                )
            },
        )
        // The measurer is remembered, so the same instance is reused across recompositions.
        val measurer = rememberTextMeasurer()
        // The name and its icon are measured at the hero's own width; a second line is
        // allowed only when they don't fit on one.
        BoxWithConstraints(modifier = modifier) {
            val named = withOpenIcon(title)
            // The placeholder range starts after the name and its non-breaking space. For "Mac",
            // named is "Mac", the space and one alternate char, giving length 5 and a range of 4
            // to 5.
            val measured = measurer.measure(
                text = named,
                style = style,
                placeholders = listOf(AnnotatedString.Range(openPlaceholder, title.length + 1, named.length)),
                constraints = Constraints(maxWidth = constraints.maxWidth),
            )
            // A fitting name is held to one line. One that wraps gets two lines, with an ellipsis
            // beyond that.
            val wraps = measured.lineCount > 1
            Text(
                text = named,
                modifier = Modifier.testTag("e2e:hero.name"),
                inlineContent = inline,
                maxLines = if (wraps) 2 else 1,
                overflow = TextOverflow.Ellipsis,
                style = style,
            )
        }
    } else {
        // Without the glyph, no measuring is needed; the title takes up to two lines and then
        // ellipsizes.
        Text(
            text = title,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
            modifier = modifier.testTag("e2e:hero.name"),
            style = style,
        )
    }
}

// The name followed by the inline open icon; a non-breaking space keeps the icon on the
// name's last line.
private fun withOpenIcon(name: String) = buildAnnotatedString {
    append(name)
    // A line break can't fall at this space, so the glyph moves to a new line only together with
    // the last word before it.
    append('\u00A0')
    // The one-character alternate text is what the placeholder range in HeroName covers, and it is
    // also the text used in place of the inline content.
    appendInlineContent(id = "open", alternateText = "›")
}
