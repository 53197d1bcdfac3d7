/*
 * Holds the user's saved webcam selection as an immutable serializable value that is only changed
 * by copying.
 */
package now.getlinked.camera.domain

import kotlinx.serialization.Serializable

/**
 * What the user last picked: the device, its lens and zoom.
 *
 * [turns] keeps the rotation for each device separately, keyed by the device.
 */
@Serializable
data class WebcamChoice(
    val device: String? = null,
    val lens: Lens = Lens.Back,
    val turns: Map<String, Int> = emptyMap(),
    val zoom: Float? = null,
) {
    /** How far [device]'s image needs turning, or 0 when it has never been set. */
    fun turn(device: String?): Int = device?.let { turns[it] } ?: 0

    /**
     * Device, lens and zoom are replaced outright, so a null zoom clears the old one, but the turn
     * is merged into turns: saving turn 90 for "a" over {"b": 180} keeps both entries.
     */
    fun saving(device: String, lens: Lens, zoom: Float?, turn: Int): WebcamChoice =
        copy(device = device, lens = lens, turns = turns + (device to turn), zoom = zoom)
}
