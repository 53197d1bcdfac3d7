/*
 * Two composable lambdas each draw the finder prompt inside a wallpaper of fixed size, with a
 * fixed device name and callbacks that do nothing. They differ only in the awaiting-arrival flag,
 * so the screen can be viewed in both states side by side.
 */
package now.getlinked.files.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.Wallpaper

/**
 * Sample content showing [FinderPromptScreen] on a wallpaper, once waiting for arrival and once not.
 */
@Suppress("unused", "LocalVariableName", "ktlint:standard:function-naming")
internal object ComposableSingletons {
    /**
     * Variant with isAwaitingArrival set to true. Each lambda builds its own state, so changing
     * one never affects the other.
     */
    val `lambda1708323408` =
        @Composable {
            // Size is applied before padding, so the padding falls inside the 520 by 400 dp box
            // rather than adding to it.
            Wallpaper(
                Modifier
                    .size(width = 520.dp, height = 400.dp)
                    .padding(LinkTheme.spacing.s10),
            ) {
                val state =
                    FinderPromptUiState(
                        linkDisplayName = "Galaxy Tab A",
                        isAwaitingArrival = true,
                    )
                // Empty callbacks mean pressing dismiss or confirm here does nothing and changes
                // no state.
                val onDismiss = {}
                val onConfirm = {}
                FinderPromptScreen(
                    state = state,
                    onDismiss = onDismiss,
                    onConfirm = onConfirm,
                )
            }
        }
    /**
     * Same layout and name as the first lambda, but with the flag false to cover the case where no
     * arrival is awaited.
     */
    val `lambda-68753153` =
        @Composable {
            Wallpaper(
                Modifier
                    .size(width = 520.dp, height = 400.dp)
                    .padding(LinkTheme.spacing.s10),
            ) {
                val state =
                    FinderPromptUiState(
                        linkDisplayName = "Galaxy Tab A",
                        isAwaitingArrival = false,
                    )
                val onDismiss = {}
                val onConfirm = {}
                FinderPromptScreen(
                    state = state,
                    onDismiss = onDismiss,
                    onConfirm = onConfirm,
                )
            }
        }
}
