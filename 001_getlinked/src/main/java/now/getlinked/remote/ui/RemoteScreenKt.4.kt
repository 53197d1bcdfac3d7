/*
 * Lays out and paints parts of the remote screen: a spaced, horizontally centred column, and a
 * canvas routine that places every shape by fractions of the current draw size, so the preview
 * scales to any canvas.
 */
package now.getlinked.remote.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.DrawScope
import now.getlinked.designsystem.LinkColors
import now.getlinked.designsystem.LinkTheme

// Private helpers of the RemoteScreen functions: the centred column of the panel, the background
// of the remote preview picture, and the preview's no-op event callback.

@Composable
private fun ColumnScope.centredPanelColumn(content: @Composable () -> Unit) {
    Column(
        verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s4),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        content()
    }
}

private fun DrawScope.drawRemotePreviewBackground(colors: LinkColors) {
    // Full-width strip at the origin, 4% of the height tall: on a 200×100 canvas it is 200×4.
    drawRect(
        color = colors.surfaceHighest,
        topLeft = Offset.Zero,
        size = size.copy(height = size.height * 0.04f),
    )
    // On 200×100 this is 100×50 at (16,14), with corner radius 2 taken from the shorter side.
    drawRoundRect(
        color = colors.window,
        topLeft = Offset(size.width * 0.08f, size.height * 0.14f),
        size = size * 0.50f,
        cornerRadius = CornerRadius(size.minDimension * 0.02f),
    )
    // Starts at 45% of the width, before the previous shape ends at 58%, so it overlaps and, drawn
    // later, covers it.
    drawRoundRect(
        color = colors.primaryContainer,
        topLeft = Offset(size.width * 0.45f, size.height * 0.40f),
        size = size * 0.45f,
        cornerRadius = CornerRadius(size.minDimension * 0.02f),
    )
}

/**
 * Ignores every event and returns Unit.
 */
private fun remoteScreenPreviewEvent(event: RemoteScreenEvent) = Unit
