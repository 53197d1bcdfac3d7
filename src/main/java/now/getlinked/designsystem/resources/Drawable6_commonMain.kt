/*
 * Drawable accessors added for keys that the code uses and the generated set did not hold, in the
 * generator's form. Each one names a whole file (offset and size -1) under composeResources.
 */
@file:OptIn(InternalResourceApi::class)

package now.getlinked.designsystem.resources

import kotlin.OptIn
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem

private const val MD: String = "composeResources/now.getlinked.designsystem.resources/"

internal fun _collectCommonMainDrawable6Resources(map: MutableMap<String, DrawableResource>) {
  map.put("ic_cameras", Res.drawable.ic_cameras)
  map.put("ic_google_home", Res.drawable.ic_google_home)
  map.put("ic_room_card", Res.drawable.ic_room_card)
  map.put("ic_store", Res.drawable.ic_store)
  map.put("ic_video", Res.drawable.ic_video)
}

public val Res.drawable.ic_cameras: DrawableResource by lazy {
      DrawableResource("drawable:ic_cameras",
        setOf(
          ResourceItem(setOf(), "${MD}drawable/ic_cameras.xml", -1, -1),
        )
      )
    }

public val Res.drawable.ic_google_home: DrawableResource by lazy {
      DrawableResource("drawable:ic_google_home",
        setOf(
          ResourceItem(setOf(), "${MD}drawable/ic_google_home.xml", -1, -1),
        )
      )
    }

public val Res.drawable.ic_room_card: DrawableResource by lazy {
      DrawableResource("drawable:ic_room_card",
        setOf(
          ResourceItem(setOf(), "${MD}drawable/ic_room_card.xml", -1, -1),
        )
      )
    }

public val Res.drawable.ic_store: DrawableResource by lazy {
      DrawableResource("drawable:ic_store",
        setOf(
          ResourceItem(setOf(), "${MD}drawable/ic_store.xml", -1, -1),
        )
      )
    }

public val Res.drawable.ic_video: DrawableResource by lazy {
      DrawableResource("drawable:ic_video",
        setOf(
          ResourceItem(setOf(), "${MD}drawable/ic_video.xml", -1, -1),
        )
      )
    }
