/*
 * Builds the features page from a FeaturesUiState, with an optional ring card, link permission
 * cards, a hero summary, a view switch, and then feature cards, a guide rollup, or permission
 * group cards. The guide is derived from the state and rebuilt only when the state changes, while
 * the chosen view is the page's only local state and survives recreation through rememberSaveable.
 * Which view is actually shown can differ from the saved choice when there is nothing to show by
 * feature. All user actions leave through the four event callbacks, and the page itself never
 * changes the incoming state.
 */
package now.getlinked.features.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay
import now.getlinked.access.domain.DeviceFeature
import now.getlinked.access.domain.DevicePermission
import now.getlinked.access.domain.MacPermission
import now.getlinked.access.domain.PhonePermission
import now.getlinked.access.ui.getIcon
import now.getlinked.access.ui.label
import now.getlinked.access.ui.text
import now.getlinked.designsystem.LinkColors
import now.getlinked.designsystem.LinkDensity
import now.getlinked.designsystem.LinkSpacing
import now.getlinked.designsystem.LinkText
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.LinkType
import now.getlinked.designsystem.components.CardGroup
import now.getlinked.designsystem.components.Chip
import now.getlinked.designsystem.components.ChipStyle
import now.getlinked.designsystem.components.FittedText
import now.getlinked.designsystem.components.GroupedCard
import now.getlinked.designsystem.components.IconAvatar
import now.getlinked.designsystem.components.InlineSwitch
import now.getlinked.designsystem.components.LinkButton
import now.getlinked.designsystem.components.LinkButtonSize
import now.getlinked.designsystem.components.LinkButtonVariant
import now.getlinked.designsystem.components.ListRow
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.components.PreviewOnScreen
import now.getlinked.designsystem.components.PreviewScreen
import now.getlinked.designsystem.components.ProgressRing
import now.getlinked.designsystem.components.RowDivider
import now.getlinked.designsystem.components.Segmented
import now.getlinked.designsystem.components.WidthClass
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.Res as DesignRes
import now.getlinked.designsystem.resources.Res as DesignResources
import now.getlinked.designsystem.resources.Res as DesignSystemRes
import now.getlinked.designsystem.resources.ic_battery
import now.getlinked.designsystem.resources.ic_bell
import now.getlinked.designsystem.resources.ic_bell_ring
import now.getlinked.designsystem.resources.ic_call
import now.getlinked.designsystem.resources.ic_camera
import now.getlinked.designsystem.resources.ic_chat
import now.getlinked.designsystem.resources.ic_check
import now.getlinked.designsystem.resources.ic_device
import now.getlinked.designsystem.resources.ic_displays
import now.getlinked.designsystem.resources.ic_expand_more
import now.getlinked.designsystem.resources.ic_float_window
import now.getlinked.designsystem.resources.ic_folder
import now.getlinked.designsystem.resources.ic_headphones
import now.getlinked.designsystem.resources.ic_keyboard
import now.getlinked.designsystem.resources.ic_mac
import now.getlinked.designsystem.resources.ic_microphone
import now.getlinked.designsystem.resources.ic_mirror
import now.getlinked.designsystem.resources.ic_moon
import now.getlinked.designsystem.resources.ic_phone
import now.getlinked.find.ui.RingThisDeviceCard
import now.getlinked.find.ui.RingThisDeviceEvent
import now.getlinked.find.ui.RingThisDeviceUiState
import now.getlinked.onboarding.ui.LinkPermissionCardEvent
import now.getlinked.onboarding.ui.LinkPermissionCardUiState
import now.getlinked.onboarding.ui.LinkPermissionsSection
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.action_cancel
import now.getlinked.ui.resources.features_all_set
import now.getlinked.ui.resources.features_by_feature
import now.getlinked.ui.resources.features_by_permission
import now.getlinked.ui.resources.features_grant
import now.getlinked.ui.resources.features_group_expand
import now.getlinked.ui.resources.features_next_fix
import now.getlinked.ui.resources.features_other_devices
import now.getlinked.ui.resources.features_ready
import now.getlinked.ui.resources.features_ready_of
import now.getlinked.ui.resources.permissions_all_files
import now.getlinked.ui.resources.permissions_all_files_body
import now.getlinked.ui.resources.permissions_all_ready
import now.getlinked.ui.resources.permissions_all_set
import now.getlinked.ui.resources.permissions_all_set_summary
import now.getlinked.ui.resources.permissions_allow
import now.getlinked.ui.resources.permissions_allowed
import now.getlinked.ui.resources.permissions_ask_on_device
import now.getlinked.ui.resources.permissions_battery
import now.getlinked.ui.resources.permissions_battery_body
import now.getlinked.ui.resources.permissions_bluetooth
import now.getlinked.ui.resources.permissions_bluetooth_body
import now.getlinked.ui.resources.permissions_camera
import now.getlinked.ui.resources.permissions_camera_body
import now.getlinked.ui.resources.permissions_camera_extension
import now.getlinked.ui.resources.permissions_camera_extension_body
import now.getlinked.ui.resources.permissions_device_accessibility
import now.getlinked.ui.resources.permissions_device_accessibility_body
import now.getlinked.ui.resources.permissions_device_battery
import now.getlinked.ui.resources.permissions_device_battery_body
import now.getlinked.ui.resources.permissions_device_notifications
import now.getlinked.ui.resources.permissions_device_notifications_body
import now.getlinked.ui.resources.permissions_do_not_disturb
import now.getlinked.ui.resources.permissions_do_not_disturb_body
import now.getlinked.ui.resources.permissions_each_time
import now.getlinked.ui.resources.permissions_finder
import now.getlinked.ui.resources.permissions_finder_body
import now.getlinked.ui.resources.permissions_fix
import now.getlinked.ui.resources.permissions_fix_on_mac
import now.getlinked.ui.resources.permissions_full_screen
import now.getlinked.ui.resources.permissions_full_screen_body
import now.getlinked.ui.resources.permissions_group_ready_hint
import now.getlinked.ui.resources.permissions_hide_details
import now.getlinked.ui.resources.permissions_in_use
import now.getlinked.ui.resources.permissions_keyboard
import now.getlinked.ui.resources.permissions_keyboard_body
import now.getlinked.ui.resources.permissions_last_known
import now.getlinked.ui.resources.permissions_mac_accessibility
import now.getlinked.ui.resources.permissions_mac_accessibility_body
import now.getlinked.ui.resources.permissions_mac_bluetooth
import now.getlinked.ui.resources.permissions_mac_bluetooth_body
import now.getlinked.ui.resources.permissions_mac_camera
import now.getlinked.ui.resources.permissions_mac_camera_body
import now.getlinked.ui.resources.permissions_mac_focus
import now.getlinked.ui.resources.permissions_mac_focus_body
import now.getlinked.ui.resources.permissions_mac_microphone
import now.getlinked.ui.resources.permissions_mac_microphone_body
import now.getlinked.ui.resources.permissions_mac_notifications
import now.getlinked.ui.resources.permissions_mac_notifications_body
import now.getlinked.ui.resources.permissions_microphone
import now.getlinked.ui.resources.permissions_microphone_body
import now.getlinked.ui.resources.permissions_not_allowed
import now.getlinked.ui.resources.permissions_notification_access
import now.getlinked.ui.resources.permissions_notification_access_body
import now.getlinked.ui.resources.permissions_notifications
import now.getlinked.ui.resources.permissions_notifications_body
import now.getlinked.ui.resources.permissions_offline
import now.getlinked.ui.resources.permissions_on_device
import now.getlinked.ui.resources.permissions_on_now
import now.getlinked.ui.resources.permissions_on_this_device
import now.getlinked.ui.resources.permissions_on_this_mac
import now.getlinked.ui.resources.permissions_on_this_phone
import now.getlinked.ui.resources.permissions_open_count
import now.getlinked.ui.resources.permissions_open_settings
import now.getlinked.ui.resources.permissions_overlay
import now.getlinked.ui.resources.permissions_overlay_body
import now.getlinked.ui.resources.permissions_phone
import now.getlinked.ui.resources.permissions_phone_body
import now.getlinked.ui.resources.permissions_ready
import now.getlinked.ui.resources.permissions_ready_count
import now.getlinked.ui.resources.permissions_screen_recording
import now.getlinked.ui.resources.permissions_screen_recording_features
import now.getlinked.ui.resources.permissions_screen_sharing
import now.getlinked.ui.resources.permissions_screen_sharing_body
import now.getlinked.ui.resources.permissions_texts
import now.getlinked.ui.resources.permissions_texts_body
import now.getlinked.ui.resources.permissions_turn_on
import now.getlinked.ui.resources.permissions_waiting
import now.getlinked.ui.resources.settings_features
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.pluralStringResource
import org.jetbrains.compose.resources.stringResource
import org.jetbrains.compose.resources.vectorResource
import org.jetbrains.compose.ui.tooling.preview.Preview

