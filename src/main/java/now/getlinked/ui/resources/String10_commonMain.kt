/*
 * String accessors added for keys that the code uses and the generated set did not hold, in the
 * generator's form. Each one names its record (offset, size) in a .cvr file that the build
 * writes from the strings XML under composeResources.
 */
@file:OptIn(InternalResourceApi::class)

package now.getlinked.ui.resources

import kotlin.OptIn
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem

private const val MD: String = "composeResources/now.getlinked.ui.resources/"

internal fun _collectCommonMainString10Resources(map: MutableMap<String, StringResource>) {
  map.put("direct_kind_hotspot", Res.string.direct_kind_hotspot)
  map.put("display_codec", Res.string.display_codec)
  map.put("display_codec_automatic", Res.string.display_codec_automatic)
  map.put("display_codec_body", Res.string.display_codec_body)
  map.put("display_codec_h264", Res.string.display_codec_h264)
  map.put("display_codec_hevc", Res.string.display_codec_hevc)
  map.put("display_extended_display", Res.string.display_extended_display)
  map.put("display_frame_rate", Res.string.display_frame_rate)
  map.put("display_frame_rate_value", Res.string.display_frame_rate_value)
  map.put("display_keep_awake", Res.string.display_keep_awake)
  map.put("display_keep_awake_body", Res.string.display_keep_awake_body)
  map.put("display_mode", Res.string.display_mode)
  map.put("display_mode_black_screen_description", Res.string.display_mode_black_screen_description)
  map.put("display_position", Res.string.display_position)
  map.put("display_resolution", Res.string.display_resolution)
  map.put("display_resolution_body", Res.string.display_resolution_body)
  map.put("display_show_back_camera", Res.string.display_show_back_camera)
}

public val Res.string.direct_kind_hotspot: StringResource by lazy {
      StringResource("string:direct_kind_hotspot", "direct_kind_hotspot",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 47873, 187),
        )
      )
    }

public val Res.string.display_codec: StringResource by lazy {
      StringResource("string:display_codec", "display_codec",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 49134, 181),
        )
      )
    }

public val Res.string.display_codec_automatic: StringResource by lazy {
      StringResource("string:display_codec_automatic", "display_codec_automatic",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 48061, 191),
        )
      )
    }

public val Res.string.display_codec_body: StringResource by lazy {
      StringResource("string:display_codec_body", "display_codec_body",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 48253, 506),
        )
      )
    }

public val Res.string.display_codec_h264: StringResource by lazy {
      StringResource("string:display_codec_h264", "display_codec_h264",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 48760, 186),
        )
      )
    }

public val Res.string.display_codec_hevc: StringResource by lazy {
      StringResource("string:display_codec_hevc", "display_codec_hevc",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 48947, 186),
        )
      )
    }

public val Res.string.display_extended_display: StringResource by lazy {
      StringResource("string:display_extended_display", "display_extended_display",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 49316, 192),
        )
      )
    }

public val Res.string.display_frame_rate: StringResource by lazy {
      StringResource("string:display_frame_rate", "display_frame_rate",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 49702, 186),
        )
      )
    }

public val Res.string.display_frame_rate_value: StringResource by lazy {
      StringResource("string:display_frame_rate_value", "display_frame_rate_value",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 49509, 192),
        )
      )
    }

public val Res.string.display_keep_awake: StringResource by lazy {
      StringResource("string:display_keep_awake", "display_keep_awake",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 50401, 186),
        )
      )
    }

public val Res.string.display_keep_awake_body: StringResource by lazy {
      StringResource("string:display_keep_awake_body", "display_keep_awake_body",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 49889, 511),
        )
      )
    }

public val Res.string.display_mode: StringResource by lazy {
      StringResource("string:display_mode", "display_mode",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 51114, 180),
        )
      )
    }

public val Res.string.display_mode_black_screen_description: StringResource by lazy {
      StringResource("string:display_mode_black_screen_description", "display_mode_black_screen_description",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 50588, 525),
        )
      )
    }

public val Res.string.display_position: StringResource by lazy {
      StringResource("string:display_position", "display_position",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 51295, 184),
        )
      )
    }

public val Res.string.display_resolution: StringResource by lazy {
      StringResource("string:display_resolution", "display_resolution",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 51992, 186),
        )
      )
    }

public val Res.string.display_resolution_body: StringResource by lazy {
      StringResource("string:display_resolution_body", "display_resolution_body",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 51480, 511),
        )
      )
    }

public val Res.string.display_show_back_camera: StringResource by lazy {
      StringResource("string:display_show_back_camera", "display_show_back_camera",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 52179, 192),
        )
      )
    }
