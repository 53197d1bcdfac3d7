/*
 * Holds two composable lambdas that together render ConversationScreen with the noReply sample
 * inside a fixed-size Wallpaper frame.
 */
package now.getlinked.messages.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.Wallpaper

// Shared composable lambdas for the messages screen previews.
@Suppress("ktlint")
internal object `ComposableSingletons$MessagesScreenKt` {
    /**
     * Runs as Wallpaper content with a BoxScope receiver; the empty lambda makes the second
     * ConversationScreen argument a no-op.
     */
    internal val `lambda$1207592703`: @Composable BoxScope.() -> Unit = {
        ConversationScreen(MessagesSamples.noReply, {})
    }

    /**
     * Frames the preview at 520 by 640 dp, inset by spacing s6 on every side.
     */
    internal val `_lambda$_1411528031`: @Composable () -> Unit = {
        Wallpaper(
            Modifier.size(width = 520.dp, height = 640.dp).padding(all = LinkTheme.spacing.s6),
            content = `lambda$1207592703`,
        )
    }
}
