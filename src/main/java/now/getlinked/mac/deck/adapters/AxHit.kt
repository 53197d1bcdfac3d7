package now.getlinked.mac.deck.adapters

/**
 * One element found: its process, its app, its path, and the point to click it at.
 */
data class AxHit(
    val pid: Int,
    val app: String?,
    val path: List<String>,
    val x: Double,
    val y: Double,
    /** The element is a secure text field. */
    val secure: Boolean = false,
)
