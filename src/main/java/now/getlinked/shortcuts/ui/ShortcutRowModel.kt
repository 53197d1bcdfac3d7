/*
 * What the shortcut bar knows of its row while drawing and dragging: each key's measured box in
 * the row's content coordinates, the key being dragged with the finger that holds it, where the
 * keys stand once the dragged one is dropped, and how a key is drawn.
 */
package now.getlinked.shortcuts.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.setValue
import now.getlinked.shortcuts.domain.ShortcutKey
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.StringResource

/** A key's left edge in the row's content (scroll-independent) pixels, and its size in pixels. */
data class KeyBox(val x: Float, val width: Int, val height: Int)

/**
 * [key] being moved: the row's [boxes] as the drag began, the key's left edge then and the
 * content x it was taken at. [finger] is the finger's x in the visible strip.
 */
class Drag(
    val key: ShortcutKey,
    val boxes: Map<ShortcutKey, KeyBox>,
    val startLeft: Float,
    private val takenAt: Float,
) {
    var finger by mutableFloatStateOf(0f)

    /** The key's left edge in content pixels with the row scrolled by [scrolled]. */
    fun left(scrolled: Int): Float = startLeft + finger + scrolled - takenAt
}

/** The dragged key's slot [to] in the row without it, and every key's x once it is dropped there. */
class Arranged(val to: Int, val x: Map<ShortcutKey, Float>)

/** A key's [label] (blank for an icon key), its spoken [name] and its [icon]. */
class Look(val label: String, val name: StringResource, val icon: DrawableResource? = null)
