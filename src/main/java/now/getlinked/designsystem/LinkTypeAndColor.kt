/*
 * Named text styles and text colors for the few screens that ask for them by role rather than
 * through MaterialTheme and LinkTheme.colors, and LinkText, which draws text in them. All read
 * the active theme.
 */
package now.getlinked.designsystem

import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.isSpecified
import androidx.compose.ui.text.TextStyle

/** Text styles by role. */
object LinkType {
    val pageTitle: TextStyle @Composable @ReadOnlyComposable get() = MaterialTheme.typography.headlineSmall
    val title: TextStyle @Composable @ReadOnlyComposable get() = MaterialTheme.typography.titleLarge
    val headlineMedium: TextStyle @Composable @ReadOnlyComposable get() = MaterialTheme.typography.headlineMedium
    val titleMedium: TextStyle @Composable @ReadOnlyComposable get() = MaterialTheme.typography.titleMedium
    val titleSmall: TextStyle @Composable @ReadOnlyComposable get() = MaterialTheme.typography.titleSmall
    val bodySmall: TextStyle @Composable @ReadOnlyComposable get() = MaterialTheme.typography.bodySmall
}

/** Text colors by where the text sits. */
object LinkColor {
    enum class Position { Tab }

    /** The ink for text at [position]: the theme's on-surface color on a tab page. */
    @Composable
    @ReadOnlyComposable
    fun Text(position: Position): Color = when (position) {
        Position.Tab -> LinkTheme.colors.onSurface
    }
}

/** Text in [style] and [color] (the content colour by default). */
@Composable
fun LinkText(
    text: String,
    modifier: Modifier = Modifier,
    style: TextStyle = MaterialTheme.typography.bodyMedium,
    color: Color = Color.Unspecified,
) = Text(text, modifier, color = if (color.isSpecified) color else LocalContentColor.current, style = style)
