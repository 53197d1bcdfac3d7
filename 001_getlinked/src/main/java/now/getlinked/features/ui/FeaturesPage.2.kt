/*
 * Renders the permission and feature readiness screen pieces: a hero card with the ready summary
 * and one suggested fix, and one collapsible card per permission place. Each place maps to its own
 * icon, header text and e2e key. User actions leave these composables only as FeaturesEvent.Fix
 * values sent through the onEvent callback. A place group's expanded state is held locally per
 * place, while readiness comes from each row's status and the place's online flag.
 */
package now.getlinked.features.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.CardGroup
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.Res as DesignRes
import now.getlinked.designsystem.resources.ic_check
import now.getlinked.designsystem.resources.ic_device
import now.getlinked.designsystem.resources.ic_expand_more
import now.getlinked.designsystem.resources.ic_mac
import now.getlinked.designsystem.resources.ic_phone
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.features_all_set
import now.getlinked.ui.resources.features_grant
import now.getlinked.ui.resources.features_group_expand
import now.getlinked.ui.resources.features_next_fix
import now.getlinked.ui.resources.features_ready
import now.getlinked.ui.resources.features_ready_of
import now.getlinked.ui.resources.permissions_all_ready
import now.getlinked.ui.resources.permissions_all_set
import now.getlinked.ui.resources.permissions_all_set_summary
import now.getlinked.ui.resources.permissions_group_ready_hint
import now.getlinked.ui.resources.permissions_on_device
import now.getlinked.ui.resources.permissions_on_now
import now.getlinked.ui.resources.permissions_on_this_device
import now.getlinked.ui.resources.permissions_on_this_mac
import now.getlinked.ui.resources.permissions_on_this_phone
import now.getlinked.ui.resources.permissions_open_count
import now.getlinked.ui.resources.permissions_ready_count
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.pluralStringResource
import org.jetbrains.compose.resources.stringResource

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
            modifier = Modifier.padding(spacing.lg),
            verticalArrangement = Arrangement.spacedBy(spacing.sm),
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
                // A null blocks value becomes an empty string, so the line still reads as the
                // title followed by a colon.
                LinkText(
                    text = "${fix.title}: ${fix.blocks.orEmpty()}",
                    modifier = Modifier.fillMaxWidth(),
                    color = colors.onPrimaryContainer,
                )
                // The button sends the fix row's kind, the same Fix event that tapping a broken
                // row in a group card produces.
                LinkPrimaryButton(
                    text = stringResource(Res.string.features_grant),
                    onClick = { onEvent(FeaturesEvent.Fix(fix.kind)) },
                    modifier = Modifier.fillMaxWidth(),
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
 * One place group: its title plus its rows in a [CardGroup]. A group that is
 * online with all rows ready counts as complete; [expandAll] sets the initial
 * expanded state, kept per place.
 */
@Composable
private fun PermissionGroupCard(
    group: PermissionGroup,
    onEvent: (FeaturesEvent) -> Unit,
    expandAll: Boolean,
) {
    val place = group.place
    val colors = LinkTheme.colors
    // The isNotEmpty check is needed because all on an empty list is true, which would otherwise
    // mark a group with no rows as complete; an offline place is never complete.
    val complete = place.online && group.rows.isNotEmpty() && group.rows.all { it.status.ready }
    // The state is keyed by place, so it resets to expandAll when a different place is shown, but
    // a later change to expandAll does not reset a group that already has state.
    val expanded = remember(place) { mutableStateOf(expandAll) }
    CardGroup(title = place.title()) {
        // A complete, collapsed group shows a single success summary row instead of its rows, and
        // tapping that row sets expanded so the full list is drawn on the next composition.
        if (complete && !expanded.value) {
            CardGroupItem(
                leadingIcon = place.icon,
                leadingIconContainerColor = colors.successContainer,
                leadingIconContentColor = colors.onSuccessContainer,
                headline = {
                    LinkText(
                        text = stringResource(
                            if (place == PermissionPlace.ThisMac ||
                                place == PermissionPlace.ThisPhone
                            ) {
                                // Only the local Mac and phone say the features are on now;
                                // ThisDevice and every peer use the generic all-set text.
                                Res.string.permissions_on_now
                            } else {
                                Res.string.permissions_all_set
                            },
                        ),
                        style = LinkType.titleMedium,
                        color = colors.text1,
                    )
                },
                supporting = {
                    LinkText(
                        text = stringResource(Res.string.permissions_group_ready_hint),
                        style = LinkType.bodySmall,
                        color = colors.text2,
                    )
                },
                trailingContent = {
                    ExpandIcon(
                        contentDescription = stringResource(Res.string.features_group_expand),
                    )
                },
                onClick = { expanded.value = true },
                supportingMaxLines = 2,
            )
        } else {
            // This branch runs for incomplete groups and for complete groups the user has
            // expanded, drawing one item per row in order.
            group.rows.forEach { row ->
                // Status line only while the status is unknown and has a detail.
                val supporting: @Composable () -> Unit = {
                    val status = row.status
                    if (status is HealthStatus.Unknown && status.detail.isNotEmpty()) {
                        LinkText(
                            text = status.detail,
                            style = LinkType.bodySmall,
                            color = colors.text2,
                        )
                    }
                }
                // The online check comes first, so an offline place gives no row a click action
                // whatever its status. Broken and Unknown rows send a Fix, and so does an
                // AutoStart row even when it is ready. Every other row passes a null onClick.
                val action = when {
                    !place.online -> null
                    row.status is HealthStatus.Broken || row.status is HealthStatus.Unknown ->
                        fun() { onEvent(FeaturesEvent.Fix(row.kind)) }
                    row.kind == CapabilityKind.AutoStart ->
                        fun() { onEvent(FeaturesEvent.Fix(row.kind)) }
                    else -> null
                }
                // Only ready rows get the green check; other rows pass null as the leading icon.
                var leading: (@Composable () -> Unit)? = if (row.status.ready) {
                    {
                        Icon(
                            painter = painterResource(DesignRes.drawable.ic_check),
                            contentDescription = stringResource(Res.string.features_ready),
                            tint = colors.success,
                        )
                    }
                } else {
                    null
                }
                // The supporting lambda is passed for every row, but it draws nothing unless the
                // status is Unknown with a non-empty detail.
                CardGroupItem(
                    headline = {
                        LinkText(
                            text = row.title,
                            style = LinkType.titleMedium,
                            color = colors.text1,
                        )
                    },
                    leadingIcon = leading,
                    onClick = action,
                    supportingText = supporting,
                )
            }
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
