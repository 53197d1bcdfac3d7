/*
 * The one-time code card: a code a linked phone received in a text, with the app it came in and
 * the phone it came to, a button that copies it and one that dismisses the card. A code the phone
 * keeps hidden while locked shows as a hidden code with no copy.
 */
package now.getlinked.codes.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.platform.testTag
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.CardHeader
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.components.TonalCard
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.code_copied
import now.getlinked.ui.resources.code_copy
import now.getlinked.ui.resources.code_dismiss
import now.getlinked.ui.resources.code_from
import now.getlinked.ui.resources.code_hidden_detail
import now.getlinked.ui.resources.code_hidden_title
import now.getlinked.ui.resources.code_title
import org.jetbrains.compose.resources.stringResource

/**
 * One code card. [code] is null while the phone keeps it hidden. [appIcon] and [appName] name the
 * app the text came in, [contentDescription] names the icon when there is no app name.
 * [fetchedInitially] marks a code read with the phone's notifications when the link came up,
 * rather than one that arrived while linked. [copied] holds once the code was copied.
 */
data class CodeCardUiState(
    val id: String,
    val code: String?,
    val deviceName: String,
    val appName: String? = null,
    val appIcon: ImageBitmap? = null,
    val contentDescription: String? = null,
    val fetchedInitially: Boolean = false,
    val copied: Boolean = false,
)

/** What a code card asks of its presenter. */
sealed interface CodeCardEvent {
    data class Copy(val id: String) : CodeCardEvent

    data class Dismiss(val id: String) : CodeCardEvent
}

@Composable
fun CodeCard(state: CodeCardUiState, onEvent: (CodeCardEvent) -> Unit, modifier: Modifier = Modifier) {
    val spacing = LinkTheme.spacing
    TonalCard(modifier.width(LinkSizes.readingWidth).testTag("e2e:code.card")) {
        val title = when {
            state.code == null -> stringResource(Res.string.code_hidden_title)
            state.fetchedInitially -> stringResource(Res.string.code_from) + " " + state.deviceName
            else -> stringResource(Res.string.code_title)
        }
        CardHeader(title = title)
        Row(horizontalArrangement = Arrangement.spacedBy(spacing.s2), verticalAlignment = Alignment.CenterVertically) {
            state.appIcon?.let {
                Image(it, state.appName ?: state.contentDescription, Modifier.size(spacing.s5))
            }
            Text(
                listOfNotNull(state.appName, state.deviceName.takeUnless { state.fetchedInitially }).joinToString(" · "),
                style = MaterialTheme.typography.labelMedium,
                color = LinkTheme.colors.text2,
            )
        }
        if (state.code == null) {
            Text(stringResource(Res.string.code_hidden_detail), style = MaterialTheme.typography.bodyMedium, color = LinkTheme.colors.text2)
        } else {
            Text(state.code, style = MaterialTheme.typography.headlineMedium, modifier = Modifier.testTag("e2e:code.value"))
        }
        Row(horizontalArrangement = Arrangement.spacedBy(spacing.s2)) {
            PillButton(stringResource(Res.string.code_dismiss), { onEvent(CodeCardEvent.Dismiss(state.id)) }, style = PillStyle.Ghost)
            if (state.code != null) {
                PillButton(
                    stringResource(if (state.copied) Res.string.code_copied else Res.string.code_copy),
                    { onEvent(CodeCardEvent.Copy(state.id)) },
                    Modifier.testTag("e2e:code.copy"),
                    style = PillStyle.Primary,
                )
            }
        }
    }
}
