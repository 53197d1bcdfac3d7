/*
 * Picks the trailing control for one permission row, and shows the features page filled with
 * sample data. The row helper chooses one widget from the row's status. When the row is not live,
 * it shows only an allowed or not-allowed chip. Otherwise, own items that are allowed or fixable
 * get a switch, and other statuses map to chips or pill buttons that send FeaturesEvent values
 * through onEvent.
 */
package now.getlinked.features.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.Chip
import now.getlinked.designsystem.components.ChipStyle
import now.getlinked.designsystem.components.InlineSwitch
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.action_cancel
import now.getlinked.ui.resources.permissions_allowed
import now.getlinked.ui.resources.permissions_ask_on_device
import now.getlinked.ui.resources.permissions_each_time
import now.getlinked.ui.resources.permissions_in_use
import now.getlinked.ui.resources.permissions_not_allowed
import org.jetbrains.compose.resources.stringResource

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
                onCheckedChange = { on -> onEvent(if (on) FeaturesEvent.Fix(row.item) else FeaturesEvent.Revoke(row.item)) },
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
                text = stringResource(getLabel(status.action)),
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
        view = view,
        featureCards = cards,
    )
}
