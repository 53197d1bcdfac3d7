/*
 * Draws a hero card's title as text of at most two lines. When the title does not open anything,
 * it is plain clipped text. Otherwise a chevron is added inline after the title and fades with the
 * page flag. The text measurer tests candidate strings at the available width, and a binary search
 * over title prefixes picks the longest one that still fits beside the chevron.
 */
package now.getlinked.link.ui

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.text
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Constraints
import now.getlinked.designsystem.components.breaksAWord
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.Res
import now.getlinked.designsystem.resources.ic_chevron_right

/**
 * Hero card title. When [opens] is set the name carries a trailing chevron; a name too long for
 * two lines is cut at the longest prefix that still leaves room for the chevron.
 */
@Composable
private fun HeroName(
    title: String,
    modifier: Modifier = Modifier,
    page: Boolean,
    opens: Boolean,
    style: TextStyle,
) {
    if (!opens) {
        Text(
            text = title,
            modifier = modifier.testTag("e2e:hero.name"),
            overflow = TextOverflow.Clip,
            maxLines = 2,
            style = style,
        )
        return
    }
    // The alpha is read only inside the icon's graphicsLayer, so the fade never changes the
    // measured text.
    val alpha by animateFloatAsState(if (page) 1f else 0f)
    val ink = style.color
    val measurer = rememberTextMeasurer()
    val iconSize = style.fontSize
    // The chevron is a square as wide as the font size, so it scales with the style.
    val placeholder = Placeholder(iconSize, iconSize, PlaceholderVerticalAlign.TextCenter)
    val inline = mapOf(
        "open" to InlineTextContent(placeholder) {
            Icon(
                painter = painterResource(Res.drawable.ic_chevron_right),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxSize()
                    .graphicsLayer { this.alpha = alpha }
                    .testTag("e2e:hero.open"),
                tint = ink,
            )
        },
    )
    BoxWithConstraints {
        val width = constraints.maxWidth
        // Each measurement is costly, so the chosen string is computed again only when one of
        // these keys changes.
        val shown = remember(title, width, style, measurer, iconSize) {
            // The chevron placeholder sits right after the separating space that withOpenIcon adds.
            fun fits(name: String): Boolean {
                val layout = measurer.measure(
                    text = withOpenIcon(name),
                    style = style,
                    overflow = TextOverflow.Clip,
                    maxLines = 2,
                    placeholders = listOf(AnnotatedString.Range(placeholder, name.length + 1, name.length + 2)),
                    constraints = Constraints(maxWidth = width),
                )
                return !layout.hasVisualOverflow && !layout.breaksAWord()
            }
            when {
                // With unbounded width nothing can wrap or overflow, so the full title is used.
                !constraints.hasBoundedWidth -> title
                fits(title) -> title
                else -> {
                    // Binary search for the longest prefix that fits with an ellipsis.
                    var low = 0
                    var high = title.length
                    while (low < high) {
                        // Rounding up keeps the loop moving. With low 0 and high 1, mid is 1, so
                        // setting low to mid always changes it.
                        val mid = (low + high + 1) / 2
                        // Trailing spaces are trimmed so the ellipsis follows the last visible
                        // character.
                        if (fits(title.take(mid).trimEnd() + "\u2026")) {
                            low = mid
                        } else {
                            // A prefix that fails rules out all longer ones, because they are at
                            // least as wide.
                            high = mid - 1
                        }
                    }
                    // If no prefix fits, low stays 0 and only the ellipsis is shown.
                    title.take(low).trimEnd() + "\u2026"
                }
            }
        }
        Text(
            text = withOpenIcon(shown),
            modifier = modifier
                .testTag("e2e:hero.name")
                .semantics { text = AnnotatedString(title) },
            overflow = TextOverflow.Clip,
            maxLines = 2,
            inlineContent = inline,
            style = style,
        )
    }
}
