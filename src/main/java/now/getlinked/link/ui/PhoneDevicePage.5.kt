/*
 * Shows the detail page for one device, built on DevicePageScaffold with the device's art, name
 * and link-state text. Its footer's connect, cancel and disconnect buttons send PhoneHomeEvents
 * carrying the device id. The content area adds sections in a fixed order: the PIN-skip row,
 * tiles, sharing, the mouse-and-keyboard card and the remove button. Each section shows only when
 * its state is present. The page holds no state and passes every action up through onEvent and
 * onSound.
 */
package now.getlinked.link.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import now.getlinked.account.ui.RemoveFromAccountButton
import now.getlinked.designsystem.PreviewBars
import now.getlinked.designsystem.components.PreviewScreen
import now.getlinked.input.ui.MouseKeyboardCard
import now.getlinked.input.ui.MouseKeyboardUiState
import now.getlinked.remote.ui.PinSkipRow
import now.getlinked.sound.ui.MacSoundUiState
import org.jetbrains.compose.ui.tooling.preview.Preview

/** Detail page for one Mac picked from the home list. */
@Composable
fun PhoneDevicePage(
    device: PhoneDeviceUiState,
    home: PhoneHomeUiState,
    sound: MacSoundUiState,
    onEvent: (PhoneHomeEvent) -> Unit,
    onSound: (MacSoundUiState) -> Unit,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    browse: Boolean? = null,
    onRemove: (() -> Unit)? = null,
    playing: TilePlaying = TilePlaying.None,
) {
    val link = device.link
    // This is null unless the link is Connected, so the PIN-skip row is left out and Tiles
    // receives null.
    val connected = link as? PhoneLinkStatus.Connected
    DevicePageScaffold(
        modifier = modifier,
        art = { artModifier ->
            MacArt(
                device.kind,
                artModifier,
            )
        },
        title = device.name,
        body = link.body(),
        onBack = onBack,
        navTitle = device.name,
        reconnecting = link is PhoneLinkStatus.Reconnecting,
        footer = {
            MacFoot(
                link = link,
                onConnect = { onEvent(PhoneHomeEvent.ConnectMac(device.id)) },
                onScan = { onEvent(PhoneHomeEvent.CancelConnect) },
                onDisconnect = { onEvent(PhoneHomeEvent.DisconnectMac(device.id)) },
                disconnectTestTag = "e2e:device.disconnect",
            )
        },
    ) {
        // The row shows only when the link is connected and pinFreeMinutes is non-null; its action
        // forgets the PIN for this device.
        connected?.pinFreeMinutes?.let {
            PinSkipRow(
                it,
                { onEvent(PhoneHomeEvent.ForgetPinFor(device.id)) },
            )
        }
        Tiles(device, connected, sound, onEvent, onSound, browse, playing)
        SharedWith(home, device.ready, onEvent)
        // The card is only offered when the host supports pointer and keyboard input.
        val mouseKeyboard: MouseKeyboardUiState? = home.mouseKeyboard?.let {
            // Because this reads a CompositionLocal, the card follows whatever host features are
            // provided, even while home.mouseKeyboard stays set.
            if (LocalHostFeatures.current.pointerAndKeyboard) it else null
        }
        mouseKeyboard?.let {
            MouseKeyboardCard(
                state = it,
                onTurnOnPointer = { onEvent(PhoneHomeEvent.TurnOnPointer) },
                onChooseKeyboard = {
                    onEvent(PhoneHomeEvent.ChooseKeyboard)
                },
                modifier = Modifier.fillMaxWidth(),
            )
        }
        // The button appears only when the caller passes onRemove, and its label comes from the
        // link's title.
        onRemove?.let { RemoveFromAccountButton(link.title(), it) }
    }
}

/** Previews across the form factors this device page must fill. */
@Preview @Composable private fun PhoneDevicePageOnSmallPhonePreview() = DevicePreviewOn(PreviewScreen.SmallPhone)

@Preview @Composable private fun PhoneDevicePageOnFoldInnerPreview() = DevicePreviewOn(PreviewScreen.FoldInner)

@Preview @Composable private fun PhoneDevicePageOnPhoneLandscapePreview() = DevicePreviewOn(PreviewScreen.PhoneLandscape)

/**
 * This uses the same landscape screen as the preview before it, adding button navigation bars to
 * check the page still fits.
 */
@Preview @Composable private fun PhoneDevicePageOnPhoneLandscapeButtonsPreview() =
    DevicePreviewOn(PreviewScreen.PhoneLandscape, bars = PreviewBars.phoneLandscapeButtons)