private const val LAST_KNOWN_ALPHA = 0.6f

/**
 * The guide reduced to needs that live on another device and are not ready yet; cards left with
 * no such need are dropped.
 */
fun FeatureGuide.otherDevices(): FeatureGuide = FeatureGuide(
    cards.mapNotNull { card ->
        card.copy(needs = card.needs.filter { !it.place.here && !it.ready })
            .takeIf { it.needs.isNotEmpty() }
    }
)

@Composable
fun FeaturesPage(
    state: FeaturesUiState,
    onEvent: (FeaturesEvent) -> Unit,
    modifier: Modifier = Modifier,
    /** 1 = single column (default); >=2 = the permission groups are split over two columns. */
    columns: Int = 1,
    /** Expand all of a group's details at once. */
    expandAll: Boolean = false,
    /**
     * Which view this page opens on. With no readable guide and no [cards] the page shows the
     * by-permission view regardless.
     */
    initialView: FeaturesView = FeaturesView.ByFeature,
    /**
     * When non-null the page leads with the [RingThisDeviceCard] at the top.
     */
    ring: RingThisDeviceUiState? = null,
    onRing: (RingThisDeviceEvent) -> Unit = {},
    /**
     * Feature cards. When non-null the by-feature view renders these cards instead of the
     * FeatureGuide rollup. The by-permission view is unchanged.
     */
    cards: FeatureCardsUiState? = null,
    onCards: (FeatureCardsEvent) -> Unit = {},
    /**
     * Link permission cards, shown above the system permission rows.
     */
    linkPermissions: List<LinkPermissionCardUiState> = emptyList(),
    onLinkPermission: (LinkPermissionCardEvent) -> Unit = {},
) {
    // The shared spacing scale sets the gaps between sections, the two permission columns and the
    // cards inside each column.
    val spacing = LinkTheme.spacing
    // A ring-only embed (no system rows, no cards, no link permissions) renders just the ringers card.
    if (ring != null && state.groups.isEmpty() && cards == null && linkPermissions.isEmpty()) {
        RingThisDeviceCard(ring, onRing, modifier)
        // Returning here skips the guide, the view state and the hero entirely, so a ring-only
        // embed never shows a view switch.
        return
    }
    // Keyed on state, the guide is recomputed only when a new state value arrives, not on every
    // recomposition caused by switching views.
    val guide = remember(state) { guide(state) }
    // The by-feature / by-permission view selector.
    var view by rememberSaveable { mutableStateOf(initialView) }
    // This uses the saved view. If cards is non-null, shown always equals view, so byCards is the
    // same as cards being non-null with the by-feature view shown.
    val byCards = cards != null && view == FeaturesView.ByFeature
    // With no readable status and no cards, "by feature" would be a blank page, so the
    // by-permission view is shown instead; `view` itself is left as it is.
    val shown = if (guide.total == 0 && cards == null) FeaturesView.ByPermission else view
    Column(
        modifier,
        verticalArrangement = Arrangement.spacedBy(spacing.s5),
        horizontalAlignment = Alignment.Start,
    ) {
        if (ring != null) RingThisDeviceCard(ring, onRing)
        // Link permission cards sit above the system permission rows.
        LinkPermissionsSection(linkPermissions, onLinkPermission)
        // The by-cards view shows no hero.
        if (shown == FeaturesView.ByPermission) {
            FeaturesHero(state.ready, state.total, summary(state), state.firstFix, onEvent)
        } else if (!byCards) {
            FeaturesHero(guide.readyCount, guide.total, guideSummary(guide), guide.firstFix?.row, onEvent)
        }
        // The switch is shown when the guide has content, or when cards come with permission groups.
        if (guide.total > 0 || (cards != null && state.groups.isNotEmpty())) {
            // The selected index is view.ordinal, and a tap maps the index back through
            // FeaturesView.entries, so the label order must match the enum order: ByFeature at 0
            // and ByPermission at 1. When guide.total is 0, the switch appears only if cards is
            // non-null, and then shown equals view, so the highlighted segment always matches what
            // is displayed.
            Segmented(
                listOf(stringResource(Res.string.features_by_feature),
                       stringResource(Res.string.features_by_permission)),
                view.ordinal,
                { i -> view = FeaturesView.entries[i] },
                Modifier.testTag("e2e:features.view"),
            )
        }
        if (cards != null && shown == FeaturesView.ByFeature) {
            FeatureCards(cards, onCards, Modifier, false)
            // The drawer sheet exists only while cards.drawer is non-null; dismissing it sends
            // CloseDrawer, and the caller must clear drawer for the sheet to go away.
            cards.drawer?.let { FeatureDrawerSheet(it, onCards, { onCards(FeatureCardsEvent.CloseDrawer) }) }
            // Needs that are not ready and live on another device.
            val elsewhere = guide.otherDevices()
            // The heading and the extra rollup appear only if at least one unready need lives on
            // another device; needs on this device are left to the cards.
            if (elsewhere.cards.isNotEmpty()) {
                Text(
                    stringResource(Res.string.features_other_devices),
                    modifier = Modifier.padding(start = spacing.s1),
                    style = MaterialTheme.typography.titleSmall,
                    color = LinkTheme.colors.text2,
                )
                FeaturesByFeature(elsewhere, onEvent, columns = columns, expandAll = expandAll)
            }
        } else if (shown == FeaturesView.ByFeature) {
            // This shows the full guide, covering needs both here and elsewhere, with the same
            // column and expand settings as the by-permission view.
            FeaturesByFeature(guide, onEvent, columns = columns, expandAll = expandAll)
        } else {
            val groups = state.groups
            // For example, with columns = 2 and three groups, group 1 takes the left column and
            // groups 2 and 3 stack on the right. A single group falls through to the one-column
            // layout even when columns is 2 or more.
            if (columns >= 2 && groups.size > 1) {
                // The first group fills the left column, the remaining groups the right one.
                Row(horizontalArrangement = Arrangement.spacedBy(spacing.s4), verticalAlignment = Alignment.Top) {
                    // Both columns have weight 1f, so each takes half the row width whatever their
                    // content.
                    Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(spacing.s4)) {
                        PermissionGroupCard(groups.first(), onEvent, expandAll = expandAll)
                    }
                    Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(spacing.s4)) {
                        for (g in groups.drop(1)) PermissionGroupCard(g, onEvent, expandAll = expandAll)
                    }
                }
            } else {
                // This is the one-column layout, which keeps the groups in list order.
                for (g in groups) PermissionGroupCard(g, onEvent, expandAll = expandAll)
            }
        }
    }
}

/*
 * Renders the permission and feature readiness screen pieces: a hero card with the ready summary
 * and one suggested fix, and one collapsible card per permission place. Each place maps to its own
 * icon, header text and e2e key. User actions leave these composables only as FeaturesEvent.Fix
 * values sent through the onEvent callback. A place group's expanded state is held locally per
 * place, while readiness comes from each row's status and the place's online flag.
 */
/**
 * Paired peers reuse the local icons: Device shares ic_device with ThisDevice and Mac shares
 * ic_mac with ThisMac, so only the header text tells a peer from this machine.
 */
private val PermissionPlace.icon: DrawableResource
    get() = when (this) {
        PermissionPlace.ThisMac -> DesignRes.drawable.ic_mac
        PermissionPlace.ThisPhone -> DesignRes.drawable.ic_phone
        PermissionPlace.ThisDevice -> DesignRes.drawable.ic_device
        is PermissionPlace.Device -> DesignRes.drawable.ic_device
        is PermissionPlace.Mac -> DesignRes.drawable.ic_mac
    }

