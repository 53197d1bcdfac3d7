/*
 * Describes one camera by id, facing, focal value, zoom range and physical lenses.
 */
package now.getlinked.camera.domain

data class CameraInfo(
    val id: String,
    val facing: Lens?,
    val focal: Float,
    val zoomRange: ClosedFloatingPointRange<Float>? = null,
    val physical: List<PhysicalLens> = emptyList(),
    val mm: Float = 0f,
)
