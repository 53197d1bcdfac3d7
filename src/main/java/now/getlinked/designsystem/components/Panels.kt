/*
 * Larger composed pieces: ArtCard (an illustration above a title and a line, the card of the
 * feature carousels), HeroPanel (an onboarding step's panel: glyph, title, body, actions and
 * footnote) and LabelledFeatureBadge (a feature badge above its name, with a corner mark). Their
 * slots go by several names at their call sites; each picks the first one given.
 */
package now.getlinked.designsystem.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.foundation.background
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import now.getlinked.designsystem.Feature
import now.getlinked.designsystem.LinkAlpha
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkTheme
import org.jetbrains.compose.resources.DrawableResource

/**
 * A carousel card: [art] (or [preview] / [image]) in a tinted frame above [title] and a line
 * ([body], [description], [subcopy] or [caption]), then an optional [detail] block.
 * [contentDescription] names the art for accessibility.
 */
@Composable
fun ArtCard(
    art: (@Composable () -> Unit)? = null,
    title: String? = null,
    modifier: Modifier = Modifier,
    body: String? = null,
    description: String? = null,
    subcopy: String? = null,
    caption: String? = null,
    preview: (@Composable () -> Unit)? = null,
    image: (@Composable () -> Unit)? = null,
    contentDescription: String? = null,
    detail: (@Composable ColumnScope.() -> Unit)? = null,
) {
    val frame = art ?: preview ?: image
    val line = body ?: description ?: subcopy ?: caption
    TonalCard(modifier, contentPadding = androidx.compose.foundation.layout.PaddingValues(LinkSizes.artCardPadding)) {
        if (frame != null) {
            Box(
                Modifier
                    .fillMaxWidth()
                    .aspectRatio(4f / 3f)
                    .clip(androidx.compose.foundation.shape.RoundedCornerShape(LinkSizes.artCardArtCorner))
                    .background(LinkTheme.colors.primaryContainer)
                    .then(if (contentDescription != null) Modifier.semantics { this.contentDescription = contentDescription } else Modifier),
                contentAlignment = Alignment.Center,
            ) { frame() }
        }
        Column(
            Modifier.padding(top = LinkTheme.spacing.s3),
            verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s1),
        ) {
            if (title != null) Text(title, style = MaterialTheme.typography.titleMedium, color = LinkTheme.colors.onSurface)
            if (line != null) Text(line, style = MaterialTheme.typography.bodyMedium, color = LinkTheme.colors.text2)
        }
        detail?.invoke(this)
    }
}

/**
 * An onboarding step's panel, centred and at most [LinkSizes.readingWidth] wide: a [top] (or
 * [icon] / [hero]) slot, [title], the [body] (or [description]) line, [content], the [actions]
 * row and a [footnote] (or [footer]).
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun HeroPanel(
    title: String,
    modifier: Modifier = Modifier,
    body: String? = null,
    description: String? = null,
    top: (@Composable () -> Unit)? = null,
    icon: (@Composable () -> Unit)? = null,
    hero: (@Composable () -> Unit)? = null,
    actions: (@Composable FlowRowScope.() -> Unit)? = null,
    footnote: (@Composable () -> Unit)? = null,
    footer: (@Composable () -> Unit)? = null,
    content: (@Composable ColumnScope.() -> Unit)? = null,
) {
    Column(
        modifier.widthIn(max = LinkSizes.readingWidth).fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s4),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        (top ?: icon)?.invoke()
        hero?.invoke()
        Text(title, style = MaterialTheme.typography.headlineSmall, color = LinkTheme.colors.onSurface, textAlign = TextAlign.Center)
        (body ?: description)?.let {
            Text(it, style = MaterialTheme.typography.bodyLarge, color = LinkTheme.colors.text2, textAlign = TextAlign.Center)
        }
        content?.invoke(this)
        if (actions != null) {
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s3, Alignment.CenterHorizontally),
                verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s3),
                content = actions,
            )
        }
        (footnote ?: footer)?.invoke()
    }
}

/**
 * [feature]'s badge (with [iconResource] for its glyph) above [label]; [corner] is drawn on the
 * badge's top end corner. A disabled badge is dimmed.
 */
@Composable
fun LabelledFeatureBadge(
    feature: Feature,
    label: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    corner: (@Composable () -> Unit)? = null,
    iconResource: DrawableResource? = null,
) {
    Column(
        modifier.alpha(if (enabled) 1f else LinkAlpha.Disabled),
        verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s1_5),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box {
            FeatureBadge(feature, size = LinkSizes.featureBadge, icon = iconResource)
            // The corner straddles the badge's top end, off the glyph.
            if (corner != null) Box(Modifier.align(Alignment.TopEnd).offset(x = LinkTheme.spacing.s2, y = -LinkTheme.spacing.s1)) { corner() }
        }
        Text(label, style = MaterialTheme.typography.labelMedium, color = LinkTheme.colors.onSurface, textAlign = TextAlign.Center, maxLines = 2)
    }
}
