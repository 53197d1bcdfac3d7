/*
 * The card that asks whether to take the files and texts another device is sending: who sends,
 * what it is called, how many files and of what size, and the answers.
 */
package now.getlinked.share.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.components.TonalCard
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.calls_decline
import now.getlinked.ui.resources.permissions_allow
import now.getlinked.ui.resources.share_ask_files
import now.getlinked.ui.resources.share_ask_others
import now.getlinked.ui.resources.share_ask_texts
import org.jetbrains.compose.resources.pluralStringResource
import org.jetbrains.compose.resources.stringResource

/**
 * An incoming share waiting for an answer: [nonce] names it, [deviceName] sent it, [name] is its
 * first item; [files] files of [totalBytes] bytes, [others] items more and [texts] texts come with it.
 */
data class ShareAskUiState(
    val nonce: Long,
    val deviceName: String,
    val name: String,
    val files: Int,
    val totalBytes: Long,
    val others: Int = 0,
    val texts: Int = 0,
)

/** The answers to a share ask. */
sealed interface ShareAskEvent {
    data object Accept : ShareAskEvent

    data object Decline : ShareAskEvent

    /** Accept, and take this device's shares without asking from now on. */
    data object AlwaysAccept : ShareAskEvent
}

/** The share ask card; [texts] are the texts the share carries, shown under its name. */
@Composable
fun ShareAskCard(state: ShareAskUiState, texts: List<String>, onEvent: (ShareAskEvent) -> Unit, modifier: Modifier = Modifier) {
    val spacing = LinkTheme.spacing
    TonalCard(modifier.width(LinkSizes.readingWidth).testTag("e2e:share.ask")) {
        Column(verticalArrangement = Arrangement.spacedBy(spacing.s2)) {
            Text(state.deviceName, style = MaterialTheme.typography.labelMedium, color = LinkTheme.colors.text2)
            Text(state.name, style = MaterialTheme.typography.titleMedium)
            val parts = listOfNotNull(
                if (state.files > 0) pluralStringResource(Res.plurals.share_ask_files, state.files, state.files) + " · " + bytes(state.totalBytes) else null,
                if (state.others > 0) pluralStringResource(Res.plurals.share_ask_others, state.others, state.others) else null,
                if (state.texts > 0) pluralStringResource(Res.plurals.share_ask_texts, state.texts, state.texts) else null,
            )
            if (parts.isNotEmpty()) Text(parts.joinToString(" "), style = MaterialTheme.typography.bodySmall, color = LinkTheme.colors.text2)
            texts.take(3).forEach { Text(it, style = MaterialTheme.typography.bodyMedium, maxLines = 3) }
            Row(horizontalArrangement = Arrangement.spacedBy(spacing.s2)) {
                PillButton(stringResource(Res.string.calls_decline), { onEvent(ShareAskEvent.Decline) }, style = PillStyle.Tonal)
                PillButton(stringResource(Res.string.permissions_allow), { onEvent(ShareAskEvent.Accept) }, style = PillStyle.Primary)
            }
        }
    }
}

/** A byte count as people read it: 1.5 MB, 320 KB. */
private fun bytes(count: Long): String = when {
    count >= 1L shl 30 -> "%.1f GB".format(count / (1L shl 30).toDouble())
    count >= 1L shl 20 -> "%.1f MB".format(count / (1L shl 20).toDouble())
    count >= 1L shl 10 -> "${count shr 10} KB"
    else -> "$count B"
}
