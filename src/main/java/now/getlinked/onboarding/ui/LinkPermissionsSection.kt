/*
 * Renders the onboarding permission list as one card, turning each permission card state into a
 * row whose icon, headline and supporting text depend on whether it is the notifications
 * permission, and whose trailing control depends on its standing. Taps change nothing here; they
 * leave only as LinkPermissionCardEvent values given to the caller's handler, which owns any state
 * update. The private sample helper and the previews build fixed two-row lists to show each
 * standing, the busy state, an iPad device and several preview screen sizes.
 */
package now.getlinked.onboarding.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag

import now.getlinked.designsystem.LinkDensity
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.ChipStyle
import now.getlinked.designsystem.components.CardGroup
import now.getlinked.designsystem.components.Chip
import now.getlinked.designsystem.components.IconAvatar
import now.getlinked.designsystem.components.ListRow
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.components.PreviewOnScreen
import now.getlinked.designsystem.components.PreviewScreen
import now.getlinked.designsystem.components.RowDivider
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.Res as DesignRes
import now.getlinked.designsystem.resources.ic_bell
import now.getlinked.designsystem.resources.ic_lan
import now.getlinked.link.domain.DeviceForm
import now.getlinked.onboarding.domain.LinkPermission
import now.getlinked.onboarding.domain.PermissionPlatform
import now.getlinked.onboarding.domain.PermissionStanding
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.link_permissions_allow
import now.getlinked.ui.resources.link_permissions_local_network
import now.getlinked.ui.resources.link_permissions_not_asked_local_network
import now.getlinked.ui.resources.link_permissions_not_asked_notifications
import now.getlinked.ui.resources.link_permissions_notifications
import now.getlinked.ui.resources.link_permissions_off_local_network
import now.getlinked.ui.resources.link_permissions_off_notifications
import now.getlinked.ui.resources.link_permissions_on_local_network
import now.getlinked.ui.resources.link_permissions_on_notifications
import now.getlinked.ui.resources.link_permissions_title
import now.getlinked.ui.resources.permission_step_allowed
import now.getlinked.ui.resources.permission_step_open_settings

import org.jetbrains.compose.resources.stringResource
import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * A card group listing each link permission as a title/description row with a trailing allow
 * button (`link_permissions_allow`), an open-settings button once refused
 * (`permission_step_open_settings`), or an Allowed chip when granted (`permission_step_allowed`).
 * The title uses the first state's device; nothing is shown when [states] is empty.
 * Stateless: [onEvent] routes the CTAs.
 */
@Composable
fun LinkPermissionsSection(
    states: List<LinkPermissionCardUiState>,
    onEvent: (LinkPermissionCardEvent) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The first state is read only for the title's device word, so a list mixing devices is titled
    // after its first entry; an empty list returns before any composable is emitted.
    val first = states.firstOrNull() ?: return
    // The small control height is read once from the theme density and shared by both pill
    // buttons, so allow and open-settings render at the same height.
    val small = LinkTheme.density.smallControl
    CardGroup(title = stringResource(Res.string.link_permissions_title, permissionDeviceWord(first.device)), modifier = modifier.testTag("e2e:features.linkPermissions")) {
        Column {
            // The index exists only to put a divider between rows, never before the first: two
            // states give row, divider, row.
            states.forEachIndexed { index, state ->
                if (index > 0) RowDivider()
                val device = permissionDeviceWord(state.device)
                // Every permission other than Notifications falls through to the local-network
                // strings and the lan icon, so any further LinkPermission value would render as
                // local network.
                val isNotifications = state.permission == LinkPermission.Notifications
                // Trailing controls append a suffix to this prefix, e.g.
                // "e2e:permissionCard.<wire>.allow", while the row itself is tagged under the
                // separate "e2e:features.linkPermission." prefix.
                val rowTag = "e2e:permissionCard.${state.permission.wire}"
                ListRow(
                    headline = stringResource(if (isNotifications) Res.string.link_permissions_notifications else Res.string.link_permissions_local_network),
                    modifier = Modifier.testTag("e2e:features.linkPermission.${state.permission.wire}"),
                    supporting = when (state.standing) {
                        // This when is an expression, so the compiler requires every standing to
                        // be covered; only the notifications strings take the device word as a
                        // format argument, the local-network ones take none.
                        PermissionStanding.NotAsked ->
                            if (isNotifications) stringResource(Res.string.link_permissions_not_asked_notifications, device)
                            else stringResource(Res.string.link_permissions_not_asked_local_network)
                        // Refused text takes no device word for either permission.
                        PermissionStanding.Refused ->
                            stringResource(if (isNotifications) Res.string.link_permissions_off_notifications else Res.string.link_permissions_off_local_network)
                        // As with NotAsked, only the notifications wording names the device.
                        PermissionStanding.Allowed ->
                            if (isNotifications) stringResource(Res.string.link_permissions_on_notifications, device)
                            else stringResource(Res.string.link_permissions_on_local_network)
                    },
                    leading = {
                        IconAvatar(
                            icon = painterResource(if (isNotifications) DesignRes.drawable.ic_bell else DesignRes.drawable.ic_lan),
                        )
                    },
                    trailing = {
                        when (state.standing) {
                            // NotAsked is the only standing that receives busy; the click lambda
                            // is remembered keyed on onEvent and state, so the same instance is
                            // reused across recompositions until either key changes.
                            PermissionStanding.NotAsked -> PillButton(
                                label = stringResource(Res.string.link_permissions_allow),
                                onClick = remember(onEvent, state) { { onEvent(LinkPermissionCardEvent.Allow(state.permission)) } },
                                modifier = Modifier.testTag("${rowTag}.allow"),
                                style = PillStyle.Primary,
                                height = small,
                                busy = state.busy,
                            )
                            // Refused swaps the allow action for an open-settings event with the
                            // tonal style, and no busy flag is passed.
                            PermissionStanding.Refused -> PillButton(
                                label = stringResource(Res.string.permission_step_open_settings),
                                onClick = remember(onEvent, state) { { onEvent(LinkPermissionCardEvent.OpenSettings(state.permission)) } },
                                modifier = Modifier.testTag("${rowTag}.openSettings"),
                                style = PillStyle.Tonal,
                                height = small,
                            )
                            // Allowed shows a chip with no click handler, so once granted the row
                            // can send no event.
                            PermissionStanding.Allowed -> Chip(
                                label = stringResource(Res.string.permission_step_allowed),
                                modifier = Modifier.testTag("${rowTag}.allowed"),
                                style = ChipStyle.Success,
                            )
                        }
                    },
                )
            }
        }
    }
}

