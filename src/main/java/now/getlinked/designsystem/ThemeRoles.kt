/*
 * The theme's values under the role names some screens use: text styles by role (LinkTheme.typography,
 * LinkTheme.type), the colours under their British spelling, the window insets, the spacing as a
 * composition value (Spacing), and the input feedback (LocalLinkInput). Each reads the active theme.
 */
package now.getlinked.designsystem

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.ime
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight

/** Text styles by role, drawn from the theme's Material typography. */
object LinkTypography {
    val heading2: TextStyle @Composable @ReadOnlyComposable get() = MaterialTheme.typography.titleLarge
    val headline: TextStyle @Composable @ReadOnlyComposable get() = MaterialTheme.typography.titleLarge
    val headlineSmall: TextStyle @Composable @ReadOnlyComposable get() = MaterialTheme.typography.headlineSmall
    val titleMedium: TextStyle @Composable @ReadOnlyComposable get() = MaterialTheme.typography.titleMedium
    val body: TextStyle @Composable @ReadOnlyComposable get() = MaterialTheme.typography.bodyLarge
    val bodyLarge: TextStyle @Composable @ReadOnlyComposable get() = MaterialTheme.typography.bodyLarge
    val bodyMedium: TextStyle @Composable @ReadOnlyComposable get() = MaterialTheme.typography.bodyMedium
    val bodySmall: TextStyle @Composable @ReadOnlyComposable get() = MaterialTheme.typography.bodySmall
    val bodySm: TextStyle @Composable @ReadOnlyComposable get() = MaterialTheme.typography.bodySmall
    val callout: TextStyle @Composable @ReadOnlyComposable get() = MaterialTheme.typography.bodyMedium
    val button: TextStyle @Composable @ReadOnlyComposable get() = MaterialTheme.typography.labelLarge
    val labelLarge: TextStyle @Composable @ReadOnlyComposable get() = MaterialTheme.typography.labelLarge
    val labelSmall: TextStyle @Composable @ReadOnlyComposable get() = MaterialTheme.typography.labelSmall
}

/** The type scale of readouts (stat tiles): from the micro caption up to the clock-sized value. */
object LinkTypeScale {
    val micro: TextStyle @Composable @ReadOnlyComposable get() = MaterialTheme.typography.labelSmall
    val microBold: TextStyle @Composable @ReadOnlyComposable get() = MaterialTheme.typography.labelSmall.copy(fontWeight = FontWeight.Bold)
    val title: TextStyle @Composable @ReadOnlyComposable get() = MaterialTheme.typography.titleLarge
    val colon: TextStyle @Composable @ReadOnlyComposable get() = MaterialTheme.typography.headlineSmall
    val page: TextStyle @Composable @ReadOnlyComposable get() = MaterialTheme.typography.headlineMedium
    val clock: TextStyle @Composable @ReadOnlyComposable get() = MaterialTheme.typography.displaySmall
}

/** The window insets the theme's pages pad by. */
object LinkWindowInsets {
    /** The on-screen keyboard. */
    val keyboard: WindowInsets @Composable get() = WindowInsets.ime
}

val LinkTheme.typography: LinkTypography
    @Composable @ReadOnlyComposable get() = LinkTypography

val LinkTheme.type: LinkTypeScale
    @Composable @ReadOnlyComposable get() = LinkTypeScale

val LinkTheme.colours: LinkColors
    @Composable @ReadOnlyComposable get() = LocalLinkColors.current

val LinkTheme.windowInsets: LinkWindowInsets
    @Composable @ReadOnlyComposable get() = LinkWindowInsets

/** The spacing scale of the active theme, read as `Spacing.current`. */
object Spacing {
    val current: LinkSpacing
        @Composable @ReadOnlyComposable get() = LocalLinkSpacing.current
}

/** The feedback the device gives for input: a tick when a choice is made (haptics where there are any). */
class LinkInput(private val haptics: HapticFeedback?) {
    fun selected() {
        haptics?.performHapticFeedback(HapticFeedbackType.SegmentTick)
    }
}

/** The active [LinkInput]; [LinkTheme] provides one over the platform's haptics. */
val LocalLinkInput = staticCompositionLocalOf { LinkInput(null) }
