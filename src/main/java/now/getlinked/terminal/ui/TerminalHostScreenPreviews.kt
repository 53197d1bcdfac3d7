/*
 * Renders TerminalHostScreen in design-time previews across sample states and preview screen
 * sizes. Each preview builds its state from TerminalSamples inside remember, so the sample is
 * created once rather than on every recomposition. Each preview passes a no-op onEvent, so
 * interactions change nothing. Phase variants take a live or split sample and change only its
 * phase with copy, so the terminal content stays the same across phases.
 */
package now.getlinked.terminal.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.tooling.preview.Preview
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.PreviewOnScreen
import now.getlinked.designsystem.components.PreviewScreen
import now.getlinked.designsystem.components.StatusDot

/**
 * Uses the plain Preview annotation rather than LinkPreview and shows the dot connected, not
 * pulsing and tinted with the theme's success colour.
 */
@Preview(showBackground = true)
@Composable
private fun StatusDotPreview() {
    LinkTheme {
        StatusDot(connected = true, pulse = false, color = LinkTheme.colors.success)
    }
}

@LinkPreview
@Composable
private fun TerminalSplitSamplePreview() {
    PreviewOnScreen(PreviewScreen.Device) {
        // The two split previews differ only in the index passed to TerminalSamples.split: 0 here
        // and 1 below.
        val state = remember { TerminalSamples.split(0) }
        TerminalHostScreen(state = state, onEvent = {})
    }
}

@LinkPreview
@Composable
private fun TerminalSplitSecondSamplePreview() {
    PreviewOnScreen(PreviewScreen.Device) {
        val state = remember { TerminalSamples.split(1) }
        TerminalHostScreen(state = state, onEvent = {})
    }
}

@LinkPreview
@Composable
private fun TerminalLivePreview() {
    PreviewOnScreen(PreviewScreen.FoldCover) {
        val state = remember {
            // The column count comes from the same FoldCover value that PreviewOnScreen receives.
            // This is the only preview that passes input = true to live.
            TerminalSamples.live(TerminalSamples.vim(sampleColumns(PreviewScreen.FoldCover)), input = true)
        }
        TerminalHostScreen(state = state, onEvent = {})
    }
}

@LinkPreview
@Composable
private fun TerminalEndedPreview() {
    PreviewOnScreen(PreviewScreen.SmallPhone) {
        val state = remember { TerminalSamples.ended(sampleColumns(PreviewScreen.SmallPhone)) }
        TerminalHostScreen(state = state, onEvent = {})
    }
}

@LinkPreview
@Composable
private fun TerminalEndedDevicePreview() {
    PreviewOnScreen(PreviewScreen.Device) {
        val state = remember { TerminalSamples.ended(sampleColumns(PreviewScreen.Device)) }
        TerminalHostScreen(state = state, onEvent = {})
    }
}

@LinkPreview
@Composable
private fun TerminalReconnectingPreview() {
    PreviewOnScreen(PreviewScreen.SmallPhone) {
        val base = remember { TerminalSamples.live(TerminalSamples.ls(sampleColumns(PreviewScreen.SmallPhone))) }
        // copy runs outside remember, so each recomposition rebuilds the Reconnecting state from
        // the one remembered ls sample.
        val state = base.copy(phase = TerminalUiState.Phase.Reconnecting)
        TerminalHostScreen(state = state, onEvent = {})
    }
}

@LinkPreview
@Composable
private fun TerminalReconnectingSplitPreview() {
    PreviewOnScreen(PreviewScreen.Device) {
        // split is called with no index here, so its default is used.
        val base = remember { TerminalSamples.split() }
        val state = base.copy(phase = TerminalUiState.Phase.Reconnecting)
        TerminalHostScreen(state = state, onEvent = {})
    }
}

@LinkPreview
@Composable
private fun TerminalAskingPreview() {
    PreviewOnScreen(PreviewScreen.FoldCover) {
        val base = remember { TerminalSamples.live(TerminalSamples.gitLog(sampleColumns(PreviewScreen.FoldCover))) }
        val state = base.copy(phase = TerminalUiState.Phase.Asking)
        TerminalHostScreen(state = state, onEvent = {})
    }
}

@LinkPreview
@Composable
private fun TerminalRefusedPreview() {
    PreviewOnScreen(PreviewScreen.Device) {
        val base = remember { TerminalSamples.live(TerminalSamples.ls(sampleColumns(PreviewScreen.Device))) }
        // Refused is paired with canRetry = false, so this shows the refused phase with retry
        // turned off.
        val state = base.copy(phase = TerminalUiState.Phase.Refused("limit"), canRetry = false)
        TerminalHostScreen(state = state, onEvent = {})
    }
}

@LinkPreview
@Composable
private fun TerminalUnavailablePhasePreview() {
    // Hands only an Unavailable phase to PhaseOn instead of building a TerminalUiState here.
    PhaseOn(phase = TerminalUiState.Phase.Unavailable("not-included"))
}
