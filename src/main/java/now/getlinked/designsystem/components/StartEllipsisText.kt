/*
 * Shows one line of text that, when too wide, drops characters from its start and puts an ellipsis
 * in front, keeping the tail. StartEllipsisText reads the available width, asks startEllipsis for
 * the longest fitting form using a text measurer with the final style, and draws that result
 * clipped to one line. startEllipsis itself is pure and takes the measuring function as a
 * parameter.
 */
package now.getlinked.designsystem.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp
import now.getlinked.designsystem.LinkDensity
import now.getlinked.designsystem.LinkTheme
import org.jetbrains.compose.ui.tooling.preview.Preview

public const val START_ELLIPSIS: String = "…"

/**
 * A single-line text that, **when it overflows**, elides at the *start* instead of the end.
 *
 * This keeps the critical tail (like a domain or unique suffix) that a normal end ellipsis would
 * bury.
 *
 * When the text fits, it is shown verbatim — no ellipsis, no cut.
 */
@Composable
public fun StartEllipsisText(
    text: String,
    modifier: Modifier = Modifier,
    style: TextStyle = MaterialTheme.typography.labelLarge,
    // Unspecified keeps the color from [style].
    color: Color = Color.Unspecified,
    fontWeight: FontWeight? = null,
) {
    val measurer = rememberTextMeasurer()
    // Color.Unspecified and a null fontWeight leave the style's own values, and the merged style
    // is used both for measuring and for drawing so their widths agree.
    val drawn = style.merge(TextStyle(color = color, fontWeight = fontWeight))
    BoxWithConstraints(modifier) {
        // The width is in pixels, not dp, which matches the widths the measurer returns.
        val fit = constraints.maxWidth
        // An unbounded width never overflows, so the text is shown unchanged.
        val shown = remember(text, fit, drawn, measurer) {
            if (fit == Constraints.Infinity) {
                text
            } else {
                // Measuring on a single line without wrapping gives the full width of each
                // candidate string.
                startEllipsis(text, fit.toFloat()) {
                    measurer.measure(it, drawn, softWrap = false, maxLines = 1).size.width.toFloat()
                }
            }
        }
        // Clip covers the case where even the lone ellipsis is wider than the available space.
        Text(
            shown,
            style = drawn,
            overflow = TextOverflow.Clip,
            softWrap = false,
            maxLines = 1,
        )
    }
}

/**
 * The longest start-ellipsized form of [text] fitting in [maxWidth] px as measured by [measure] —
 * the whole string when it already fits, else as many trailing characters after an ellipsis as fit.
 * Monotonic (a longer suffix is never narrower) so a binary search finds it.
 *
 * The suffix is backed off a leading low surrogate so it never starts in the middle of a
 * surrogate pair.
 */
public fun startEllipsis(text: String, maxWidth: Float, measure: (String) -> Float): String {
    if (measure(text) <= maxWidth) return text

    var lo = 0
    // The whole text has already failed to fit, so the suffix length lies in 0 to length minus 1,
    // where 0 means only the ellipsis.
    var hi = text.length - 1
    while (lo < hi) {
        // Rounding up keeps lo = mid moving forward: with lo 3 and hi 4, mid is 4, whereas
        // rounding down would give 3 and loop forever once that length fits.
        val mid = (lo + hi + 1) / 2
        if (measure(START_ELLIPSIS + text.takeLast(mid)) <= maxWidth) lo = mid else hi = mid - 1
    }

    var keep = lo
    // For a four-char text of a, a surrogate pair and b, keep 2 would start at the low half, so it
    // drops to 1 and yields the ellipsis plus b.
    if (keep in 1..<text.length && text[text.length - keep].isLowSurrogate()) keep--
    return START_ELLIPSIS + text.takeLast(keep)
}

@Preview
@Composable
private fun StartEllipsisTextPreview() {
    LinkTheme(density = LinkDensity.Touch) {
        Column {
            // Long names elide at the start; short ones are shown whole.
            for (name in listOf(
                "nowthen.type.neuralink/nowthen.end.neuralink",
                "Some.very.awesome.trackingOrga.nowthen.type.neuralink/nowthen.end.neuralink",
                "nowthen.type.neuralink/nowthen.EnvironmentalFactor.end.neuralink",
                "nowthen.type.neuralink/trackingOrga.nowthen.EnvironmentalFactor.end.neuralink",
                "Timing: double",
                "Timing: sync",
                "_",
            )) {
                // The fixed 180 dp width bounds the constraints, so the long names elide while the
                // short ones fit.
                Box(Modifier.size(width = 180.dp, height = 24.dp)) { StartEllipsisText(name) }
            }
        }
    }
}
