/*
 * Renders the Mac sound screen and its parts in Compose previews. MacSoundCard gets fixed sample
 * data, and MacSoundContent is wrapped in PreviewOnScreen for several PreviewScreen frames. The
 * iOS variants are fed SoundSamples states, and the output sheet is shown inside ModalSheetOn.
 * MacSoundOn is the only interactive preview: it keeps the output source and the sender list in
 * remembered state and rebuilds MacSoundUiState from them on every recomposition, so its callbacks
 * change what is drawn. Every other preview passes no-op callbacks and shows one fixed state.
 */
package now.getlinked.sound.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import now.getlinked.designsystem.components.ModalSheetOn
import now.getlinked.designsystem.components.PreviewOnScreen
import now.getlinked.designsystem.components.PreviewScreen
import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * Card with three senders: one given no icon, one with a Person icon that carries a color, and one
 * with the Blueprint icon. All callbacks are no-ops, so moving the slider or tapping mute changes
 * nothing.
 */
@Preview
@Composable
private fun MacSoundCardNoMicPreview() = PhoneFrame {
  MacSoundCard(
    output = SoundSourceUi(
      name = "Linked-UH-3A7A",
      volume = 0.72f,
      output = SoundOutputKind.Bluetooth,
    ),
    senders = listOf(
      SenderUi(id = "robin", name = "Robin Iphone"),
      SenderUi(
        id = "kai-sender",
        name = "Kai Iphone",
        icon = AppIcon.Person(" hwsanxif", Rgb(90, 96, 112)),
      ),
      SenderUi(
        id = "last-seen",
        name = "Kai’s Macbook pro",
        icon = AppIcon.Blueprint,
      ),
    ),
    onVolumeChange = {},
    onMuteOutput = {},
    onActiveChange = {},
    onOpenMixer = {},
  )
}

/**
 * Same Bluetooth output at half volume, with an empty sender list, to show the card when no
 * senders exist.
 */
@Preview
@Composable
private fun MacSoundCardNoOverridePreview() = PhoneFrame {
  MacSoundCard(
    output = SoundSourceUi(
      name = "Linked-UH-3A7A",
      volume = 0.5f,
      output = SoundOutputKind.Bluetooth,
    ),
    senders = emptyList(),
    onVolumeChange = {},
    onMuteOutput = {},
    onActiveChange = {},
    onOpenMixer = {},
  )
}

/**
 * A single sender without an icon, with the output at 0.84 volume.
 */
@Preview
@Composable
private fun MacSoundCardMicMutedPreview() = PhoneFrame {
  MacSoundCard(
    output = SoundSourceUi(
      name = "Linked-UH-3A7A",
      volume = 0.84f,
      output = SoundOutputKind.Bluetooth,
    ),
    senders = listOf(
      SenderUi(id = "juno", name = "Juno Iphone"),
    ),
    onVolumeChange = {},
    onMuteOutput = {},
    onActiveChange = {},
    onOpenMixer = {},
  )
}

/**
 * This and the six previews after it run the interactive MacSoundOn preview and differ only in the
 * PreviewScreen frame they pass.
 */
@Preview
@Composable
private fun MacSoundOnSmallPhonePreview() {
  MacSoundOn(PreviewScreen.SmallPhone)
}

@Preview
@Composable
private fun MacSoundOnFoldCoverPreview() {
  MacSoundOn(PreviewScreen.FoldCover)
}

@Preview
@Composable
private fun MacSoundOnFoldInnerPreview() {
  MacSoundOn(PreviewScreen.FoldInner)
}

@Preview
@Composable
private fun MacSoundOnPhoneLandscapePreview() {
  MacSoundOn(PreviewScreen.PhoneLandscape)
}

@Preview
@Composable
private fun MacSoundOnDevicePortraitPreview() {
  MacSoundOn(PreviewScreen.DevicePortrait)
}

@Preview
@Composable
private fun MacSoundOnDevicePreview() {
  MacSoundOn(PreviewScreen.Device)
}

@Preview
@Composable
private fun MacSoundOnTvPreview() {
  MacSoundOn(PreviewScreen.Tv)
}

/**
 * The iOS previews all use the IosPhone frame and differ only in the SoundSamples state they pass;
 * this one and the Waiting preview below pass the same macWaiting state.
 */
@Preview
@Composable
private fun MacSoundOnIosPreview() {
  MacSoundOnIos(PreviewScreen.IosPhone, SoundSamples.macWaiting)
}

@Preview
@Composable
private fun MacSoundOnIosUnknownDevicePreview() {
  MacSoundOnIos(PreviewScreen.IosPhone, SoundSamples.macWaitingUnknown)
}

@Preview
@Composable
private fun MacSoundOnIosScanFailedPreview() {
  MacSoundOnIos(PreviewScreen.IosPhone, SoundSamples.macWaitingScanFailed)
}

@Preview
@Composable
private fun MacSoundOnIosWaitingPreview() {
  MacSoundOnIos(PreviewScreen.IosPhone, SoundSamples.macWaiting)
}

@Preview
@Composable
private fun MacSoundOnIosBluetoothScanningPreview() {
  MacSoundOnIos(PreviewScreen.IosPhone, SoundSamples.macScanning)
}

