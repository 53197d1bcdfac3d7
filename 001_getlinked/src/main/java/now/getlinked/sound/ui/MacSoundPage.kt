/*
 * Renders the Mac sound settings page and a card for a single sound's output. MacSoundPage uses
 * the UI state to choose between a spinner, an error with retry, or the page content, and passes
 * user actions up through onEvent. MacSoundCard keeps a local picking flag, shared with its
 * content, that opens MacOutputSheet. A value picked there leaves as a SetOutput event.
 */
package now.getlinked.sound.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.PageScaffold
import now.getlinked.designsystem.components.TonalCard
import now.getlinked.designsystem.components.dimmedUnless
import now.getlinked.link.ui.LocalHostFeatures
import now.getlinked.sound.domain.MacSound
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.mac_sound_title
import org.jetbrains.compose.resources.stringResource

@Composable
fun MacSoundPage(
    state: MacSoundUiState,
    onEvent: (MacSoundEvent) -> Unit,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val spacing = LinkTheme.spacing
    val host = LocalHostFeatures.current
    PageScaffold(stringResource(Res.string.mac_sound_title), onBack, modifier) { padding ->
        Column(
            modifier = Modifier
                .padding(padding)
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .widthIn(max = spacing.formMaxWidth)
                .padding(horizontal = spacing.s5, vertical = spacing.s3),
            verticalArrangement = Arrangement.spacedBy(spacing.s5),
        ) {
            // Loading and error only take over while output is null. Once an output exists, the
            // else branch shows the content even if loading is true or error is set.
            when {
                // still loading with no output yet: show a spinner
                state.loading && state.output == null -> LoadingBlock(spacing, null)
                // loading failed with no output yet: show the error with a retry
                state.error != null && state.output == null ->
                    ErrorBlock(state.error, spacing, onRetry = { onEvent(MacSoundEvent.Refresh) })
                else -> macSoundPageContent(spacing, state, host, onEvent, padding)
            }
        }
    }
}

@Composable
fun MacSoundCard(
    state: MacSoundUiState,
    sound: MacSound,
    onEvent: (MacSoundEvent) -> Unit,
    modifier: Modifier = Modifier,
) {
    val spacing = LinkTheme.spacing
    // Remembered per card, so the open or closed state of the sheet survives recomposition but is
    // not part of MacSoundUiState.
    val picking = remember { mutableStateOf(false) }
    TonalCard(modifier.fillMaxWidth().dimmedUnless(state.enabled), padding = PaddingValues(spacing.s4)) {
        macSoundCardContent(spacing, sound, state, onEvent, picking)
    }
    if (picking.value) {
        // Keyed on onEvent so the pick lambda is rebuilt only when the caller passes a different
        // handler.
        val onPick = remember(onEvent) { { v: String -> macSoundCardPick(onEvent, v) } }
        // Closing the sheet only resets the local flag and sends no event.
        val onDismiss = remember { { picking.value = false } }
        MacOutputSheet(sound, onPick, onDismiss)
    }
}

/**
 * Turns the raw value chosen in the sheet into a SetOutput event for the caller's handler.
 */
private fun macSoundCardPick(onEvent: (MacSoundEvent) -> Unit, v: String) { onEvent(MacSoundEvent.SetOutput(v)) }
