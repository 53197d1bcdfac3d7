/*
 * Supplies two previews of VolumeBubble that differ only in dndOn. Each case is stored as a
 * composable lambda, which its @Preview function simply invokes.
 */
package now.getlinked.sound.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

/**
 * Both cases pass the same device and a value of 42, so any visual difference comes from dndOn
 * alone.
 */
private val volumeBubbleOn: @Composable () -> Unit = {
    VolumeBubble(
        device = "Pixel 9 Pro", // placeholder
        value = 42,
        dndOn = true,
    )
}

private val volumeBubbleOff: @Composable () -> Unit = {
    VolumeBubble(
        device = "Pixel 9 Pro", // placeholder
        value = 42,
        dndOn = false,
    )
}

@Preview(name = "Volume Bubble On", showBackground = true)
@Composable
private fun VolumeBubbleOnPreview() {
    volumeBubbleOn()
}

@Preview(name = "Volume Bubble", showBackground = true)
@Composable
private fun VolumeBubbleOffPreview() {
    volumeBubbleOff()
}