/** The permission-list header a card groups its rows under. */
@Composable
fun PermissionPlace.title(): String = when (this) {
    // The three local places use fixed strings, while Device and Mac share permissions_on_device
    // and pass the peer's name as its format argument.
    PermissionPlace.ThisMac -> stringResource(Res.string.permissions_on_this_mac)
    PermissionPlace.ThisPhone -> stringResource(Res.string.permissions_on_this_phone)
    PermissionPlace.ThisDevice -> stringResource(Res.string.permissions_on_this_device)
    is PermissionPlace.Device -> stringResource(Res.string.permissions_on_device, name)
    is PermissionPlace.Mac -> stringResource(Res.string.permissions_on_device, name)
}

/** The hero card: the "N of M ready" summary and, when not all set, one open fix. */
@Composable
private fun FeaturesHero(
    ready: Int,
    total: Int,
    summary: String,
    fix: PermissionRow?,
    onEvent: (FeaturesEvent) -> Unit,
) {
    // Theme colors and spacing are read once here so the surface, column and every text share the
    // same primary-container palette.
    val colors = LinkTheme.colors
    val spacing = LinkTheme.spacing
    Surface(
        shape = LinkTheme.shapes.xl,
        color = colors.primaryContainer,
        contentColor = colors.onPrimaryContainer,
        modifier = Modifier.fillMaxWidth(),
    ) {
        Column(
            modifier = Modifier.padding(spacing.s5),
            verticalArrangement = Arrangement.spacedBy(spacing.s2),
        ) {
            LinkText(
                text = summary,
                style = LinkType.headlineMedium,
                color = colors.onPrimaryContainer,
            )
            // The fix label, fix line and grant button appear together only when a fix is
            // supplied, so an all-set hero shows just the summary.
            if (fix != null) {
                LinkText(
                    text = stringResource(Res.string.features_next_fix),
                    style = LinkType.titleSmall,
                    color = colors.onPrimaryContainer,
                )
                // An item without a body (a device's feature) reads as its title alone.
                val (fixTitle, fixBody, _) = fix.item.describe()
                LinkText(
                    text = if (fixBody.isEmpty()) fixTitle else "$fixTitle: $fixBody",
                    modifier = Modifier.fillMaxWidth(),
                    color = colors.onPrimaryContainer,
                )
                // The button sends the fix row's kind, the same Fix event that tapping a broken
                // row in a group card produces.
                PillButton(
                    text = stringResource(Res.string.features_grant),
                    onClick = { onEvent(FeaturesEvent.Fix(fix.item)) },
                    modifier = Modifier.fillMaxWidth(),
                    style = PillStyle.Primary,
                )
            }
        }
    }
}

/** The readiness summary from the [FeatureGuide]. */
@Composable
private fun guideSummary(guide: FeatureGuide): String = if (guide.allSet) {
    stringResource(Res.string.features_all_set)
} else {
    // The quantity guide.total picks the plural form, and readyCount and total fill the text; with
    // 3 of 5 ready, the form for 5 is used with arguments 3 and 5.
    pluralStringResource(Res.plurals.features_ready_of, guide.total, guide.readyCount, guide.total)
}

/** Summary built from the ready and total counts of the [FeaturesUiState]. */
@Composable
private fun summary(state: FeaturesUiState): String = when {
    // allSet is checked first, so when it is true the counts are never read, even if they
    // disagree.
    state.allSet -> stringResource(Res.string.permissions_all_set_summary)
    else -> {
        // With total 5 and ready 3, remaining is 2, and the text is the ready-count plural for 3
        // joined by a space to the open-count plural for 2, each choosing its own form.
        val remaining = state.total - state.ready
        if (remaining == 0) {
            // This branch covers the case where every item counts as ready but allSet is false,
            // giving a different message from the all-set summary.
            stringResource(Res.string.permissions_all_ready)
        } else {
            pluralStringResource(Res.plurals.permissions_ready_count, state.ready, state.ready) +
                " " + pluralStringResource(Res.plurals.permissions_open_count, remaining, remaining)
        }
    }
}

/**
 * The e2e key for a place: `thisMac`, `thisPhone`, `thisDevice`, or a paired
 * peer's `device.<fingerprint>` / `mac.<fingerprint>`.
 */
private val PermissionPlace.e2eKey: String
    get() = when (this) {
        // Peers are keyed by fingerprint rather than by the display name used in their titles.
        PermissionPlace.ThisMac -> "thisMac"
        PermissionPlace.ThisPhone -> "thisPhone"
        PermissionPlace.ThisDevice -> "thisDevice"
        is PermissionPlace.Device -> "device.$fingerprint"
        is PermissionPlace.Mac -> "mac.$fingerprint"
    }

/**
 * Draws the expand-more chevron at a fixed 20dp, tinted with the secondary text color. Here it is
 * the trailing icon on the collapsed group row.
 */
@Composable
fun ExpandIcon(
    contentDescription: String?,
    modifier: Modifier = Modifier,
) {
    // size is chained after the caller's modifier, so any size the caller sets comes first and is
    // not dropped.
    androidx.compose.material3.Icon(
        painter = painterResource(DesignRes.drawable.ic_expand_more),
        contentDescription = contentDescription,
        modifier = modifier.size(20.dp),
        tint = LinkTheme.colors.text2,
    )
}

/*
 * Renders one row of the features list in Compose: it turns the row's item into a title, body and
 * icon, picks a subtitle, and may show a small fix button. describe maps each PermissionItem
 * variant to localized strings and a drawable. Mac and LinkedMac items delegate to describe on
 * their wrapped permission, and Feature items use getLabel and getIcon with an empty body. label
 * supplies the button text for each FixAction, and waitedFor supplies a ticking elapsed time while
 * a request is pending. A click only sends FixPermission with the row's item through onEvent, so
 * the caller owns every state change.
 */
/**
 * The live flag decides whether the fix button is enabled, but Mac and LinkedMac rows ignore it
 * and stay enabled even when live is false.
 */
@Composable
fun PermissionRowView(
    row: PermissionRow,
    onEvent: (FeaturesEvent) -> Unit,
    live: Boolean,
) {
    // The body may be an empty string, as it always is for Feature items, and the subtitle logic
    // below handles that case.
    val (title, body, icon) = row.item.describe()
    // This theme control height is used below to size the fix button so that it fits the row.
    val small = LinkTheme.density.smallControl
    // Priority is Waiting status, then failure, then body, and each one hides the rest. An empty
    // body becomes null, so a Feature row that has no failure gets no subtitle line at all.
    val subtitle: String? = when {
        // "Waiting <m:ss>" while the permission request is pending.
        row.status == PermissionStatus.Waiting -> stringResource(
            Res.string.permissions_waiting, waitedFor()
        )
        // This is reached only when the status is not Waiting, so a pending request hides any
        // earlier failure text.
        row.failure != null -> text(row.failure)
        else -> body.ifEmpty { null }
    }
    // The tag reads e2e:features.<item tag>.ready or .missing according to status.ready, so UI
    // tests can find the row and check its state. The trailing action appears when a fixAction
    // exists and either the row is not ready, or it is a Mac or LinkedMac row. Those rows keep
    // their button even when ready.
    ListRow(
        title = title, leading = { Icon(imageVector = vectorResource(icon), contentDescription = null) },
        modifier = Modifier.testTag("e2e:features.${row.item.e2eTag}.${if (row.status.ready) "ready" else "missing"}"),
        subtitle = subtitle, trailing = {
            // Hide the action for a row that is already fine on this end.
            val showAction = row.fixAction != null && (!row.status.ready || row.item is PermissionItem.Mac || row.item is PermissionItem.LinkedMac)
            if (showAction) {
                // Reading fixAction.label here depends on the showAction check above, which
                // already requires fixAction to be non-null.
                LinkButton(
                    action = row.fixAction.label,
                    variant = LinkButtonVariant.Primary,
                    size = LinkButtonSize.Small,
                    enabled = live || row.item is PermissionItem.Mac || row.item is PermissionItem.LinkedMac,
                    onClick = { onEvent(FeaturesEvent.Fix(row.item)) },
                    modifier = Modifier.height(small),
                )
            }
        })
}

// Elapsed time since first composition, formatted as m:ss.
@Composable
fun waitedFor(): String {
    // produceState starts at 0 and adds one after each one-second delay. Its coroutine belongs to
    // this call's place in the composition. When the Waiting subtitle leaves and later comes back,
    // the count restarts from 0.
    val seconds by produceState(0) {
        while (true) {
            delay(1000L)
            value += 1
        }
    }
    // Minutes are not capped and seconds are zero-padded. For example, 75 gives 75/60 = 1 and
    // 75%60 = 15, so "1:15". A value of 5 gives "0:05", and 3600 gives "60:00".
    return "${seconds / 60}:${(seconds % 60).toString().padStart(2, '0')}"
}

