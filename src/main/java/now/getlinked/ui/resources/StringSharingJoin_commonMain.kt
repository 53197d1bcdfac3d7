/*
 * String accessors for the Mac join sheet's refusals, keys the code uses and the generated set did
 * not hold, in the generator's form. Each one names its record (offset, size) in a .cvr file that
 * the build writes from the strings XML under composeResources.
 */
@file:OptIn(InternalResourceApi::class)

package now.getlinked.ui.resources

import kotlin.OptIn
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

private const val MD: String = "composeResources/now.getlinked.ui.resources/"

public val Res.string.sharing_mac_refused_expired: StringResource by lazy {
      StringResource("string:sharing_mac_refused_expired", "sharing_mac_refused_expired",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_sharing_join.commonMain.cvr", 10, 103),
        )
      )
    }

public val Res.string.sharing_mac_refused_full: StringResource by lazy {
      StringResource("string:sharing_mac_refused_full", "sharing_mac_refused_full",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_sharing_join.commonMain.cvr", 114, 124),
        )
      )
    }

public val Res.string.sharing_mac_refused_not_found: StringResource by lazy {
      StringResource("string:sharing_mac_refused_not_found", "sharing_mac_refused_not_found",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_sharing_join.commonMain.cvr", 239, 121),
        )
      )
    }

public val Res.string.sharing_mac_refused_other: StringResource by lazy {
      StringResource("string:sharing_mac_refused_other", "sharing_mac_refused_other",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_sharing_join.commonMain.cvr", 361, 89),
        )
      )
    }

public val Res.string.sharing_mac_refused_used: StringResource by lazy {
      StringResource("string:sharing_mac_refused_used", "sharing_mac_refused_used",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_sharing_join.commonMain.cvr", 451, 88),
        )
      )
    }

public val Res.string.sharing_mac_refused_wrong_account: StringResource by lazy {
      StringResource("string:sharing_mac_refused_wrong_account", "sharing_mac_refused_wrong_account",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_sharing_join.commonMain.cvr", 540, 97),
        )
      )
    }

public val Res.string.sharing_mac_refused_wrong_account_email: StringResource by lazy {
      StringResource("string:sharing_mac_refused_wrong_account_email", "sharing_mac_refused_wrong_account_email",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_sharing_join.commonMain.cvr", 638, 135),
        )
      )
    }
