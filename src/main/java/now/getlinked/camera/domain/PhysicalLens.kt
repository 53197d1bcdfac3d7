/*
 * Describes one physical sub-lens; sameGlass never matches the default mm of 0.
 */
package now.getlinked.camera.domain

data class PhysicalLens(
    val id: String,
    val focal: Float,
    val mm: Float = 0f,
)