/**
 * This when is an expression, so it must cover every FixAction. A new action will not compile
 * until it has a label here.
 */
val FixAction.label: StringResource
    get() = when (this) {
        FixAction.OpenSystemSettings -> Res.string.permissions_open_settings
        FixAction.TurnOn -> Res.string.permissions_turn_on
        FixAction.Allow -> Res.string.permissions_allow
        FixAction.OnMac -> Res.string.permissions_fix_on_mac
    }

/**
 * This is composable because stringResource is. The result is (title, body, icon), which
 * PermissionRowView destructures in that order. Icons are shared between entries: ic_bell serves
 * DeviceNotifications, NotificationAccess and FullScreen, and ic_battery serves DeviceBattery and
 * Battery. The drawable alone therefore does not identify the permission.
 */
@Composable
fun PermissionItem.describe(): Triple<String, String, DrawableResource> = when (this) {
    is PermissionItem.Mac -> permission.describe()
    is PermissionItem.LinkedMac -> permission.describe()
    is PermissionItem.DeviceNotifications -> Triple(
        stringResource(Res.string.permissions_device_notifications),
        stringResource(Res.string.permissions_device_notifications_body),
        DesignSystemRes.drawable.ic_bell
    )
    is PermissionItem.DeviceBattery -> Triple(
        stringResource(Res.string.permissions_device_battery),
        stringResource(Res.string.permissions_device_battery_body),
        DesignSystemRes.drawable.ic_battery
    )
    is PermissionItem.Phone -> when (permission) {
        // Phone notifications use ic_bell_ring, not ic_bell, which keeps them visually apart from
        // the DeviceNotifications row.
        PhonePermission.Notifications -> Triple(
            stringResource(Res.string.permissions_notifications),
            stringResource(Res.string.permissions_notifications_body),
            DesignSystemRes.drawable.ic_bell_ring
        )
        PhonePermission.Microphone -> Triple(
            stringResource(Res.string.permissions_microphone),
            stringResource(Res.string.permissions_microphone_body),
            DesignSystemRes.drawable.ic_microphone
        )
        PhonePermission.Overlay -> Triple(
            stringResource(Res.string.permissions_overlay),
            stringResource(Res.string.permissions_overlay_body),
            DesignSystemRes.drawable.ic_float_window
        )
        PhonePermission.Keyboard -> Triple(
            stringResource(Res.string.permissions_keyboard),
            stringResource(Res.string.permissions_keyboard_body),
            DesignSystemRes.drawable.ic_keyboard
        )
        // Notification access shares ic_bell with DeviceNotifications but uses its own title and
        // body strings.
        PhonePermission.NotificationAccess -> Triple(
            stringResource(Res.string.permissions_notification_access),
            stringResource(Res.string.permissions_notification_access_body),
            DesignSystemRes.drawable.ic_bell
        )
        PhonePermission.Phone -> Triple(
            stringResource(Res.string.permissions_phone),
            stringResource(Res.string.permissions_phone_body),
            DesignSystemRes.drawable.ic_call
        )
        PhonePermission.Texts -> Triple(
            stringResource(Res.string.permissions_texts),
            stringResource(Res.string.permissions_texts_body),
            DesignSystemRes.drawable.ic_chat
        )
        PhonePermission.AllFiles -> Triple(
            stringResource(Res.string.permissions_all_files),
            stringResource(Res.string.permissions_all_files_body),
            DesignSystemRes.drawable.ic_folder
        )
        PhonePermission.Camera -> Triple(
            stringResource(Res.string.permissions_camera),
            stringResource(Res.string.permissions_camera_body),
            DesignSystemRes.drawable.ic_camera
        )
        PhonePermission.ScreenSharing -> Triple(
            stringResource(Res.string.permissions_screen_sharing),
            stringResource(Res.string.permissions_screen_sharing_body),
            DesignSystemRes.drawable.ic_mirror
        )
        // Phone Accessibility takes its title and body from the permissions_device_accessibility
        // strings, not from a phone-specific pair.
        PhonePermission.Accessibility -> Triple(
            stringResource(Res.string.permissions_device_accessibility),
            stringResource(Res.string.permissions_device_accessibility_body),
            DesignSystemRes.drawable.ic_device
        )
        // Phone Battery uses the permissions_battery strings, which differ from DeviceBattery's,
        // even though both use ic_battery.
        PhonePermission.Battery -> Triple(
            stringResource(Res.string.permissions_battery),
            stringResource(Res.string.permissions_battery_body),
            DesignSystemRes.drawable.ic_battery
        )
        // FullScreen has no dedicated icon and reuses ic_bell, so only its title and body set it
        // apart from the notification rows.
        PhonePermission.FullScreen -> Triple(
            stringResource(Res.string.permissions_full_screen),
            stringResource(Res.string.permissions_full_screen_body),
            DesignSystemRes.drawable.ic_bell
        )
        PhonePermission.DoNotDisturb -> Triple(
            stringResource(Res.string.permissions_do_not_disturb),
            stringResource(Res.string.permissions_do_not_disturb_body),
            DesignSystemRes.drawable.ic_moon
        )
        // Bluetooth is shown with ic_headphones. This is the last PhonePermission branch, and this
        // inner when is an expression too, so a new PhonePermission needs a branch here before it
        // compiles.
        PhonePermission.Bluetooth -> Triple(
            stringResource(Res.string.permissions_bluetooth),
            stringResource(Res.string.permissions_bluetooth_body),
            DesignSystemRes.drawable.ic_headphones
        )
    }
    is PermissionItem.Feature -> Triple(
        feature.label,
        "",
        getIcon(feature)
    )
}

/*
 * Turns each Mac permission into the localized title, body text and icon shown for it, and builds
 * fixed FeaturesUiState samples that cover different mixes of permission statuses. Each sample is
 * a list of PermissionGroup values, and each group pairs a PermissionPlace with the PermissionRow
 * entries for that place. A row holds a PermissionItem, a PermissionStatus and, for some device
 * features, the DevicePermission it needs. Only describe reads resources: it calls stringResource,
 * which is composable, so it must run inside composition, while the sample builders are plain
 * functions.
 */
// Resolves the title, body and icon shown for a Mac permission.
@Composable
fun MacPermission.describe(): Triple<String, String, DrawableResource> = when (this) {
    // The when picks the string and drawable resource keys, and the trailing let then resolves
    // only the two strings, so the icon is returned as an unresolved DrawableResource. Because the
    // when is an expression with no else branch, the compiler forces a branch for every
    // MacPermission, so a new entry will not build until it gets a branch here.
    MacPermission.ScreenRecording -> Triple(
        Res.string.permissions_screen_recording,
        Res.string.permissions_screen_recording_features,
        DesignResources.drawable.ic_displays,
    )
    // Accessibility reuses the generic device icon rather than an icon of its own.
    MacPermission.Accessibility -> Triple(
        Res.string.permissions_mac_accessibility,
        Res.string.permissions_mac_accessibility_body,
        DesignResources.drawable.ic_device,
    )
    // Notifications maps to the bell icon and its own title and body keys.
    MacPermission.Notifications -> Triple(
        Res.string.permissions_mac_notifications,
        Res.string.permissions_mac_notifications_body,
        DesignResources.drawable.ic_bell,
    )
    // CameraExtension shares ic_camera with the Camera branch below, so these two rows differ only
    // in their text.
    MacPermission.CameraExtension -> Triple(
        Res.string.permissions_camera_extension,
        Res.string.permissions_camera_extension_body,
        DesignResources.drawable.ic_camera,
    )
    // Finder is shown with the folder icon.
    MacPermission.Finder -> Triple(
        Res.string.permissions_finder,
        Res.string.permissions_finder_body,
        DesignResources.drawable.ic_folder,
    )
    // Microphone follows the same permissions_mac_ title and body key pattern as most branches
    // here.
    MacPermission.Microphone -> Triple(
        Res.string.permissions_mac_microphone,
        Res.string.permissions_mac_microphone_body,
        DesignResources.drawable.ic_microphone,
    )
    // Camera uses the same drawable as CameraExtension.
    MacPermission.Camera -> Triple(
        Res.string.permissions_mac_camera,
        Res.string.permissions_mac_camera_body,
        DesignResources.drawable.ic_camera,
    )
    // Bluetooth is shown with the headphones icon.
    MacPermission.Bluetooth -> Triple(
        Res.string.permissions_mac_bluetooth,
        Res.string.permissions_mac_bluetooth_body,
        DesignResources.drawable.ic_headphones,
    )
    // Focus is the last branch, and the destructuring in the let below unpacks its result the same
    // way as every other branch.
    MacPermission.Focus -> Triple(
        Res.string.permissions_mac_focus,
        Res.string.permissions_mac_focus_body,
        DesignResources.drawable.ic_moon,
    )
}.let { (title, body, icon) ->
    Triple(stringResource(title), stringResource(body), icon)
}

