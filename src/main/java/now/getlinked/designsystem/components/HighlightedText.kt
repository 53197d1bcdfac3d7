/*
 * Shows a single-line, ellipsized text in which every case-insensitive match of a search string
 * takes the theme's primary color. The composable reads that color and caches the styled string
 * from the private builder, which walks the text left to right in plain and colored runs.
 */
package now.getlinked.designsystem.components

import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import now.getlinked.designsystem.LinkDensity
import now.getlinked.designsystem.LinkTheme
import org.jetbrains.compose.ui.tooling.preview.Preview

@Composable
fun HighlightedText(
    text: String,
    highlight: String,
    modifier: Modifier = Modifier,
    style: TextStyle = LocalTextStyle.current,
    color: Color = Color.Unspecified,
) {
    val primary = MaterialTheme.colorScheme.primary
    // The color is part of the key, so a theme change rebuilds the spans.
    val annotated = remember (text, highlight, primary) {
        highlighted (text, highlight, primary)
    }
    Text (
        text = annotated,
        modifier = modifier,
        color = color,
        style = style,
        maxLines = 1,
        softWrap = false,
        overflow = TextOverflow.Ellipsis
    )
}

// Colors every case-insensitive occurrence of highlight in text with the given color.
private fun highlighted (text: String, highlight: String, primary: Color) = buildAnnotatedString {
    // An empty highlight would match at the same index forever, so blank input returns the text
    // unstyled.
    if (highlight.isBlank ()) return@buildAnnotatedString append (text)
    var index = 0
    while (true) {
        // Example: "Jordan Sample" with "Sam" finds 7, appends "Jordan ", colors "Sam", moves
        // index to 10, then finds nothing and appends "ple".
        val found = text.indexOf (highlight, index, true)
        if (found < 0) break
        append (text.substring (index, found))
        withStyle (style = SpanStyle (color = primary)) {
            // Slicing from text keeps the original casing rather than the highlight's.
            append (text.substring (found, found + highlight.length))
        }
        // Searching resumes after the whole match, so overlapping matches are not colored.
        index = found + highlight.length
    }
    append (text.substring (index))
}

@Preview
@Composable
private fun HighlightedTextPreview() = LinkTheme (LinkDensity.Pointer) {
    HighlightedText (
        text = "Jordan Sample",
        highlight = "Sam"
    )
}
