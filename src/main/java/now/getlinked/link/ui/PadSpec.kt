package now.getlinked.link.ui

/**
 * Body spec of a pad-shaped device: its [width], height/width [aspect], corner
 * [radius], [sides] and [ends], its [camera], and whether it has Face ID or a
 * home button.
 */
private class PadSpec(
    val width: Float,
    val aspect: Float,
    val radius: Float,
    val sides: Float,
    val ends: Float,
    val camera: Camera,
    val faceId: Boolean = false,
    val homeButton: Boolean = false,
)