/**
 * Builds a mixed state with four groups. This Mac lists all nine permissions with Allowed and Fix
 * statuses, where Fix carries the action to offer. The current device, pixel, mixes Ask, EachTime,
 * Allowed and Waiting, and two of its rows name the DevicePermission they need. A second device
 * has two rows, and a third has an empty row list. Every device item repeats its group's id
 * string, "pixel" or "tab", so rows and places share one key.
 */
fun sampleFeatures() = FeaturesUiState(
    listOf(
        PermissionGroup(
            PermissionPlace.ThisMac,
            listOf(
                PermissionRow(PermissionItem.Mac(MacPermission.ScreenRecording), PermissionStatus.Allowed),
                PermissionRow(
                    PermissionItem.Mac(MacPermission.Accessibility),
                    PermissionStatus.Fix(FixAction.OpenSystemSettings),
                ),
                PermissionRow(PermissionItem.Mac(MacPermission.Notifications), PermissionStatus.Allowed),
                PermissionRow(
                    PermissionItem.Mac(MacPermission.CameraExtension),
                    PermissionStatus.Fix(FixAction.TurnOn),
                ),
                PermissionRow(PermissionItem.Mac(MacPermission.Finder), PermissionStatus.Allowed),
                PermissionRow(PermissionItem.Mac(MacPermission.Microphone), PermissionStatus.Allowed),
                PermissionRow(PermissionItem.Mac(MacPermission.Camera), PermissionStatus.Fix(FixAction.Allow)),
                PermissionRow(PermissionItem.Mac(MacPermission.Bluetooth), PermissionStatus.Allowed),
                PermissionRow(
                    PermissionItem.Mac(MacPermission.Focus),
                    PermissionStatus.Fix(FixAction.OpenSystemSettings),
                ),
            ),
        ),
        PermissionGroup(
            PermissionPlace.Device("pixel", "Pixel 10 Pro Fold", isThisDevice = true),
            listOf(
                PermissionRow(PermissionItem.DeviceNotifications("pixel"), PermissionStatus.Ask),
                PermissionRow(PermissionItem.DeviceBattery("pixel"), PermissionStatus.Ask),
                PermissionRow(PermissionItem.Feature("pixel", DeviceFeature.Mirror), PermissionStatus.EachTime),
                PermissionRow(PermissionItem.Feature("pixel", DeviceFeature.Camera), PermissionStatus.Allowed),
                PermissionRow(
                    PermissionItem.Feature("pixel", DeviceFeature.Files),
                    PermissionStatus.Ask,
                    needs = DevicePermission.AllFiles,
                ),
                PermissionRow(PermissionItem.Feature("pixel", DeviceFeature.Notifications), PermissionStatus.Allowed),
                PermissionRow(
                    PermissionItem.Feature("pixel", DeviceFeature.Input),
                    PermissionStatus.Waiting,
                    needs = DevicePermission.Accessibility,
                ),
            ),
        ),
        PermissionGroup(
            PermissionPlace.Device("tab", "Galaxy Tab S7", isThisDevice = false),
            listOf(
                PermissionRow(PermissionItem.Feature("tab", DeviceFeature.Extend), PermissionStatus.Allowed),
                PermissionRow(PermissionItem.Feature("tab", DeviceFeature.Files), PermissionStatus.Ask),
            ),
        ),
        // A device without any permission rows.
        PermissionGroup(
            PermissionPlace.Device("tab2", "Galaxy Tab A7", isThisDevice = false),
            emptyList(),
        ),
    ),
)

/**
 * Builds the fully granted state: every Mac permission is Allowed, and the current device grants
 * everything. The exception is Mirror, which is EachTime, so EachTime counts alongside Allowed in
 * this state. A second device with no rows is included as well.
 */
fun sampleAllSetFeatures() = FeaturesUiState(
    listOf(
        PermissionGroup(PermissionPlace.ThisMac, MacPermission.entries.map {
            // Mapping over MacPermission.entries keeps declaration order and picks up any new
            // entry with no edit here.
            PermissionRow(PermissionItem.Mac(it), PermissionStatus.Allowed)
        }),
        PermissionGroup(
            PermissionPlace.Device("pixel", "Pixel 10 Pro Fold", isThisDevice = true),
            listOf(
                PermissionRow(PermissionItem.DeviceNotifications("pixel"), PermissionStatus.Allowed),
                PermissionRow(PermissionItem.DeviceBattery("pixel"), PermissionStatus.Allowed),
            ) + listOf(
                DeviceFeature.Mirror,
                DeviceFeature.Camera,
                DeviceFeature.Files,
                DeviceFeature.Notifications,
                DeviceFeature.Input,
            ).map {
                // The five features map to rows in list order, so Mirror gets EachTime and the
                // other four, for example Files, get Allowed.
                PermissionRow(
                    PermissionItem.Feature("pixel", it),
                    if (it == DeviceFeature.Mirror) PermissionStatus.EachTime else PermissionStatus.Allowed,
                )
            },
        ),
        // A device without any permission rows.
        PermissionGroup(
            PermissionPlace.Device("sidekick", "Sidekick", isThisDevice = false),
            emptyList(),
        ),
    ),
)

// This Mac is ready, but a paired phone still has pending grants.
fun sampleMacReadyFeatures() = FeaturesUiState(
    listOf(
        PermissionGroup(PermissionPlace.ThisMac, MacPermission.entries.map {
            // The Mac group is built the same way as in sampleAllSetFeatures, so it differs from
            // that state only in the device group.
            PermissionRow(PermissionItem.Mac(it), PermissionStatus.Allowed)
        }),
        PermissionGroup(
            PermissionPlace.Device("pixel", "Pixel 10 Pro Fold", isThisDevice = true),
            listOf(
                PermissionRow(PermissionItem.DeviceNotifications("pixel"), PermissionStatus.Ask),
                PermissionRow(PermissionItem.DeviceBattery("pixel"), PermissionStatus.Waiting),
            ) + listOf(
                DeviceFeature.Mirror,
                DeviceFeature.Camera,
                DeviceFeature.Files,
                DeviceFeature.Notifications,
                DeviceFeature.Input,
            ).map {
                // All five features are Allowed here, even Mirror, so the pending work comes only
                // from the Ask notifications row and the Waiting battery row above.
                PermissionRow(PermissionItem.Feature("pixel", it), PermissionStatus.Allowed)
            },
        ),
        PermissionGroup(
            PermissionPlace.Device("sidekick", "Sidekick", isThisDevice = false),
            emptyList(),
        ),
    ),
)

// This phone with a paired Mac whose first permissions are all Allowed.
fun sampleDeviceAllSetFeatures() = FeaturesUiState(
    listOf(
        PermissionGroup(PermissionPlace.ThisPhone, PhonePermission.entries.map {
            // Seen from the phone side, the current place is ThisPhone, and every PhonePermission
            // entry gets a row in declaration order.
            PermissionRow(
                PermissionItem.Phone(it),
                // Screen sharing is granted each time.
                if (it == PhonePermission.ScreenSharing) PermissionStatus.EachTime
                else PermissionStatus.Allowed,
            )
        }),
        PermissionGroup(
            PermissionPlace.Mac("mbp", "MacBook Pro"),
            MacPermission.entries.take(5).map {
                // take(5) keeps the first five declared MacPermission entries, or all of them if
                // there are fewer. Each LinkedMac item repeats the Mac place id "mbp".
                PermissionRow(PermissionItem.LinkedMac("mbp", it), PermissionStatus.Allowed)
            },
        ),
    ),
)