@Preview
@Composable
private fun MacSoundOnIosBluetoothConnectingPreview() {
  MacSoundOnIos(PreviewScreen.IosPhone, SoundSamples.macConnecting)
}

@Preview
@Composable
private fun MacSoundOnIosCheckingTrustPreview() {
  MacSoundOnIos(PreviewScreen.IosPhone, SoundSamples.macCheckingTrust)
}

@Preview
@Composable
private fun MacSoundOnIosTrustNotEstablishedPreview() {
  MacSoundOnIos(PreviewScreen.IosPhone, SoundSamples.macTrustNotEstablished)
}

@Preview
@Composable
private fun MacSoundOnIosLocalNetworkDeniedPreview() {
  MacSoundOnIos(PreviewScreen.IosPhone, SoundSamples.macLocalDenied)
}

@Preview
@Composable
private fun MacSoundOnIosBluetoothDeniedPreview() {
  MacSoundOnIos(PreviewScreen.IosPhone, SoundSamples.macBluetoothDenied)
}

@Preview
@Composable
private fun MacSoundOnIosCapableConnectedPreview() {
  MacSoundOnIos(PreviewScreen.IosPhone, SoundSamples.macCapableConnected)
}

@Preview
@Composable
private fun MacSoundOnIosOutdatedConnectedPreview() {
  MacSoundOnIos(PreviewScreen.IosPhone, SoundSamples.macOutdatedConnected)
}

/**
 * Holds a real output source and three senders in local state so that volume, mute and active
 * changes made in the preview show up on screen; the remaining callbacks are no-ops.
 */
@Composable
private fun MacSoundOn(
  screen: PreviewScreen,
) = PreviewOnScreen(screen) {
  // Nullable so that switching the output inactive can clear it. remember keeps the value across
  // recompositions, so edits from the callbacks persist while the preview runs.
  val source = remember {
    mutableStateOf<SoundOurSourceUi?>(
      SoundOurSourceUi(
        name = "Linked-OF-3A7A",
        volume = 0.72f,
        output = SoundOutputKind.Bluetooth,
      ),
    )
  }
  val senders = remember {
    mutableStateOf(
      listOf(
        SenderUi(id = "robin", name = "Robin Iphone"),
        SenderUi(
          id = "milo",
          name = "Milos Iphone",
          icon = AppIcon.Rocket(Rgb(71, 91, 204)),
        ),
        SenderUi(
          id = "kai",
          name = "Kai’s Macbook pro",
          icon = AppIcon.Blueprint,
        ),
      ),
    )
  }
  // The state is rebuilt from source.value and senders.value on each recomposition, and writing
  // either value triggers one. Volume changes and mute use copy, so name and output stay the same:
  // muting at 0.72 sets volume to 0f. Turning the output inactive sets source to null.
  MacSoundContent(
    state = MacSoundUiState(
      sound = SoundSnapshot(source = source.value, senders = senders.value),
      owner = MacOwnerSnapshot(
        name = "Kai’s Macbook pro",
        isAlive = true,
      ),
    ),
    onOpenSidebar = {},
    onOpenNotifications = {},
    onOpenProfile = {},
    onExitOwner = {},
    onDismissIsAliveWarning = {},
    onVolumeChange = { v -> source.value = source.value?.copy(volume = v) },
    onMuteOutput = { source.value = source.value?.copy(volume = 0f) },
    onActiveChange = { source.value = if (it) source.value else null },
    onVolumeChangeSender = { id, v ->
      senders.value = senders.value.map { sender ->
        if (sender.id == id) sender.copy(volume = v) else sender
      }
    },
    onMuteSender = { id ->
      senders.value = senders.value.map { sender ->
        if (sender.id == id) sender.copy(volume = 0f) else sender
      }
    },
    onActiveSenderChange = { id, isActive ->
      senders.value = if (isActive) {
        // Activating returns the current list unchanged, so a sender removed earlier stays
        // removed.
        senders.value
      } else {
        // Deactivating drops every sender with a matching id; for example, id "milo" leaves robin
        // and kai.
        senders.value.filterNot { sender -> sender.id == id }
      }
    },
    onAddOverride = {},
  )
}

/**
 * Passes only the resync and permission-grant handlers, all no-ops, so these previews show each
 * sample state without reacting to taps.
 */
@Composable
private fun MacSoundOnIos(
  screen: PreviewScreen,
  state: MacSoundUiState = SoundSamples.macPage,
) = PreviewOnScreen(screen) {
  MacSoundContent(
    state = state,
    onResyncMacBluetooth = {},
    onGrantLocalNetwork = {},
    onGrantBluetooth = {},
  )
}

/**
 * Output sheet content for the macOurSource sample, shown inside a modal sheet on a landscape
 * phone.
 */
@Preview
@Composable
private fun MacOutputSheetOnPhoneLandscapePreview() = ModalSheetOn(PreviewScreen.PhoneLandscape) {
  macOutputSheetContent(SoundSamples.macOurSource)
}

/**
 * The same sheet on a small phone, to check that it fits the shorter screen.
 */
@Preview
@Composable
private fun MacOutputSheetOnSmallPhonePreview() = ModalSheetOn(PreviewScreen.SmallPhone) {
  macOutputSheetContent(SoundSamples.macOurSource)
}
