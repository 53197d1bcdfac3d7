/*
 * String accessors added for keys that the code uses and the generated set did not hold, in the
 * generator's form. Each one names its record (offset, size) in a .cvr file that the build
 * writes from the strings XML under composeResources (strings_calls.xml).
 */
@file:OptIn(InternalResourceApi::class)

package now.getlinked.ui.resources

import kotlin.OptIn
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem

private const val MD: String = "composeResources/now.getlinked.ui.resources/"

internal fun _collectCommonMainStringsCallsResources(map: MutableMap<String, StringResource>) {
  map.put("calls_answer", Res.string.calls_answer)
  map.put("calls_answer_here", Res.string.calls_answer_here)
  map.put("calls_answer_here_connecting", Res.string.calls_answer_here_connecting)
  map.put("calls_answer_here_failed", Res.string.calls_answer_here_failed)
  map.put("calls_answer_here_set_up", Res.string.calls_answer_here_set_up)
  map.put("calls_call_back", Res.string.calls_call_back)
  map.put("calls_decline", Res.string.calls_decline)
  map.put("calls_hang_up", Res.string.calls_hang_up)
  map.put("calls_incoming", Res.string.calls_incoming)
  map.put("calls_missed", Res.string.calls_missed)
  map.put("calls_mute", Res.string.calls_mute)
  map.put("calls_none", Res.string.calls_none)
  map.put("calls_on_device", Res.string.calls_on_device)
  map.put("calls_on_hold", Res.string.calls_on_hold)
  map.put("calls_outgoing", Res.string.calls_outgoing)
  map.put("calls_recents", Res.string.calls_recents)
  map.put("calls_title", Res.string.calls_title)
  map.put("calls_unmute", Res.string.calls_unmute)
  map.put("calls_video", Res.string.calls_video)
}

public val Res.string.calls_answer: StringResource by lazy {
      StringResource("string:calls_answer", "calls_answer",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_calls.commonMain.cvr", 10, 41),
        )
      )
    }

public val Res.string.calls_answer_here: StringResource by lazy {
      StringResource("string:calls_answer_here", "calls_answer_here",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_calls.commonMain.cvr", 52, 62),
        )
      )
    }

public val Res.string.calls_answer_here_connecting: StringResource by lazy {
      StringResource("string:calls_answer_here_connecting", "calls_answer_here_connecting",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_calls.commonMain.cvr", 115, 69),
        )
      )
    }

public val Res.string.calls_answer_here_failed: StringResource by lazy {
      StringResource("string:calls_answer_here_failed", "calls_answer_here_failed",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_calls.commonMain.cvr", 185, 89),
        )
      )
    }

public val Res.string.calls_answer_here_set_up: StringResource by lazy {
      StringResource("string:calls_answer_here_set_up", "calls_answer_here_set_up",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_calls.commonMain.cvr", 275, 73),
        )
      )
    }

public val Res.string.calls_call_back: StringResource by lazy {
      StringResource("string:calls_call_back", "calls_call_back",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_calls.commonMain.cvr", 349, 44),
        )
      )
    }

public val Res.string.calls_decline: StringResource by lazy {
      StringResource("string:calls_decline", "calls_decline",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_calls.commonMain.cvr", 394, 46),
        )
      )
    }

public val Res.string.calls_hang_up: StringResource by lazy {
      StringResource("string:calls_hang_up", "calls_hang_up",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_calls.commonMain.cvr", 441, 46),
        )
      )
    }

public val Res.string.calls_incoming: StringResource by lazy {
      StringResource("string:calls_incoming", "calls_incoming",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_calls.commonMain.cvr", 488, 55),
        )
      )
    }

public val Res.string.calls_missed: StringResource by lazy {
      StringResource("string:calls_missed", "calls_missed",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_calls.commonMain.cvr", 544, 41),
        )
      )
    }

public val Res.string.calls_mute: StringResource by lazy {
      StringResource("string:calls_mute", "calls_mute",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_calls.commonMain.cvr", 586, 39),
        )
      )
    }

public val Res.string.calls_none: StringResource by lazy {
      StringResource("string:calls_none", "calls_none",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_calls.commonMain.cvr", 626, 51),
        )
      )
    }

public val Res.string.calls_on_device: StringResource by lazy {
      StringResource("string:calls_on_device", "calls_on_device",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_calls.commonMain.cvr", 678, 48),
        )
      )
    }

public val Res.string.calls_on_hold: StringResource by lazy {
      StringResource("string:calls_on_hold", "calls_on_hold",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_calls.commonMain.cvr", 727, 46),
        )
      )
    }

public val Res.string.calls_outgoing: StringResource by lazy {
      StringResource("string:calls_outgoing", "calls_outgoing",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_calls.commonMain.cvr", 774, 43),
        )
      )
    }

public val Res.string.calls_recents: StringResource by lazy {
      StringResource("string:calls_recents", "calls_recents",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_calls.commonMain.cvr", 818, 50),
        )
      )
    }

public val Res.string.calls_title: StringResource by lazy {
      StringResource("string:calls_title", "calls_title",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_calls.commonMain.cvr", 869, 40),
        )
      )
    }

public val Res.string.calls_unmute: StringResource by lazy {
      StringResource("string:calls_unmute", "calls_unmute",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_calls.commonMain.cvr", 910, 41),
        )
      )
    }

public val Res.string.calls_video: StringResource by lazy {
      StringResource("string:calls_video", "calls_video",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_calls.commonMain.cvr", 952, 48),
        )
      )
    }
