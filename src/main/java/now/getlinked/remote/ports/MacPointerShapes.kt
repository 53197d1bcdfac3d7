package now.getlinked.remote.ports

import now.getlinked.remote.domain.PointerShape

/**
 * The Mac's current cursor image.
 */
interface MacPointerShapes {
    /** The shape now, or null when there is none to give. */
    fun current(): PointerShape?
}
