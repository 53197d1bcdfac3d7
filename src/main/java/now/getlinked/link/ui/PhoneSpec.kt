/*
 * Private holder of float measurements plus cutOut and cameras, visible only within this file.
 */
package now.getlinked.link.ui

private class PhoneSpec(
	val height: Float,
	val aspect: Float,
	val radius: Float,
	val side: Float,
	val top: Float,
	val bottom: Float,
	val cutOut: Top,
	val cameras: Cameras,
)
