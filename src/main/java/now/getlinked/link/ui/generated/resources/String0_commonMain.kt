/*
 * String accessors added for keys that the code uses and the generated set did not hold, in the
 * generator's form. Each one names its record (offset, size) in a .cvr file that the build
 * writes from the strings XML under composeResources.
 */
@file:OptIn(InternalResourceApi::class)

package now.getlinked.link.ui.generated.resources

import kotlin.OptIn
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem

private const val MD: String = "composeResources/now.getlinked.link.ui.generated.resources/"

internal fun _collectCommonMainString0Resources(map: MutableMap<String, StringResource>) {
  map.put("buy_store_action", Res.string.buy_store_action)
  map.put("entitlement_paused_note", Res.string.entitlement_paused_note)
  map.put("entitlement_paused_title", Res.string.entitlement_paused_title)
  map.put("mirroring_now", Res.string.mirroring_now)
  map.put("paywall_badge", Res.string.paywall_badge)
  map.put("phone_home_mac_sound", Res.string.phone_home_mac_sound)
  map.put("remote_stop", Res.string.remote_stop)
}

public val Res.string.buy_store_action: StringResource by lazy {
      StringResource("string:buy_store_action", "buy_store_action",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 10, 184),
        )
      )
    }

public val Res.string.entitlement_paused_note: StringResource by lazy {
      StringResource("string:entitlement_paused_note", "entitlement_paused_note",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 195, 511),
        )
      )
    }

public val Res.string.entitlement_paused_title: StringResource by lazy {
      StringResource("string:entitlement_paused_title", "entitlement_paused_title",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 707, 192),
        )
      )
    }

public val Res.string.mirroring_now: StringResource by lazy {
      StringResource("string:mirroring_now", "mirroring_now",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 900, 181),
        )
      )
    }

public val Res.string.paywall_badge: StringResource by lazy {
      StringResource("string:paywall_badge", "paywall_badge",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1082, 181),
        )
      )
    }

public val Res.string.phone_home_mac_sound: StringResource by lazy {
      StringResource("string:phone_home_mac_sound", "phone_home_mac_sound",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1264, 188),
        )
      )
    }

public val Res.string.remote_stop: StringResource by lazy {
      StringResource("string:remote_stop", "remote_stop",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1453, 179),
        )
      )
    }