/**
 * Always builds notifications first and local network second, both on the Ios platform; busy
 * reaches only the notifications row, the other uses the constructor's default.
 */
private fun sample(
    notifications: PermissionStanding,
    localNetwork: PermissionStanding,
    device: DeviceForm = DeviceForm.IPhone,
    busy: Boolean = false,
) = listOf(
    LinkPermissionCardUiState(LinkPermission.Notifications, notifications, PermissionPlatform.Ios, device, busy),
    LinkPermissionCardUiState(LinkPermission.LocalNetwork, localNetwork, PermissionPlatform.Ios, device),
)

/**
 * Each standalone preview wraps the section in LinkTheme with Touch density, which supplies the
 * smallControl height read inside.
 */
@Preview @Composable private fun LinkPermissionsSectionNotAskedPreview() {
    LinkTheme(LinkDensity.Touch) { LinkPermissionsSection(sample(PermissionStanding.NotAsked, PermissionStanding.NotAsked), onEvent = {}, modifier = Modifier.padding(LinkTheme.spacing.s4)) }
}
/**
 * busy applies only to the notifications row, so this shows one busy allow button beside an idle
 * one.
 */
@Preview @Composable private fun LinkPermissionsSectionAskingPreview() {
    LinkTheme(LinkDensity.Touch) { LinkPermissionsSection(sample(PermissionStanding.NotAsked, PermissionStanding.NotAsked, busy = true), onEvent = {}, modifier = Modifier.padding(LinkTheme.spacing.s4)) }
}
/**
 * Both rows refused, so both trailing controls are open-settings buttons.
 */
@Preview @Composable private fun LinkPermissionsSectionRefusedPreview() {
    LinkTheme(LinkDensity.Touch) { LinkPermissionsSection(sample(PermissionStanding.Refused, PermissionStanding.Refused), onEvent = {}, modifier = Modifier.padding(LinkTheme.spacing.s4)) }
}
/**
 * Both rows allowed, so both trailing controls are success chips and the supporting text uses the
 * on strings.
 */
@Preview @Composable private fun LinkPermissionsSectionAllowedPreview() {
    LinkTheme(LinkDensity.Touch) { LinkPermissionsSection(sample(PermissionStanding.Allowed, PermissionStanding.Allowed), onEvent = {}, modifier = Modifier.padding(LinkTheme.spacing.s4)) }
}
/**
 * The iPad device changes the device word in the title and in the notifications text, not in the
 * local-network text.
 */
@Preview @Composable private fun LinkPermissionsSectionOnIPadPreview() {
    LinkTheme(LinkDensity.Touch) { LinkPermissionsSection(sample(PermissionStanding.NotAsked, PermissionStanding.NotAsked, device = DeviceForm.IPad), onEvent = {}, modifier = Modifier.padding(LinkTheme.spacing.s4)) }
}
/**
 * Scroll is applied before padding, so the padding scrolls with the content and rows that overflow
 * short screens stay reachable.
 */
@Composable
private fun SectionOn(screen: PreviewScreen, states: List<LinkPermissionCardUiState>) {
    // The section is framed by PreviewOnScreen for the given screen, with onEvent ignored.
    PreviewOnScreen(screen) {
        LinkPermissionsSection(
            states,
            onEvent = {},
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .padding(LinkTheme.spacing.s4),
        )
    }
}

/**
 * Mixed standings put an allow button and an open-settings button in the same card on a small
 * screen.
 */
@Preview
@Composable
private fun LinkPermissionsSectionOnSmallPhonePreview() =
    SectionOn(PreviewScreen.SmallPhone, sample(PermissionStanding.NotAsked, PermissionStanding.Refused))

/**
 * The reverse mix in landscape checks that row order, not standing, decides which control appears
 * first.
 */
@Preview
@Composable
private fun LinkPermissionsSectionOnPhoneLandscapePreview() =
    SectionOn(PreviewScreen.PhoneLandscape, sample(PermissionStanding.Refused, PermissionStanding.NotAsked))

/**
 * Combines a DevicePortrait frame with the iPad device word, so both the title and the
 * notifications text name that device.
 */
@Preview
@Composable
private fun LinkPermissionsSectionOnTabletPreview() =
    SectionOn(
        PreviewScreen.DevicePortrait,
        sample(PermissionStanding.NotAsked, PermissionStanding.NotAsked, DeviceForm.IPad),
    )
