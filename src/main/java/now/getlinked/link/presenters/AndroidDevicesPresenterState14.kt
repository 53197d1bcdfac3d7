/*
 * Recomputes every device's LAN flag from a set of ids, keeping list order and length.
 */
package now.getlinked.link.presenters

import now.getlinked.link.ui.AndroidDeviceUiState

/** Marks each device whose id is in [lan] as being on the LAN. */
internal object AndroidDevicesPresenterState14 : suspend (
 devices: List<AndroidDeviceUiState>, lan: Set<String>,
) -> List<AndroidDeviceUiState> {
 /**
  * isOnLan is set both ways, so a device missing from lan is reset to false.
  */
 override suspend fun invoke(
 devices: List<AndroidDeviceUiState>, lan: Set<String>,
 ): List<AndroidDeviceUiState> = devices.map { it.copy(isOnLan = it.id in lan) }
}
