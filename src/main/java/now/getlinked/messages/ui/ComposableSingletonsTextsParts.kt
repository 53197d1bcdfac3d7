/*
 * Holds standalone composable lambdas, each rendering one messages component with fixed sample
 * data and empty callbacks. The ColumnScope lambdas are reached only as content of the
 * TonalMenuPanel lambdas that follow them, and those panels all share conversationMenuWidth.
 */
package now.getlinked.messages.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.SidebarItem
import now.getlinked.designsystem.components.TonalMenuPanel
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.Res
import now.getlinked.designsystem.resources.ic_phone
import now.getlinked.ui.resources.Res as UiRes
import now.getlinked.ui.resources.messages_remove_mac_key
import org.jetbrains.compose.resources.stringResource

// Shared composable lambdas for the texts parts previews.
@Suppress("ktlint")
internal object `ComposableSingletons$TextsPartsKt` {
    /**
     * Renders the messages_remove_mac_key string in text3 colour with the labelMedium style.
     */
    internal val `_lambda$_1047521102`: @Composable () -> Unit = {
        Text(
            text = stringResource(UiRes.string.messages_remove_mac_key),
            color = LinkTheme.colors.text3,
            style = MaterialTheme.typography.labelMedium,
        )
    }

    /**
     * The three NewTextCard lambdas differ only in which MessagesSamples entry they pass, and each
     * callback is empty.
     */
    internal val `_lambda$_1384450477`: @Composable () -> Unit = {
        NewTextCard(MessagesSamples.newText, {})
    }

    internal val `lambda$1904411900`: @Composable () -> Unit = {
        NewTextCard(MessagesSamples.newTextNumber, {})
    }

    internal val `_lambda$_796295473`: @Composable () -> Unit = {
        NewTextCard(MessagesSamples.newTextNoMatch, {})
    }

    /**
     * Overrides newText with two phones; selectedPhoneId "a" matches the first NewTextPhone id, so
     * the selection points at "Alex's Pixel 9 Pro" rather than the second entry.
     */
    internal val `_lambda$_294393480`: @Composable () -> Unit = {
        NewTextCard(
            MessagesSamples.newText.copy(
                phones = listOf(NewTextPhone("a", "Alex's Pixel 9 Pro"), NewTextPhone("b", "Sam's Pixel 8")),
                selectedPhoneId = "a",
            ),
            {},
        )
    }

    /**
     * DeleteOnPhoneCard gets the conversation sample here and the message sample in the next
     * lambda.
     */
    internal val `_lambda$_1115630330`: @Composable () -> Unit = {
        DeleteOnPhoneCard(MessagesSamples.deleteConversation, {})
    }

    internal val `_lambda$_36133438`: @Composable () -> Unit = {
        DeleteOnPhoneCard(MessagesSamples.deleteMessage, {})
    }

    /**
     * Conversation target "ps" passes flag true and label "Messages"; the "wa" variant below
     * passes false and null instead.
     */
    internal val `lambda$1071618186`: @Composable ColumnScope.() -> Unit = {
        MessageMenuItems(MessageTarget.Conversation("ps"), true, "Messages", {})
    }

    internal val `_lambda$_1842183644`: @Composable () -> Unit = {
        TonalMenuPanel(Modifier.width(conversationMenuWidth), content = `lambda$1071618186`)
    }

    internal val `_lambda$_699177713`: @Composable ColumnScope.() -> Unit = {
        MessageMenuItems(MessageTarget.Conversation("wa"), false, null, {})
    }

    internal val `_lambda$_832721227`: @Composable () -> Unit = {
        TonalMenuPanel(Modifier.width(conversationMenuWidth), content = `_lambda$_699177713`)
    }

    /**
     * Two SimChoice entries; simLabel turns each into the text passed to SidebarItem.
     */
    internal val `lambda$125307222`: @Composable ColumnScope.() -> Unit = {
        val choices = listOf(SimChoice(1, "Personal", "O2"), SimChoice(2, "Work", "Vodafone"))
        choices.forEachIndexed { index, sim ->
            val label = simLabel(sim)
            // Both rows get the same ic_phone icon, taken from the design-system Res rather than
            // UiRes.
            val painter = painterResource(Res.drawable.ic_phone)
            // index == 0 makes the third argument true only for the first, "Personal", row.
            SidebarItem(label, painter, index == 0, {})
        }
    }

    internal val `lambda$1555334268`: @Composable () -> Unit = {
        TonalMenuPanel(Modifier.width(conversationMenuWidth), content = `lambda$125307222`)
    }

    /**
     * Message "1" carries photoUrls with a single null entry, so MessagePhotos gets one photo slot
     * that has no URL.
     */
    internal val `lambda$362238882`: @Composable () -> Unit = {
        MessagePhotos(
            ThreadItem.Message("1", "From the top", "20:51", false, photoUrls = listOf(null)),
        )
    }
}
