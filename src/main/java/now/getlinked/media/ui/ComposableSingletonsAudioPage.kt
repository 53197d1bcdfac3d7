/*
 * Holds a shared composable lambda that, inside a column, shows a hint with the localized
 * nothing-playing string.
 */
package now.getlinked.media.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.audio_nothing_playing
import org.jetbrains.compose.resources.stringResource

internal val nothingPlayingHint: @Composable ColumnScope.() -> Unit = @Composable {
    Hint(stringResource(Res.string.audio_nothing_playing))
}
