package now.getlinked.media.ui

import now.getlinked.link.domain.DeviceForm
import now.getlinked.link.domain.MacKind

/** The kind of device a player runs on, for its icon. */
sealed interface PlayerDevice {
    data class Mac(val kind: MacKind) : PlayerDevice

    data class Android(val kind: DeviceForm) : PlayerDevice
}

/** A phone's audio outputs, and whether it can be asked about Bluetooth ones. */
data class PhoneOutputsUiState(
    val outputs: List<PhoneOutputUiState> = emptyList(),
    val canAskBluetooth: Boolean = false,
)

data class PhoneOutputUiState(
    val id: String,
    val label: String,
    val kind: AudioOutputKind,
    val active: Boolean = false,
    val paired: Boolean = false,
)

enum class AudioOutputKind { Phone, Headphones, Speaker }

/** The corner of the screen the mini player sits in. */
enum class MiniPlayerCorner { BottomLeft, BottomRight, TopLeft, TopRight }
