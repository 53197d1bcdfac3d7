/*
 * Wraps account UI pieces in fixed-size preview containers: the card sample in a reading-width
 * tonal panel, the sign-in methods section in a phone-width panel, and the linking panel centred
 * on a screen. Each wrapper passes its state straight through and supplies an empty event handler,
 * so interactions do nothing.
 */
package now.getlinked.account.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import now.getlinked.account.domain.PendingLink
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.TonalPanel

/** Renders the card sample inside a reading-width tonal panel. */
@Composable
internal fun cardSampleContent(state: AccountUiState) {
    TonalPanel(
        modifier = Modifier.width(LinkSizes.readingWidth),
        padding = PaddingValues(LinkTheme.spacing.s6),
    ) {
        // Hands over the panel's content receiver so the column content is laid out within that
        // scope.
        CardSampleContent(state)
    }
}

/** Renders the sign-in methods section inside a phone-width panel, with a no-op event handler. */
@Composable
internal fun drawerSampleContent(state: AccountUiState) {
    TonalPanel(
        modifier = Modifier.width(LinkSizes.phonePreviewWidth),
        padding = PaddingValues(LinkTheme.spacing.s4),
    ) {
        // The empty handler is remembered so the same lambda instance survives recomposition.
        SignInMethodsSection(
            state = state,
            onEvent = remember { {} },
        )
    }
}

/** Renders the linking panel centred on the preview screen, with a no-op event handler. */
@Composable
private fun BoxScope.linkingOnContent(pending: PendingLink, signingInLoading: Boolean) {
    // Centring relies on the BoxScope receiver, so this must be called from inside a Box.
    Box(Modifier.align(Alignment.Center).padding(LinkTheme.spacing.s4)) {
        NeedsLinkingPanel(pending = pending, signingIn = signingInLoading, onEvent = remember { {} })
    }
}