/*
 * Shows one card per permission group for a place and a switch row for each permission in it. A
 * fully granted place can shrink to a single tappable summary row. Otherwise the card lists its
 * permission rows, headed by a status message when the place is offline or has no rows.
 * PermissionGroupCard keeps only a local expanded flag and passes each row to PermissionRowView,
 * along with whether the place is online. All changes leave through the onEvent callback, and
 * cards share no state.
 */
@Composable
private fun PermissionGroupCard(
    group: PermissionGroup,
    onEvent: (FeaturesEvent) -> Unit,
    expandAll: Boolean,
) {
    val colors = LinkTheme.colors
    val place = group.place
    // complete decides both whether the summary row can show and whether the hide-details row is
    // added. The expanded flag below reads expandAll only when the card first enters composition,
    // because remember has no key.
    val complete = group.allGranted
    // Each card owns its detail-rows toggle.
    var expanded by remember { mutableStateOf(expandAll) }

    GroupedCard {
        // A complete place collapses to a single all-set row until the user expands it.
        if (complete && !expanded) {
            ListRow(
                modifier = Modifier.testTag("e2e:features.allSet.${place.e2eKey}"),
                onClick = { expanded = true },
                leading = { IconAvatar(painterResource(place.icon)) },
                trailing = { ExpandIcon(contentDescription = stringResource(Res.string.features_group_expand)) },
                content = {
                    Text(text = group.place.title(), color = colors.success)
                },
            )
            // Returning here leaves the summary row as the card's only content.
            return@GroupedCard
        }
        Column {
            // With no rows, only this message row appears and the inner Column draws nothing. With
            // rows on an offline place, a last-known header and a divider come before them.
            if (group.rows.isEmpty()) {
                ListRow(stringResource(Res.string.permissions_offline))
            } else if (!place.online) {
                ListRow(stringResource(Res.string.permissions_last_known))
                RowDivider()
            }
            // Rows are dimmed while the place is offline.
            Column(modifier = if (place.online) Modifier else Modifier.alpha(LAST_KNOWN_ALPHA)) {
                // Dividers go only between rows, so three rows get two dividers.
                group.rows.forEachIndexed { index, row ->
                    if (index > 0) RowDivider()
                    // Passing place.online as live disables every switch while the place is
                    // offline, so these rows send no events.
                    PermissionRowView(row, onEvent, live = place.online)
                }
            }

            // Lets a complete place collapse back to its all-set row.
            if (complete) {
                RowDivider()
                ListRow(
                    headline = stringResource(Res.string.permissions_hide_details),
                    onClick = { expanded = false },
                    trailing = { ExpandIcon(contentDescription = null, modifier = Modifier.rotate(180f)) },
                )
            }
        }
    }
}

/*
 * Picks the trailing control for one permission row, and shows the features page filled with
 * sample data. The row helper chooses one widget from the row's status. When the row is not live,
 * it shows only an allowed or not-allowed chip. Otherwise, own items that are allowed or fixable
 * get a switch, and other statuses map to chips or pill buttons that send FeaturesEvent values
 * through onEvent.
 */
@Composable
private fun permissionRowView(row: PermissionRow, live: Boolean, onEvent: (FeaturesEvent) -> Unit, title: String, small: Dp) {
    // The first matching branch wins, so order matters: the live check comes first, and the
    // own-item switch comes before the plain Allowed chip, so an own Allowed item gets a switch
    // rather than a chip.
    when {
        // Not live, only status.ready decides the chip, so Waiting, Ask or Fix details are not
        // shown.
        !live -> if (row.status.ready) {
            Chip(stringResource(Res.string.permissions_allowed), style = ChipStyle.Success)
        } else {
            Chip(stringResource(Res.string.permissions_not_allowed))
        }
        // The device's own permissions can be switched directly from the row.
        row.item.own && row.status.let { it == PermissionStatus.Allowed || it is PermissionStatus.Fix } -> {
            // A Fix status shows the switch off; turning it on sends Fix, turning it off sends
            // Revoke.
            val allowed = row.status == PermissionStatus.Allowed
            InlineSwitch(
                checked = allowed,
                onCheckedChange = { on -> onEvent(if (on) FeaturesEvent.Fix(row.item) else FeaturesEvent.TurnOff(row.item)) },
                title = title,
            )
        }
        row.status == PermissionStatus.Allowed -> Chip(stringResource(Res.string.permissions_allowed), style = ChipStyle.Success)
        row.status == PermissionStatus.EachTime -> Chip(stringResource(Res.string.permissions_each_time), style = ChipStyle.Primary)
        row.status == PermissionStatus.InUse -> Chip(stringResource(Res.string.permissions_in_use))
        row.status == PermissionStatus.Waiting -> PillButton(
            text = stringResource(Res.string.action_cancel),
            onClick = { onEvent(FeaturesEvent.Cancel(row.item)) },
            style = PillStyle.Quiet,
            height = small,
        )
        // Ask sends the same Fix event as a Fix status; only the label differs.
        row.status == PermissionStatus.Ask -> PillButton(
            text = stringResource(Res.string.permissions_ask_on_device),
            onClick = { onEvent(FeaturesEvent.Fix(row.item)) },
            style = PillStyle.Tonal,
            height = small,
        )
        else -> {
            val status = row.status
            // The local val lets status smart-cast to Fix so its action can be read; any other
            // unmatched status throws during composition.
            if (status !is PermissionStatus.Fix) throw NoWhenBranchMatchedException()
            PillButton(
                text = stringResource(status.action.label),
                onClick = { onEvent(FeaturesEvent.Fix(row.item)) },
                style = PillStyle.Tonal,
                height = small,
            )
        }
    }
}

@Composable
private fun BoxScope.featuresOnContent(view: FeaturesView, cards: FeatureCardsUiState?) {
    // Events are ignored here, since onEvent is an empty lambda.
    val state = sampleDeviceEveryFeature()
    FeaturesPage(
        state = state,
        onEvent = {},
        modifier = Modifier.verticalScroll(rememberScrollState()).padding(LinkTheme.spacing.s4),
        initialView = view,
        cards = cards,
    )
}

/*
 * Builds fixed FeaturesUiState samples and renders FeaturesPage with them inside LinkTheme for
 * Compose previews. Each preview changes one input: the theme density, the sample state, the
 * device list, the mapping or the hint flag. A sample state is a list of PermissionGroup values,
 * each tied to a PermissionPlace. Every PermissionRow pairs a PermissionItem with a
 * PermissionStatus, and a Fix status carries the FixAction to offer. Mac rows use the same id
 * "mbp" as the Mac place of their group.
 */
@Composable
@Preview
private fun FeaturesPagePhoneEveryPermissionPreview() {
    // Uses the default LinkTheme density with hints on, and shows every PhonePermission once plus
    // a Mac group.
    LinkTheme { FeaturesPage(state = sampleDeviceEveryFeature(), onEvent = {}) }
}

@Composable
@Preview
private fun FeaturesPageTvPreview() {
    // Touch density with hints off, using the single ThisDevice group rather than a ThisPhone
    // group.
    LinkTheme(density = LinkDensity.Touch) { FeaturesPage(state = sampleTvFeatures(), onEvent = {}) }
}

@Composable
@Preview
private fun FeaturesPagePreview() {
    LinkTheme(density = LinkDensity.Pointer) { FeaturesPage(state = sampleDeviceFeatures(), onEvent = {}) }
}

@Composable
@Preview
private fun FeaturesPageByPermissionPreview() {
    LinkTheme(density = LinkDensity.Pointer) {
        // The Remote device id "mbp" is the same id used by the Mac group and the LinkedMac rows
        // in sampleDeviceFeatures.
        FeaturesPage(
            state = sampleDeviceFeatures(),
            onEvent = {},
            initialView = FeaturesView.ByPermission,
        )
    }
}

@Composable
@Preview
private fun FeaturesPageReadyOpenPreview() {
    LinkTheme(density = LinkDensity.Pointer) {
        FeaturesPage(
            state = sampleAllSetFeatures(),
            onEvent = {},
            expandAll = true,
        )
    }
}

@Composable
@Preview
private fun FeaturesPagePhoneByPermissionPreview() {
    // Same state and ByPermission mapping as the Pointer preview above, but with the default
    // density and no devices argument.
    LinkTheme { FeaturesPage(state = sampleDeviceFeatures(), onEvent = {}, initialView = FeaturesView.ByPermission) }
}

