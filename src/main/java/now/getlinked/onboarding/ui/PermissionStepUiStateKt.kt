/*
 * Builds the explanatory cards shown on the permission step. permissionStepCards picks a fixed
 * list by platform, and on iOS also by permission, and attaches the word from permissionDeviceWord
 * to selected cards only. The permission argument matters only on iOS; Android and TV share one
 * list, and Mac has its own. The JvmName annotation fixes PermissionStepUiStateKt as the name of
 * the JVM class that holds these top-level functions.
 */
@file:JvmName("PermissionStepUiStateKt")

package now.getlinked.onboarding.ui

import now.getlinked.art.ui.LinkArt
import now.getlinked.link.domain.DeviceForm
import now.getlinked.onboarding.domain.LinkPermission
import now.getlinked.onboarding.domain.PermissionPlatform
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.permission_card_android_connected_line
import now.getlinked.ui.resources.permission_card_android_connected_title
import now.getlinked.ui.resources.permission_card_by_itself_line
import now.getlinked.ui.resources.permission_card_by_itself_title
import now.getlinked.ui.resources.permission_card_connect_line
import now.getlinked.ui.resources.permission_card_connect_title
import now.getlinked.ui.resources.permission_card_faster_line
import now.getlinked.ui.resources.permission_card_faster_title
import now.getlinked.ui.resources.permission_card_files_line
import now.getlinked.ui.resources.permission_card_files_title
import now.getlinked.ui.resources.permission_card_find_line_android
import now.getlinked.ui.resources.permission_card_find_line_ios
import now.getlinked.ui.resources.permission_card_find_title_android
import now.getlinked.ui.resources.permission_card_find_title_ios
import now.getlinked.ui.resources.permission_card_mac_ask_line
import now.getlinked.ui.resources.permission_card_mac_ask_title
import now.getlinked.ui.resources.permission_card_mac_calls_line
import now.getlinked.ui.resources.permission_card_mac_calls_title
import now.getlinked.ui.resources.permission_card_mac_phone_line
import now.getlinked.ui.resources.permission_card_mac_phone_title

/** "iPhone" / "iPad" for Apple devices, "phone" for phones, "device" for tablets and TVs. */
fun permissionDeviceWord(device: DeviceForm): String = when (device) {
    DeviceForm.IPhone -> "iPhone"
    DeviceForm.IPad -> "iPad"
    DeviceForm.Tv -> "device"
    DeviceForm.Tablet -> "device"
    // The when has no else branch, so adding a DeviceForm constant will not compile until it is
    // given a word here.
    DeviceForm.SmallPhone,
    DeviceForm.LargePhone,
    DeviceForm.Foldable -> "phone"
}

/** The cards shown on the permission step, by platform and, on iOS, by permission. */
fun permissionStepCards(
    platform: PermissionPlatform,
    permission: LinkPermission,
    device: DeviceForm,
): List<PermissionCard> {
    // Computed for every platform, but only some cards carry it. For example, Android with
    // Foldable puts "phone" on the second card only, and the Mac and iOS LocalNetwork lists carry
    // no word at all.
    val word = permissionDeviceWord(device)
    // One instance ends both the iOS notifications list and the Android and TV list, so editing it
    // changes both.
    val files = PermissionCard(
        art = LinkArt.Notifications,
        title = Res.string.permission_card_files_title,
        line = Res.string.permission_card_files_line,
    )
    // Only the iOS branch looks at permission; Android and TV share a branch. Each branch is a
    // when expression, so a new platform, or a new permission on iOS, must get its own list before
    // the code compiles.
    return when (platform) {
        PermissionPlatform.Ios -> when (permission) {
            LinkPermission.Notifications -> listOf(
                PermissionCard(
                    art = LinkArt.Wake,
                    title = Res.string.permission_card_connect_title,
                    line = Res.string.permission_card_connect_line,
                    word = word,
                ),
                PermissionCard(
                    art = LinkArt.RingIos,
                    title = Res.string.permission_card_find_title_ios,
                    line = Res.string.permission_card_find_line_ios,
                    word = word,
                ),
                files,
            )
            // This list has two cards rather than three and leaves out the shared files card.
            LinkPermission.LocalNetwork -> listOf(
                PermissionCard(
                    art = LinkArt.LocalNetwork,
                    title = Res.string.permission_card_faster_title,
                    line = Res.string.permission_card_faster_line,
                ),
                PermissionCard(
                    art = LinkArt.Wake,
                    title = Res.string.permission_card_by_itself_title,
                    line = Res.string.permission_card_by_itself_line,
                ),
            )
        }
        // Uses the same art as the iOS notifications list but with Android strings, and only the
        // second card gets the device word; with a Tv form, that word is "device".
        PermissionPlatform.Android,
        PermissionPlatform.Tv -> listOf(
            PermissionCard(
                art = LinkArt.Wake,
                title = Res.string.permission_card_android_connected_title,
                line = Res.string.permission_card_android_connected_line,
            ),
            PermissionCard(
                art = LinkArt.RingIos,
                title = Res.string.permission_card_find_title_android,
                line = Res.string.permission_card_find_line_android,
                word = word,
            ),
            files,
        )
        // Three cards with their own strings and no device word, so on Mac the device form has no
        // effect on the result.
        PermissionPlatform.Mac -> listOf(
            PermissionCard(
                art = LinkArt.Notifications,
                title = Res.string.permission_card_mac_phone_title,
                line = Res.string.permission_card_mac_phone_line,
            ),
            PermissionCard(
                art = LinkArt.RingIos,
                title = Res.string.permission_card_mac_calls_title,
                line = Res.string.permission_card_mac_calls_line,
            ),
            PermissionCard(
                art = LinkArt.Wake,
                title = Res.string.permission_card_mac_ask_title,
                line = Res.string.permission_card_mac_ask_line,
            ),
        )
    }
}
