/*
 * Renders iOS-device previews of the Mac sound settings page and turns child-section events and
 * switch toggles into MacSoundEvent values for a single onEvent callback. The bubble row reads
 * state.bubble and sends toggles back as BubbleChanged, so state owns the switch position.
 */
package now.getlinked.sound.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import now.getlinked.bluetooth.ui.BluetoothEvent
import now.getlinked.designsystem.components.PreviewScreen
import now.getlinked.designsystem.components.SwitchRow
import now.getlinked.dnd.ui.DndEvent
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.mac_sound_bubble
import now.getlinked.ui.resources.mac_sound_bubble_body
import org.jetbrains.compose.resources.stringResource
import org.jetbrains.compose.ui.tooling.preview.Preview

@Preview
@Composable
private fun MacSoundOnIPhonePreview() {
    MacSoundOnIos(screen = PreviewScreen.IPhone)
}

@Preview
@Composable
private fun MacSoundOnIPhoneLandscapePreview() {
    MacSoundOnIos(screen = PreviewScreen.IPhoneLandscape)
}

@Preview
@Composable
private fun MacSoundOnIPadPortraitPreview() {
    MacSoundOnIos(screen = PreviewScreen.IPadPortrait)
}

@Preview
@Composable
private fun MacSoundOnIPadLandscapePreview() {
    MacSoundOnIos(screen = PreviewScreen.IPadLandscape)
}

@Preview
@Composable
private fun MacSoundOnIPhoneNotConnectedPreview() {
    // Sample state with bubble set to false, so the switch appears unchecked.
    MacSoundOnIos(screen = PreviewScreen.IPhone, state = SoundSamples.macPage.copy(bubble = false))
}

/**
 * Wraps a Bluetooth section event so it reaches the page's single MacSoundEvent callback.
 */
private fun onBluetoothEvent(onEvent: (MacSoundEvent) -> Unit, event: BluetoothEvent) {
    onEvent(MacSoundEvent.Bluetooth(event))
}
