/*
 * Which way a camera faces.
 */
package now.getlinked.camera.domain

import kotlinx.serialization.Serializable

/** A camera's facing: the back lenses or the selfie lens. */
@Serializable
enum class Lens { Back, Front }
