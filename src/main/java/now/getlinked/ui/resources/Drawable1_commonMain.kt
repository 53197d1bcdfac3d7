/*
 * Drawable accessors added for keys that the code uses and the generated set did not hold, in the
 * generator's form. Each one names a whole file (offset and size -1) under composeResources.
 */
@file:OptIn(InternalResourceApi::class)

package now.getlinked.ui.resources

import kotlin.OptIn
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem

private const val MD: String = "composeResources/now.getlinked.ui.resources/"

internal fun _collectCommonMainDrawable1Resources(map: MutableMap<String, DrawableResource>) {
  map.put("micrologo60", Res.drawable.micrologo60)
}

public val Res.drawable.micrologo60: DrawableResource by lazy {
      DrawableResource("drawable:micrologo60",
        setOf(
          ResourceItem(setOf(), "${MD}drawable/micrologo60.xml", -1, -1),
        )
      )
    }
