/*
 * Renders call cards in several states for design-time previews, each on a wallpaper backdrop.
 * Each preview frame sizes a Wallpaper and calls the matching BoxScope helper inside its content,
 * so the helpers must be BoxScope extensions. Every card copies the shared ringing sample,
 * overrides a few fields and passes a no-op event handler.
 */
package now.getlinked.calls.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import now.getlinked.calls.domain.AnswerHereButton
import now.getlinked.calls.domain.CallButton
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkSpacing
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.Wallpaper

@Composable
private fun BoxScope.CallCardRowPreview() {
    // Top alignment lines the two cards up by their top edges whatever their heights.
    Row(
        horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s10),
        verticalAlignment = Alignment.Top,
    ) {
        CallCard(state = previewCard(previewRinging), onEvent = {})
        // Turns the ringing sample into an outgoing call by overriding incoming, the elapsed text,
        // the buttons and the route options.
        CallCard(
            state = previewCard(
                previewRinging.copy(
                    incoming = false,
                    elapsedText = "04:12",
                    buttons = setOf(CallButton.Mute, CallButton.HangUp),
                    routeOptions = listOf("Phone", "Speaker"),
                    selectedRoute = 0,
                ),
            ),
            onEvent = {},
        )
    }
}

@LinkPreview(
    widthDp = 880,
    heightDp = 320,
)
@Composable
private fun CallCardRowPreviewFrame() {
    // The 880 by 320 size matches the annotation's widthDp and heightDp; padding comes after size,
    // so it insets the cards inside that box rather than enlarging it.
    Wallpaper(
        modifier = Modifier
            .size(width = 880.dp, height = 320.dp)
            .padding(LinkTheme.spacing.s10),
    ) {
        CallCardRowPreview()
    }
}

@Composable
private fun BoxScope.CallCardColumnPreview() {
    // Stacks two rows of answer-button variants above one ongoing-call card, with s6 gaps between
    // them.
    Column(
        verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s6),
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s10),
            verticalAlignment = Alignment.Top,
        ) {
            // These four cards differ only in answerButton, so SetUp, Ready, Connecting and Failed
            // can be compared side by side.
            CallCard(
                state = previewCard(previewRinging.copy(answerButton = AnswerHereButton.SetUp)),
                onEvent = {},
            )
            CallCard(
                state = previewCard(previewRinging.copy(answerButton = AnswerHereButton.Ready)),
                onEvent = {},
            )
        }
        Row(
            horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s10),
            verticalAlignment = Alignment.Top,
        ) {
            CallCard(
                state = previewCard(previewRinging.copy(answerButton = AnswerHereButton.Connecting)),
                onEvent = {},
            )
            CallCard(
                state = previewCard(previewRinging.copy(answerButton = AnswerHereButton.Failed)),
                onEvent = {},
            )
        }
        // Combines onHold and videoOn in one outgoing card.
        CallCard(
            state = previewCard(
                previewRinging.copy(
                    incoming = false,
                    elapsedText = "00:37",
                    buttons = setOf(CallButton.Mute, CallButton.HangUp),
                    onHold = true,
                    videoOn = true,
                ),
            ),
            onEvent = {},
        )
    }
}

@LinkPreview
@Composable
private fun CallCardColumnPreviewFrame() {
    // Width is readingWidth plus positionWell minus s10, and height is the same sum plus s10 and
    // s5, both taken from design-system sizes; the s10 padding then applies inside that box.
    Wallpaper(
        modifier = Modifier
            .size(
                width = LinkSizes.readingWidth + LinkSizes.positionWell - LinkSpacing.s10,
                height = LinkSizes.readingWidth + LinkSizes.positionWell + LinkSpacing.s10 + LinkSpacing.s5,
            )
            .padding(LinkTheme.spacing.s10),
    ) {
        CallCardColumnPreview()
    }
}
