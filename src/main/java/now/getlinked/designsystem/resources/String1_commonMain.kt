/*
 * String accessors added for keys that the code uses and the generated set did not hold, in the
 * generator's form. Each one names its record (offset, size) in a .cvr file that the build
 * writes from the strings XML under composeResources.
 */
@file:OptIn(InternalResourceApi::class)

package now.getlinked.designsystem.resources

import kotlin.OptIn
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem

private const val MD: String = "composeResources/now.getlinked.designsystem.resources/"

internal fun _collectCommonMainString1Resources(map: MutableMap<String, StringResource>) {
  map.put("action_add", Res.string.action_add)
  map.put("action_edit", Res.string.action_edit)
}

public val Res.string.action_add: StringResource by lazy {
      StringResource("string:action_add", "action_add",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 10, 178),
        )
      )
    }

public val Res.string.action_edit: StringResource by lazy {
      StringResource("string:action_edit", "action_edit",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 189, 179),
        )
      )
    }
