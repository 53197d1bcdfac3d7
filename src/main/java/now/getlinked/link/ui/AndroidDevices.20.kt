/*
 * Builds a static two-panel preview in which each device column stacks an AndroidDeviceHero over
 * its AndroidDeviceActions, both driven by that device's AndroidDeviceUiState. Nothing flows back
 * out, because every onEvent handler is empty.
 */
package now.getlinked.link.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import now.getlinked.designsystem.LinkTheme

// Lays out the owner and guest device panels side by side for the TV pairing preview.
@Composable
private fun BoxScope.tvPairPreviewContent(
    owner: AndroidDeviceUiState,
    guest: AndroidDeviceUiState,
) {
    // The outer column fills the box and scrolls vertically, so tall panels on a short screen stay
    // reachable. Padding comes after verticalScroll, so it sits inside the scrolled content.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(LinkTheme.spacing.s4),
        verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s4),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s4),
        ) {
            // Giving both columns weight(1f) splits the row width equally between owner and guest.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s3),
            ) {
                AndroidDeviceHero(
                    state = owner,
                    onEvent = {}
                )
                AndroidDeviceActions(
                    state = owner,
                    onEvent = {},
                    isPrimary = true
                )
            }
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s3),
            ) {
                // The guest column mirrors the owner's exactly and differs only in the state it
                // reads.
                AndroidDeviceHero(
                    state = guest,
                    onEvent = {}
                )
                AndroidDeviceActions(
                    state = guest,
                    onEvent = {},
                    isPrimary = true
                )
            }
        }
    }
}
