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

internal fun _collectCommonMainString0Resources(map: MutableMap<String, StringResource>) {
  map.put("about_title", Res.string.about_title)
  map.put("about_version", Res.string.about_version)
  map.put("account_connect", Res.string.account_connect)
  map.put("account_connecting", Res.string.account_connecting)
  map.put("account_delete", Res.string.account_delete)
  map.put("account_delete_app_store_renews", Res.string.account_delete_app_store_renews)
  map.put("account_delete_app_store_renews_elsewhere", Res.string.account_delete_app_store_renews_elsewhere)
  map.put("account_delete_body_data", Res.string.account_delete_body_data)
  map.put("account_delete_body_devices", Res.string.account_delete_body_devices)
  map.put("account_delete_body_google", Res.string.account_delete_body_google)
  map.put("account_delete_body_subscription", Res.string.account_delete_body_subscription)
  map.put("account_delete_body_subscription_app_store", Res.string.account_delete_body_subscription_app_store)
  map.put("account_delete_confirm", Res.string.account_delete_confirm)
  map.put("account_delete_deleting", Res.string.account_delete_deleting)
  map.put("account_delete_failed_title", Res.string.account_delete_failed_title)
  map.put("account_delete_manage_subscription", Res.string.account_delete_manage_subscription)
  map.put("account_delete_rejected", Res.string.account_delete_rejected)
  map.put("account_delete_retry", Res.string.account_delete_retry)
  map.put("account_delete_sign_in", Res.string.account_delete_sign_in)
  map.put("account_delete_sign_in_body", Res.string.account_delete_sign_in_body)
  map.put("account_delete_sign_in_title", Res.string.account_delete_sign_in_title)
  map.put("account_delete_title", Res.string.account_delete_title)
  map.put("account_delete_understand", Res.string.account_delete_understand)
  map.put("account_delete_unreachable", Res.string.account_delete_unreachable)
}

public val Res.string.about_title: StringResource by lazy {
      StringResource("string:about_title", "about_title",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 10, 179),
        )
      )
    }

public val Res.string.about_version: StringResource by lazy {
      StringResource("string:about_version", "about_version",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 190, 181),
        )
      )
    }

public val Res.string.account_connect: StringResource by lazy {
      StringResource("string:account_connect", "account_connect",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 559, 183),
        )
      )
    }

public val Res.string.account_connecting: StringResource by lazy {
      StringResource("string:account_connecting", "account_connecting",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 372, 186),
        )
      )
    }

public val Res.string.account_delete: StringResource by lazy {
      StringResource("string:account_delete", "account_delete",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 6714, 182),
        )
      )
    }

public val Res.string.account_delete_app_store_renews: StringResource by lazy {
      StringResource("string:account_delete_app_store_renews", "account_delete_app_store_renews",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 953, 199),
        )
      )
    }

public val Res.string.account_delete_app_store_renews_elsewhere: StringResource by lazy {
      StringResource("string:account_delete_app_store_renews_elsewhere", "account_delete_app_store_renews_elsewhere",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 743, 209),
        )
      )
    }

public val Res.string.account_delete_body_data: StringResource by lazy {
      StringResource("string:account_delete_body_data", "account_delete_body_data",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 1153, 512),
        )
      )
    }

public val Res.string.account_delete_body_devices: StringResource by lazy {
      StringResource("string:account_delete_body_devices", "account_delete_body_devices",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 1666, 515),
        )
      )
    }

public val Res.string.account_delete_body_google: StringResource by lazy {
      StringResource("string:account_delete_body_google", "account_delete_body_google",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 2182, 514),
        )
      )
    }

public val Res.string.account_delete_body_subscription: StringResource by lazy {
      StringResource("string:account_delete_body_subscription", "account_delete_body_subscription",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 3228, 520),
        )
      )
    }

public val Res.string.account_delete_body_subscription_app_store: StringResource by lazy {
      StringResource("string:account_delete_body_subscription_app_store", "account_delete_body_subscription_app_store",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 2697, 530),
        )
      )
    }

public val Res.string.account_delete_confirm: StringResource by lazy {
      StringResource("string:account_delete_confirm", "account_delete_confirm",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 3749, 190),
        )
      )
    }

public val Res.string.account_delete_deleting: StringResource by lazy {
      StringResource("string:account_delete_deleting", "account_delete_deleting",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 3940, 191),
        )
      )
    }

public val Res.string.account_delete_failed_title: StringResource by lazy {
      StringResource("string:account_delete_failed_title", "account_delete_failed_title",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 4132, 195),
        )
      )
    }

public val Res.string.account_delete_manage_subscription: StringResource by lazy {
      StringResource("string:account_delete_manage_subscription", "account_delete_manage_subscription",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 4328, 522),
        )
      )
    }

public val Res.string.account_delete_rejected: StringResource by lazy {
      StringResource("string:account_delete_rejected", "account_delete_rejected",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 4851, 191),
        )
      )
    }

public val Res.string.account_delete_retry: StringResource by lazy {
      StringResource("string:account_delete_retry", "account_delete_retry",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 5043, 188),
        )
      )
    }

public val Res.string.account_delete_sign_in: StringResource by lazy {
      StringResource("string:account_delete_sign_in", "account_delete_sign_in",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 5945, 190),
        )
      )
    }

public val Res.string.account_delete_sign_in_body: StringResource by lazy {
      StringResource("string:account_delete_sign_in_body", "account_delete_sign_in_body",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 5232, 515),
        )
      )
    }

public val Res.string.account_delete_sign_in_title: StringResource by lazy {
      StringResource("string:account_delete_sign_in_title", "account_delete_sign_in_title",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 5748, 196),
        )
      )
    }

public val Res.string.account_delete_title: StringResource by lazy {
      StringResource("string:account_delete_title", "account_delete_title",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 6136, 188),
        )
      )
    }

public val Res.string.account_delete_understand: StringResource by lazy {
      StringResource("string:account_delete_understand", "account_delete_understand",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 6325, 193),
        )
      )
    }

public val Res.string.account_delete_unreachable: StringResource by lazy {
      StringResource("string:account_delete_unreachable", "account_delete_unreachable",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 6519, 194),
        )
      )
    }
