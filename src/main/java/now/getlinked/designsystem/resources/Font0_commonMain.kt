/*
 * Font accessors added for keys that the code uses and the generated set did not hold, in the
 * generator's form. Each one names a whole file (offset and size -1) under composeResources.
 */
@file:OptIn(InternalResourceApi::class)

package now.getlinked.designsystem.resources

import kotlin.OptIn
import org.jetbrains.compose.resources.FontResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem

private const val MD: String = "composeResources/now.getlinked.designsystem.resources/"

internal fun _collectCommonMainFont0Resources(map: MutableMap<String, FontResource>) {
  map.put("google_sans_code", Res.font.google_sans_code)
  map.put("google_sans_flex", Res.font.google_sans_flex)
}

public val Res.font.google_sans_code: FontResource by lazy {
      FontResource("font:google_sans_code",
        setOf(
          ResourceItem(setOf(), "${MD}font/google_sans_code.ttf", -1, -1),
        )
      )
    }

public val Res.font.google_sans_flex: FontResource by lazy {
      FontResource("font:google_sans_flex",
        setOf(
          ResourceItem(setOf(), "${MD}font/google_sans_flex.ttf", -1, -1),
        )
      )
    }
