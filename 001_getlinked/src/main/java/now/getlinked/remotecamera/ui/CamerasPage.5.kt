/*
 * Renders the cameras page in Compose previews across window sizes, input densities, themes and
 * watch-access settings. Each preview function builds a CamerasUiState and hands it to one private
 * helper. The helper wraps CamerasPage in LinkTheme and fills every other input with fixed values
 * and no-op callbacks, so no preview can change state. The variants differ only in tile list,
 * TalkBar, theme, density, host flag and access.
 */
package now.getlinked.remotecamera.ui

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import now.getlinked.designsystem.LinkDensity
import now.getlinked.designsystem.LinkTheme
import now.getlinked.remotecamera.domain.WatchAccess
import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * Both sample lists are empty, so every preview built from them shows no camera tiles, and the
 * reversed, drop(1) and filterNot variants below also yield empty lists.
 */
private val sampleTiles = emptyList<CameraTile>()
private val sampleDeviceTiles = emptyList<CameraTile>()

/**
 * access defaults to MyDevicesWithPin; only the looking-off previews override it, with Nobody.
 */
@Composable
private fun CamerasPreview(state: CamerasUiState, dark: Boolean, density: LinkDensity, onMac: Boolean, access: WatchAccess? = WatchAccess.MyDevicesWithPin) {
    // dark can only force the dark theme; with dark = false the theme still follows the system
    // setting, so a light preview may render dark.
    LinkTheme(density = density, isDark = dark || isSystemInDarkTheme()) {
        // Paired devices and connections are empty, and talking and settings visibility are off.
        // Every callback ignores its input, so taps in an interactive preview do nothing.
        CamerasPage(
            state = state,
            myDevicesWithPin = access,
            pairedDevices = emptyList(),
            connections = emptyList(),
            talking = false,
            viewerOnly = false,
            settingsVisible = false,
            isMacHost = onMac,
            onPrimaryAction = {}, onTalkToggle = {}, onUseWatch = {},
            onPickSpeaker = {}, onPickMic = {}, onMuteAudio = {},
            onSetFront = {}, onPickCamera = {}, onFullscreen = {},
            onAudioMode = {}, onMuteConnection = {}, onEndConnection = {},
            onViewerOnlyPick = {},
            onShowSettings = {}, onHideSettings = {},
            onPairStart = {}, onPairConfirm = {}, onPairDecline = {}, onDismissResult = {},
            onResumeHost = {},
            onPickDevice = {}, onStartViewing = {}, onMuteGuest = {}, onEndSession = {},
            onCastPick = {}, onCastStart = {}, onCastMute = {}, onCastStop = {},
            onAdoptPin = {},
            onDeviceStartViewing = {}, onDeviceStop = {},
        )
    }
}

/**
 * Mac previews use Pointer density and isMacHost = true in a 980 by 720 frame; the dark variant
 * differs only in theme and the second TalkBar flag.
 */
@Preview(widthDp = 980, heightDp = 720) @Composable private fun CamerasPageMacPreview() =
    CamerasPreview(CamerasUiState(sampleTiles, TalkBar("pixel", "Pixel 9 Pro", true, false, true)), dark = false, density = LinkDensity.Pointer, onMac = true)

@Preview(widthDp = 980, heightDp = 720) @Composable private fun CamerasPageMacDarkPreview() =
    CamerasPreview(CamerasUiState(sampleTiles, TalkBar("pixel", "Pixel 9 Pro", false, false, true)), dark = true, density = LinkDensity.Pointer, onMac = true)

/**
 * Phone previews use Touch density with isMacHost = false in a 412 by 900 frame.
 */
@Preview(widthDp = 412, heightDp = 900) @Composable private fun CamerasPagePhonePreview() =
    CamerasPreview(CamerasUiState(sampleTiles.reversed(), TalkBar("pixel", "Pixel 9 Pro", true, true, false)), dark = false, density = LinkDensity.Touch, onMac = false)

@Preview(widthDp = 412, heightDp = 900) @Composable private fun CamerasPageDevicesPreview() =
    CamerasPreview(CamerasUiState(sampleDeviceTiles, TalkBar("pixel", "Robin's Pixel 9", true, false, false)), dark = false, density = LinkDensity.Touch, onMac = false)

@Preview(widthDp = 412, heightDp = 900) @Composable private fun CamerasPageDevicesDarkPreview() =
    CamerasPreview(CamerasUiState(sampleDeviceTiles, TalkBar("pixel", "Robin's Pixel 9", true, true, false)), dark = true, density = LinkDensity.Touch, onMac = false)

/**
 * A tablet-sized frame.
 */
@Preview(widthDp = 820, heightDp = 1180) @Composable private fun CamerasPageDevicesTabletPreview() =
    CamerasPreview(CamerasUiState(sampleDeviceTiles.drop(1), TalkBar("pixel", "Robin's Pixel 9", false, false, false)), dark = false, density = LinkDensity.Touch, onMac = false)

/**
 * Passes no TalkBar, so the CamerasUiState default applies, and sets access to Nobody; the next
 * preview repeats this in a 360 by 640 frame.
 */
@Preview(widthDp = 412, heightDp = 900) @Composable private fun CamerasPageLookingOffPreview() =
    CamerasPreview(CamerasUiState(sampleDeviceTiles), dark = false, density = LinkDensity.Touch, onMac = false, access = WatchAccess.Nobody)

@Preview(widthDp = 360, heightDp = 640) @Composable private fun CamerasPageLookingOffSmallPreview() =
    CamerasPreview(CamerasUiState(sampleDeviceTiles), dark = false, density = LinkDensity.Touch, onMac = false, access = WatchAccess.Nobody)

/**
 * Drops tiles in the NeedsApk phase and sets viewerOnly in the state.
 */
@Preview(widthDp = 412, heightDp = 900) @Composable private fun CamerasPageViewerOnlyPreview() =
    CamerasPreview(CamerasUiState(sampleDeviceTiles.filterNot { it.phase == CameraPhase.NeedsApk }, viewerOnly = true), dark = false, density = LinkDensity.Touch, onMac = false)

/**
 * Uses every CamerasUiState default, showing the page with no tiles.
 */
@Preview(widthDp = 412, heightDp = 700) @Composable private fun CamerasPageEmptyPreview() =
    CamerasPreview(CamerasUiState(), dark = false, density = LinkDensity.Touch, onMac = false)