/** A linked iPhone whose notifications and screen stand in [status], beside this Mac. */
private fun sampleIphoneFeatures(status: PermissionStatus) = FeaturesUiState(
    listOf(
        PermissionGroup(PermissionPlace.ThisMac, MacPermission.entries.map {
            PermissionRow(PermissionItem.Mac(it), PermissionStatus.Allowed)
        }),
        PermissionGroup(
            PermissionPlace.Device("iphone", "iPhone"),
            listOf(
                PermissionRow(PermissionItem.DeviceNotifications("iphone"), status),
                PermissionRow(PermissionItem.Feature("iphone", DeviceFeature.Mirror), status),
            ),
        ),
    ),
)

@Composable
@Preview
private fun FeaturesPageIphoneAskPreview() {
    // The four iPhone previews differ only in the status passed to sampleIphoneFeatures: asked,
    // turned off, allowed and refused in Settings.
    LinkTheme { FeaturesPage(state = sampleIphoneFeatures(PermissionStatus.Ask), onEvent = {}) }
}

@Composable
@Preview
private fun FeaturesPageIphoneOffPreview() {
    LinkTheme { FeaturesPage(state = sampleIphoneFeatures(PermissionStatus.Fix(FixAction.TurnOn)), onEvent = {}) }
}

@Composable
@Preview
private fun FeaturesPageIphoneReadyPreview() {
    LinkTheme { FeaturesPage(state = sampleIphoneFeatures(PermissionStatus.Allowed), onEvent = {}) }
}

@Composable
@Preview
private fun FeaturesPageIphoneDeniedPreview() {
    LinkTheme { FeaturesPage(state = sampleIphoneFeatures(PermissionStatus.Fix(FixAction.OpenSystemSettings)), onEvent = {}) }
}

@Composable
@Preview
private fun FeaturesPageNothingLinkedPreview() {
    // An empty groups list covers the case where nothing is linked.
    LinkTheme { FeaturesPage(state = FeaturesUiState(groups = emptyList()), onEvent = {}) }
}

/**
 * The phone group mixes Allowed, EachTime and Fix(Allow) rows. In the Mac group, only
 * CameraExtension needs fixing, and its FixAction is OnMac instead of Allow.
 */
fun sampleDeviceFeatures(): FeaturesUiState = FeaturesUiState(
    groups = listOf(
        PermissionGroup(
            place = PermissionPlace.ThisPhone,
            rows = listOf(
                PermissionRow(PermissionItem.Phone(PhonePermission.NotificationAccess), PermissionStatus.Allowed),
                PermissionRow(PermissionItem.Phone(PhonePermission.Camera), PermissionStatus.Fix(FixAction.Allow)),
                PermissionRow(PermissionItem.Phone(PhonePermission.ScreenSharing), PermissionStatus.EachTime),
                PermissionRow(PermissionItem.Phone(PhonePermission.Battery), PermissionStatus.Fix(FixAction.Allow)),
            ),
        ),
        PermissionGroup(
            place = PermissionPlace.Mac("mbp", "MacBook Pro"),
            rows = listOf(
                PermissionRow(PermissionItem.LinkedMac("mbp", MacPermission.ScreenRecording), PermissionStatus.Allowed),
                PermissionRow(PermissionItem.LinkedMac("mbp", MacPermission.Accessibility), PermissionStatus.Allowed),
                PermissionRow(PermissionItem.LinkedMac("mbp", MacPermission.CameraExtension), PermissionStatus.Fix(FixAction.OnMac)),
            ),
        ),
    ),
)

// TV: a single this-device group.
fun sampleTvFeatures(): FeaturesUiState = FeaturesUiState(
    groups = listOf(
        PermissionGroup(
            place = PermissionPlace.ThisDevice,
            rows = listOf(
                PermissionRow(PermissionItem.Phone(PhonePermission.NotificationAccess), PermissionStatus.Fix(FixAction.TurnOn)),
                PermissionRow(PermissionItem.Phone(PhonePermission.AllFiles), PermissionStatus.Allowed),
                PermissionRow(PermissionItem.Phone(PhonePermission.ScreenSharing), PermissionStatus.EachTime),
                PermissionRow(PermissionItem.Phone(PhonePermission.Accessibility), PermissionStatus.Fix(FixAction.TurnOn)),
            ),
        ),
    ),
)

// Every PhonePermission once (this-phone scope), each with a representative status.
fun sampleDeviceEveryFeature(): FeaturesUiState = FeaturesUiState(
    groups = listOf(
        PermissionGroup(
            place = PermissionPlace.ThisPhone,
            rows = PhonePermission.entries.map { permission ->
                val status = when (permission) {
                    // Named cases take their status here, and any other entry falls to else. For
                    // example, Camera is not named, so it gets Allowed here, while
                    // sampleDeviceFeatures gives it Fix(Allow).
                    PhonePermission.Microphone, PhonePermission.Texts -> PermissionStatus.Fix(FixAction.Allow)
                    // TurnOn is the action for these two permissions; Microphone and Texts get
                    // Allow instead.
                    PhonePermission.Overlay, PhonePermission.Keyboard -> PermissionStatus.Fix(FixAction.TurnOn)
                    PhonePermission.ScreenSharing -> PermissionStatus.EachTime
                    else -> PermissionStatus.Allowed
                }
                // map keeps the order of PhonePermission.entries, so the rows follow the enum
                // declaration order, with one row per entry.
                PermissionRow(PermissionItem.Phone(permission), status)
            },
        ),
        // Linked Mac group: the first five Mac permissions, all allowed.
        PermissionGroup(
            place = PermissionPlace.Mac("mbp", "MacBook Pro"),
            rows = MacPermission.entries.take(5).map { PermissionRow(PermissionItem.LinkedMac("mbp", it), PermissionStatus.Allowed) },
        ),
    ),
)

/*
 * Renders FeaturesPage in fixed states for the IDE preview, always inside LinkTheme, either with
 * LinkDensity.Pointer or with the theme's default density. Most previews pass no-op callbacks, so
 * the page cannot change what it shows. FeaturesOn turns a FeaturesView into a FeaturesState and
 * places the page in PreviewOnScreen at one of the PreviewScreen sizes. Only the cards preview
 * keeps state, so its toggles update the cards on screen.
 */
// Preview composables for the features page, and FeaturesOn, which shows the page
// with optional feature cards on a preview screen.
@Preview
@Composable
private fun FeaturesPageAllSetPreview() {
    LinkTheme(LinkDensity.Pointer) {
        FeaturesPage(
            state = sampleAllSetFeatures(),
            onEvent = {},
        )
    }
}

@Preview
@Composable
private fun FeaturesPageAllSetDetailsPreview() {
    LinkTheme(LinkDensity.Pointer) {
        FeaturesPage(
            state = sampleAllSetFeatures(),
            onEvent = {},
            expandAll = true,
        )
    }
}

@Preview
@Composable
private fun FeaturesPageMacReadyPreview() {
    LinkTheme(LinkDensity.Pointer) {
        FeaturesPage(
            state = sampleMacReadyFeatures(),
            onEvent = {},
        )
    }
}

@Preview
@Composable
private fun FeaturesPagePhoneAllSetPreview() {
    // LinkTheme is called here with no density argument, so the phone previews use its default
    // density instead of Pointer.
    LinkTheme {
        FeaturesPage(
            state = sampleAllSetFeatures(),
            onEvent = {},
        )
    }
}

@Preview
@Composable
private fun FeaturesPagePhoneBatteryPreview() {
    LinkTheme {
        FeaturesPage(
            state = sampleDeviceAllSetFeatures(),
            onEvent = {},
            initialView = FeaturesView.ByPermission,
        )
    }
}

@Composable
private fun FeaturesOn(
    screen: PreviewScreen,
    view: FeaturesView? = FeaturesView.ByFeature,
    cards: FeatureCardsUiState? = null,
) {
    PreviewOnScreen(screen = screen) {
        FeaturesPage(
            state = sampleFeatures(),
            onEvent = {},
            initialView = view ?: FeaturesView.ByFeature,
            cards = cards,
        )
    }
}

/**
 * ByPermission fills the view parameter by position, and cards stays null.
 */
