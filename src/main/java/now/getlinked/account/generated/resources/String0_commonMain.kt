/*
 * String accessors added for keys that the code uses and the generated set did not hold, in the
 * generator's form. Each one names its record (offset, size) in a .cvr file that the build
 * writes from the strings XML under composeResources.
 */
@file:OptIn(InternalResourceApi::class)

package now.getlinked.account.generated.resources

import kotlin.OptIn
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem

private const val MD: String = "composeResources/now.getlinked.account.generated.resources/"

internal fun _collectCommonMainString0Resources(map: MutableMap<String, StringResource>) {
  map.put("account_removal_reauth_body_apple", Res.string.account_removal_reauth_body_apple)
  map.put("account_removal_reauth_body_google", Res.string.account_removal_reauth_body_google)
  map.put("account_removal_reauth_other_apple", Res.string.account_removal_reauth_other_apple)
  map.put("account_removal_reauth_other_google", Res.string.account_removal_reauth_other_google)
  map.put("account_removal_reauth_sign_in", Res.string.account_removal_reauth_sign_in)
  map.put("account_removal_reauth_title_apple", Res.string.account_removal_reauth_title_apple)
  map.put("account_removal_reauth_title_google", Res.string.account_removal_reauth_title_google)
}

public val Res.string.account_removal_reauth_body_apple: StringResource by lazy {
      StringResource("string:account_removal_reauth_body_apple", "account_removal_reauth_body_apple",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 10, 521),
        )
      )
    }

public val Res.string.account_removal_reauth_body_google: StringResource by lazy {
      StringResource("string:account_removal_reauth_body_google", "account_removal_reauth_body_google",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 532, 522),
        )
      )
    }

public val Res.string.account_removal_reauth_other_apple: StringResource by lazy {
      StringResource("string:account_removal_reauth_other_apple", "account_removal_reauth_other_apple",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1055, 202),
        )
      )
    }

public val Res.string.account_removal_reauth_other_google: StringResource by lazy {
      StringResource("string:account_removal_reauth_other_google", "account_removal_reauth_other_google",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1258, 203),
        )
      )
    }

public val Res.string.account_removal_reauth_sign_in: StringResource by lazy {
      StringResource("string:account_removal_reauth_sign_in", "account_removal_reauth_sign_in",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1462, 198),
        )
      )
    }

public val Res.string.account_removal_reauth_title_apple: StringResource by lazy {
      StringResource("string:account_removal_reauth_title_apple", "account_removal_reauth_title_apple",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1661, 202),
        )
      )
    }

public val Res.string.account_removal_reauth_title_google: StringResource by lazy {
      StringResource("string:account_removal_reauth_title_google", "account_removal_reauth_title_google",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1864, 203),
        )
      )
    }
