/*
 * String accessors for the menu panel's notices and problems, keys the code uses and the generated
 * set did not hold, in the generator's form. Each one names its record (offset, size) in a .cvr file
 * that the build writes from the strings XML under composeResources.
 */
@file:OptIn(InternalResourceApi::class)

package now.getlinked.ui.resources

import kotlin.OptIn
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

private const val MD: String = "composeResources/now.getlinked.ui.resources/"

public val Res.string.menu_notice_extend_not_included: StringResource by lazy {
      StringResource("string:menu_notice_extend_not_included", "menu_notice_extend_not_included",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_menu_notices.commonMain.cvr", 10, 107),
        )
      )
    }

public val Res.string.menu_notice_keychain_locked: StringResource by lazy {
      StringResource("string:menu_notice_keychain_locked", "menu_notice_keychain_locked",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_menu_notices.commonMain.cvr", 118, 111),
        )
      )
    }

public val Res.string.menu_notice_mirror_not_included: StringResource by lazy {
      StringResource("string:menu_notice_mirror_not_included", "menu_notice_mirror_not_included",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_menu_notices.commonMain.cvr", 230, 91),
        )
      )
    }

public val Res.string.menu_problem_capture_helper_missing: StringResource by lazy {
      StringResource("string:menu_problem_capture_helper_missing", "menu_problem_capture_helper_missing",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_menu_notices.commonMain.cvr", 322, 139),
        )
      )
    }

public val Res.string.menu_problem_display_failed: StringResource by lazy {
      StringResource("string:menu_problem_display_failed", "menu_problem_display_failed",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_menu_notices.commonMain.cvr", 462, 95),
        )
      )
    }

public val Res.string.menu_problem_screen_recording_denied: StringResource by lazy {
      StringResource("string:menu_problem_screen_recording_denied", "menu_problem_screen_recording_denied",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_menu_notices.commonMain.cvr", 558, 164),
        )
      )
    }

public val Res.string.menu_problem_unknown: StringResource by lazy {
      StringResource("string:menu_problem_unknown", "menu_problem_unknown",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_menu_notices.commonMain.cvr", 723, 104),
        )
      )
    }
