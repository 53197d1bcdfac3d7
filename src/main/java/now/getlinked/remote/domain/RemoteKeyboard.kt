/*
 * The remote screen's keyboards: the phone's own, or an on-screen Mac keyboard that can float at
 * a saved place.
 */
package now.getlinked.remote.domain

import kotlinx.serialization.Serializable

/** Which keyboard the remote screen shows. */
enum class RemoteKeyboard { Android, Mac }

/** A floating keyboard's frame, in dp. */
@Serializable
data class KeyboardFrame(val x: Float, val y: Float, val width: Float, val height: Float)

/** Whether the Mac keyboard floats, and where. */
@Serializable
data class MacKeyboardPlace(val floating: Boolean = false, val frame: KeyboardFrame? = null)