@Preview @Composable private fun FeaturesByPermissionOnSmallPhonePreview() =
    FeaturesOn(PreviewScreen.SmallPhone, FeaturesView.ByPermission)

/**
 * Both defaults apply, giving the ByFeature state with no feature cards.
 */
@Preview @Composable private fun FeaturesOnSmallPhonePreview() =
    FeaturesOn(PreviewScreen.SmallPhone)

@Preview @Composable private fun FeaturesOnPhoneLandscapePreview() =
    FeaturesOn(PreviewScreen.PhoneLandscape)

@Preview @Composable private fun FeaturesOnFoldCoverPreview() =
    FeaturesOn(PreviewScreen.FoldCover)

@Preview @Composable private fun FeaturesOnFoldInnerPreview() =
    FeaturesOn(PreviewScreen.FoldInner)

/**
 * Passing cards by name skips view, so these previews keep the default ByFeature state.
 */
@Preview @Composable private fun FeaturesWithCardsOnSmallPhonePreview() =
    FeaturesOn(PreviewScreen.SmallPhone, cards = sampleFeatureCards())

@Preview @Composable private fun FeaturesWithCardsOnPhoneLandscapePreview() =
    FeaturesOn(PreviewScreen.PhoneLandscape, cards = sampleFeatureCards())

@Preview @Composable private fun FeaturesWithCardsOnFoldInnerPreview() =
    FeaturesOn(PreviewScreen.FoldInner, cards = sampleFeatureCards())

@Preview
@Composable
private fun FeaturesPageWithCardsPreview() {
    LinkTheme(LinkDensity.Pointer) {
        // remember keeps the list across recompositions, and each assignment to cards recomposes
        // the page.
        val cards by remember { mutableStateOf(sampleFeatureCards()) }
        FeaturesPage(
            state = sampleFeatures(),
            onEvent = {},
            cards = cards,
        )
    }
}

/*
 * Provides two previews that render FeaturesPage at pointer and touch density with a default
 * FeaturesUiState and ignored events, plus the pieces the page builds on. No-op sinks swallow
 * ring, card and permission-card events. Helpers write and read the selected FeaturesView held in
 * a Compose MutableState. The hero's trailing "Fix" pill turns a permission row into a
 * FeaturesEvent.Fix.
 */
/**
 * Preview of the features page with pointer density.
 */
@Preview
@Composable
private fun FeaturesPageWithDrawerPreview() {
    // Pointer density with the page's default arguments, so no permission list is passed.
    LinkTheme(density = LinkDensity.Pointer) {
        FeaturesPage(
            state = FeaturesUiState(),
            onEvent = {  },
            modifier = Modifier.fillMaxSize(),
        )
    }
}

/**
 * Preview of the features page with link permissions and touch density.
 */
@Preview
@Composable
private fun FeaturesPageWithLinkPermissionsPreview() {
    // Touch density with an explicitly empty permission list, so the permission path runs with
    // zero rows.
    LinkTheme(density = LinkDensity.Touch) {
        FeaturesPage(
            state = FeaturesUiState(),
            onEvent = {  },
            modifier = Modifier.fillMaxSize(),
            linkPermissions = emptyList(),
        )
    }
}

/** No-op sink for [RingThisDeviceEvent]. */
private fun featuresPageRingEventIgnored(event: RingThisDeviceEvent) = Unit

/** No-op sink for [FeatureCardsEvent]. */
private fun featuresPageCardsEventIgnored(event: FeatureCardsEvent) = Unit

/** No-op sink for [LinkPermissionCardEvent]. */
private fun featuresPageLinkPermissionEventIgnored(event: LinkPermissionCardEvent) = Unit

/** Selects the [FeaturesView] at [index] in [FeaturesView.entries]. */
private fun featuresPageSelectView(
    viewState: MutableState<FeaturesView>,
    index: Int,
) {
    // The index must lie in 0 until FeaturesView.entries.size or this throws
    // IndexOutOfBoundsException; index 0 picks the first declared view.
    viewState.setFeaturesPageView(FeaturesView.entries[index])
}

/** Reads the currently selected [FeaturesView]. */
private fun featuresPageView(
    viewState: MutableState<FeaturesView>,
): FeaturesView = viewState.value

/**
 * Writing the state's value makes Compose recompose whatever reads it, such as featuresPageView.
 */
private fun MutableState<FeaturesView>.setFeaturesPageView(view: FeaturesView) {
    value = view
}

/**
 * The trailing action on the Features hero — a test-tagged "Fix" pill shown when [fix] is
 * non-null, or nothing otherwise. Tapping it sends [FeaturesEvent.Fix] for the row's item.
 *
 * @param fix the permission row to fix, or `null` for no button.
 * @param onEvent receives the fix event.
 */
@Composable
private fun featuresHeroFixContent(fix: PermissionRow?, onEvent: (FeaturesEvent) -> Unit) {
    // A null row returns at once, so no label is read and no button is emitted.
    val fixRowKeyed = fix ?: return
    val label = stringResource(Res.string.permissions_fix)
    // Keyed on onEvent and the row, the click lambda is reused across recompositions and rebuilt
    // only when either changes, so it never sends a stale row's item.
    val tapFix = remember(onEvent, fixRowKeyed) {
        { onEvent(FeaturesEvent.Fix(fixRowKeyed.item)) }
    }
    PillButton(
        label = label,
        onClick = tapFix,
        modifier = Modifier.testTag("e2e:features.fix"),
        style = PillStyle.Primary,
    )
}

/*
 * Builds the header of a features screen and the pieces of a permission group whose permissions
 * are all granted. The header shows a progress ring for ready out of total, then a title and
 * summary, and places a fix button according to the available width. The group pieces are a
 * success-coloured icon avatar and a body with an "all set" line above the group's permission
 * titles.
 */
@Composable
internal fun featuresHeroContent(
    spacing: LinkSpacing,
    fix: PermissionRow?,
    onEvent: (FeaturesEvent) -> Unit,
    ready: Int,
    total: Int,
    summary: String,
) {
    // BoxWithConstraints supplies maxWidth, so the button's placement is decided during
    // composition from the space actually given.
    BoxWithConstraints {
        // On compact widths the fix button moves under the summary text.
        val fixBelow = WidthClass.of(maxWidth) == WidthClass.Compact
        // Wrapping the button in a lambda lets it be emitted from either spot; fixBelow and
        // !fixBelow are exclusive, so it appears exactly once, and a null fix is passed straight
        // through.
        val fixButton: @Composable () -> Unit = { featuresHeroFixContent(fix, onEvent) }
        Row(
            modifier = Modifier.padding(spacing.s5),
            horizontalArrangement = Arrangement.spacedBy(spacing.s5),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // ready and total feed the ring directly, for example 3 of 5 permissions.
            ProgressRing(ready, total, stringResource(Res.string.permissions_ready))
            // weight(1f) gives the text column whatever space the ring and any trailing button
            // leave, so the summary wraps instead of pushing the button out.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(spacing.s1),
            ) {
                FittedText(
                    stringResource(Res.string.settings_features),
                    style = MaterialTheme.typography.headlineSmall,
                )
                Text(summary, style = MaterialTheme.typography.bodyMedium)
                if (fixBelow) {
                    fixButton()
                }
            }
            // On wider layouts the button sits at the row's end, centred vertically with the ring.
            if (!fixBelow) {
                fixButton()
            }
        }
    }
}

@Composable
private fun permissionGroupAllSetLeading(place: PermissionPlace, colors: LinkColors) {
    // The success and successTint colours mark the group as complete, with the icon taken from
    // place.
    IconAvatar(
        icon = painterResource(place.icon),
        background = colors.successTint,
        foreground = colors.success,
    )
}

@Composable
private fun ColumnScope.permissionGroupAllSetContent(group: PermissionGroup, colors: LinkColors) {
    // The receiver requires a Column caller; under this line, rows titled A, B and C list as "A,
    // B, C", cut with an ellipsis after two lines.
    Text(
        stringResource(Res.string.permissions_all_set),
        style = MaterialTheme.typography.bodyLarge,
    )
    // Lists the titles of every permission in the group.
    Text(
        group.rows.map { it.item.describe().first }.joinToString(", "),
        color = colors.text2,
        overflow = TextOverflow.Ellipsis,
        maxLines = 2,
        style = MaterialTheme.typography.bodyMedium,
    )
}
