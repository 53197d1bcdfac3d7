/*
 * Draws a scalable illustration of a large device with a smaller device overlapping its lower
 * right, and provides ghost pill buttons that pick a legal document. All drawing goes through
 * drawBox in canvas fractions, so the picture fits any size; drawArt layers boxes back to front
 * and calls drawDock for tile rows.
 */
package now.getlinked.store.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import now.getlinked.designsystem.LinkColors
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.legal.ui.LegalDocument

@androidx.compose.runtime.Composable
private fun androidx.compose.foundation.layout.FlowRowScope.LegalLinkButtons(terms: String, privacy: String, active: MutableState<LegalDocument?>) {
    // Each button only assigns its document to active; nothing here clears it.
    PillButton(text = terms, onClick = { active.value = LegalDocument.Terms }, modifier = Modifier.testTag("e2e:store.legal.terms"), style = PillStyle.Ghost)
    PillButton(text = privacy, onClick = { active.value = LegalDocument.Privacy }, modifier = Modifier.testTag("e2e:store.legal.privacy"), style = PillStyle.Ghost)
}

// Edges are fractions of the canvas size; the corner radius is a fraction of its width.
private fun androidx.compose.ui.graphics.drawscope.DrawScope.drawBox(color: androidx.compose.ui.graphics.Color, x1: Float, y1: Float, x2: Float, y2: Float, corner: Float, alpha: Float = 1f) {
    drawRoundRect(color = color, topLeft = androidx.compose.ui.geometry.Offset(size.width * x1, size.height * y1), size = androidx.compose.ui.geometry.Size(size.width * (x2 - x1), size.height * (y2 - y1)), cornerRadius = androidx.compose.ui.geometry.CornerRadius(size.width * corner, size.width * corner), alpha = alpha)
}

private fun androidx.compose.ui.graphics.drawscope.DrawScope.drawDock(tiles: List<androidx.compose.ui.graphics.Color>, x1: Float, x2: Float, bottom: Float, count: Int) {
    // Three tiles take 0.17 of the span each, otherwise 0.26; a span of 0.05 to 0.77 gives width
    // 0.1224.
    val width = (x2 - x1) * if (count == 3) 0.17f else 0.26f
    // Scaled by the aspect ratio so the tiles come out square in pixels.
    val height = width * size.width / size.height
    // take(count) draws fewer tiles when fewer colors are given.
    tiles.take(count).forEachIndexed { index, color ->
        val left = x1 + 0.025f + index * (width + 0.02f)
        drawBox(color, left, bottom - 0.035f - height, left + width, bottom - 0.035f, 0.025f)
    }
}

private fun androidx.compose.ui.graphics.drawscope.DrawScope.drawArt(body: androidx.compose.ui.graphics.Color, screen: androidx.compose.ui.graphics.Color, colors: LinkColors, tiles: List<androidx.compose.ui.graphics.Color>) {
    // Draw order matters, since each box paints over earlier ones.
    drawBox(body, 0.02f, 0.10f, 0.80f, 0.76f, 0.055f)
    drawBox(screen, 0.05f, 0.14f, 0.77f, 0.72f, 0.035f)
    drawDock(tiles, 0.05f, 0.77f, 0.72f, 3)
    drawBox(body, 0f, 0.76f, 0.84f, 0.83f, 0.035f, 0.85f)
    // This frame is drawn after the large device, so it covers that device's lower right and
    // leaves a 0.02 rim around the small body.
    drawBox(colors.primaryContainer, 0.64f, 0.34f, 0.99f, 0.99f, 0.07f)
    drawBox(body, 0.66f, 0.36f, 0.97f, 0.97f, 0.06f)
    drawBox(screen, 0.68f, 0.395f, 0.95f, 0.935f, 0.045f)
    drawDock(tiles, 0.68f, 0.95f, 0.935f, 2)
}
