/*
 * Holds two composable lambdas that draw the keyboard split button and a shortcut keyboard key
 * with empty callbacks, so they can be reused wherever fixed sample content is needed.
 */
package now.getlinked.shortcuts.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import now.getlinked.remote.domain.RemoteKeyboard
import now.getlinked.remote.ui.KeyboardSplitButton

object ComposableSingletons {
    // Sample keyboard split button with no-op callbacks.
    internal val shortcutBarLambda = @Composable {
        val currentKeyboard = RemoteKeyboard.Android

        // remember keeps one lambda instance across recompositions, so the button gets a stable
        // callback.
        val onSendClick: () -> Unit = remember {
            {

            }
        }

        val onChangeKeyboard: (RemoteKeyboard) -> Unit = remember {
            { keyboard ->

            }
        }

        // Always shown open and non-compact, with Android selected.
        KeyboardSplitButton(
            currentKeyboard = currentKeyboard,
            isKeyboardOpen = true,
            onSendClick = onSendClick,
            onChangeKeyboard = onChangeKeyboard,
            isCompact = false,
        )
    }

    internal val shortcutKeyboardKeyLambda = @Composable {
        val onClick: () -> Unit = remember {
            {

            }
        }

        // Only onClick is passed.
        ShortcutKeyboardKey(
            onClick = onClick,
        )
    }
}
