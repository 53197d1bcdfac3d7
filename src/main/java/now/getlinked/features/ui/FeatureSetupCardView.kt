/*
 * Draws one feature setup card in Compose: art, title, an optional claim line, a full-width use
 * toggle and, when the feature needs them, rows for permissions and an app step. Everything shown
 * comes from the FeatureSetupCard passed in, and every user action goes out as a FeatureCardsEvent
 * through the single onEvent callback. The only local state is the remembered callback lambdas.
 * FeatureSetupCardView calls UseToggle and Needs; Needs calls PermissionRow and StepRow, and both
 * lay out through NeedRow with their own trailing control. The previews wrap sample cards in the
 * theme at a fixed width.
 */
package now.getlinked.features.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight

import now.getlinked.art.ui.LinkArtImage
import now.getlinked.designsystem.LinkDensity
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.focusRing
import now.getlinked.designsystem.components.ArtCard
import now.getlinked.designsystem.components.Chip
import now.getlinked.designsystem.components.ChipStyle
import now.getlinked.designsystem.components.IconAvatar
import now.getlinked.designsystem.components.InlineSwitch
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.components.RowDivider
import now.getlinked.designsystem.components.TonalSwitch
import now.getlinked.designsystem.components.Wallpaper
import now.getlinked.designsystem.components.loggedWith
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.Res as DesignRes
import now.getlinked.designsystem.resources.ic_camera
import now.getlinked.designsystem.resources.ic_lock
import now.getlinked.features.domain.FeatureState
import now.getlinked.features.domain.FeatureStep
import now.getlinked.ui.joinedForDisplay
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.feature_setup_locked
import now.getlinked.ui.resources.feature_setup_locked_camera
import now.getlinked.ui.resources.feature_setup_locked_pin
import now.getlinked.ui.resources.feature_setup_off
import now.getlinked.ui.resources.feature_setup_on
import now.getlinked.ui.resources.feature_setup_optional
import now.getlinked.ui.resources.feature_setup_permissions
import now.getlinked.ui.resources.feature_setup_use
import now.getlinked.ui.resources.feature_step_camera
import now.getlinked.ui.resources.feature_step_camera_action
import now.getlinked.ui.resources.feature_step_camera_body
import now.getlinked.ui.resources.feature_step_done
import now.getlinked.ui.resources.feature_step_pin
import now.getlinked.ui.resources.feature_step_pin_action
import now.getlinked.ui.resources.feature_step_pin_body

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.pluralStringResource
import org.jetbrains.compose.resources.stringResource
import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * One [FeatureSetupCard]: the feature's art in the slot, its name as title, an
 * optional claim line, and a **Use this** switch underneath. When the feature has
 * permissions or an app step, they are listed below the switch.
 */
@Composable
fun FeatureSetupCardView(
    card: FeatureSetupCard,
    onEvent: (FeatureCardsEvent) -> Unit,
    modifier: Modifier = Modifier,
    showLine: Boolean = true,
) {
    // The name is resolved once and passed to UseToggle, so the card title and the toggle label
    // always show the same text.
    val name = stringResource(card.feature.nameRes)
    // The test tag is built from card.feature.wire, and the toggle and rows below extend the same
    // prefix. When showLine is false, body is null and ArtCard gets no claim line; otherwise
    // card.feature.lineRes picks the line from card.uses.
    ArtCard(
        art = { LinkArtImage(card.feature.linkArt, modifier = Modifier.fillMaxSize()) },
        title = name,
        modifier = modifier.testTag("e2e:featureSetup.${card.feature.wire}"),
        body = if (showLine) stringResource(card.feature.lineRes(card.uses)) else null,
    ) {
        // The s3 spacing separates the toggle from the needs list, and the s1 horizontal padding
        // insets both from the card edge.
        Column(
            modifier = Modifier.padding(horizontal = LinkTheme.spacing.s1),
            verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s3),
        ) {
            UseToggle(card, name, onEvent)
            // The needs list shows only when there is a permission or an app step.
            if (card.permissions.isNotEmpty() || card.step != null) Needs(card, onEvent)
        }
    }
}

/**
 * **Use this**: the feature's on/off switch as a full-width toggle row. On, the row
 * fills with primaryContainer; a locked card shows a lock and cannot be toggled.
 */
@Composable
private fun UseToggle(card: FeatureSetupCard, name: String, onEvent: (FeatureCardsEvent) -> Unit) {
    val colors = LinkTheme.colors
    val locked = card.locked
    val on = card.usable
    val shape = LinkTheme.shapes.lg
    // The on state wins for both band and ink. Off and locked gives the well band with text2 ink;
    // off and unlocked gives the well band with onSurface ink.
    val band = if (on) colors.primaryContainer else colors.well
    val ink = if (on) colors.onPrimaryContainer else if (locked) colors.text2 else colors.onSurface
    // The branches are checked in order, so a missing permission count always outranks an undone
    // step. For example, missing = 2 picks the plural form for 2 and also inserts 2 as its
    // argument. The plain on or off text shows only when nothing is missing and no step is undone.
    val caption =
        when {
            card.missing > 0 ->
                pluralStringResource(Res.plurals.feature_setup_locked, card.missing, card.missing)
            // Permissions are in, but an app step is still undone.
            card.stepUndone -> stringResource(
                if (card.step == FeatureStep.CameraExtension) Res.string.feature_setup_locked_camera
                else Res.string.feature_setup_locked_pin
            )
            on -> stringResource(Res.string.feature_setup_on)
            else -> stringResource(Res.string.feature_setup_off)
        }
    // The lambda is remembered with onEvent and card as keys, so a new card value rebuilds it and
    // the captured feature stays current. It is then passed through loggedWith with the label
    // "switch".
    val onUseChanged = loggedWith(
        "switch",
        remember(onEvent, card) {
            { next: Boolean -> onEvent(FeatureCardsEvent.UseChanged(card.feature, next)) }
        },
    )
    // Modifier order matters here. focusRing and clip use the same shape before background, so the
    // band and the focus outline follow the same corners. toggleable sits outside the padding, so
    // the whole padded row responds to taps. heightIn comes after padding, so rowMin is the
    // minimum height of the content inside the padding. enabled = !locked makes a locked row
    // ignore taps, and Role.Switch describes the row as a switch to accessibility services.
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .testTag("e2e:featureSetup.${card.feature.wire}.use")
                .focusRing(shape)
                .clip(shape)
                .background(band)
                .toggleable(value = on, enabled = !locked, role = Role.Switch, onValueChange = onUseChanged)
                .padding(horizontal = LinkTheme.spacing.s4, vertical = LinkTheme.spacing.s3)
                .heightIn(min = LinkTheme.density.rowMin),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s3),
    ) {
        // The lock icon has no content description; the caption text beside it carries the locked
        // reason.
        if (locked) {
            Icon(
                painterResource(DesignRes.drawable.ic_lock),
                contentDescription = null,
                modifier = Modifier.size(LinkSizes.useLockIcon),
                tint = ink,
            )
        }
        // weight(1f) gives the text column all the remaining width, which pushes the switch to the
        // end of the row.
        Column(Modifier.weight(1f)) {
            Text(
                stringResource(Res.string.feature_setup_use, name),
                color = ink,
                style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold),
            )
            // The caption uses onPrimaryContainer on the filled band and text2 otherwise, even
            // when the row is locked.
            Text(
                caption,
                color = if (on) colors.onPrimaryContainer else colors.text2,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
        // The row itself handles the toggle; the switch only shows the state.
        TonalSwitch(checked = on, decorative = true)
    }
}

/**
 * The permissions the feature needs and, if any, the app step to finish.
 */
@Composable
private fun Needs(card: FeatureSetupCard, onEvent: (FeatureCardsEvent) -> Unit) {
    // The header is padded on its own; the rows below supply their own vertical padding through
    // NeedRow.
    Column {
        Text(
            stringResource(Res.string.feature_setup_permissions),
            modifier = Modifier.padding(horizontal = LinkTheme.spacing.s2, vertical = LinkTheme.spacing.s2),
            color = LinkTheme.colors.text2,
            style = MaterialTheme.typography.labelLarge,
        )
        // The step counts as a row, so it gets a divider only after permission rows.
        val rows = card.permissions.size + if (card.step != null) 1 else 0
        // A divider goes before every permission except the first. With 2 permissions and a step,
        // rows is 3, so dividers appear before the second permission and before the step.
        card.permissions.forEachIndexed { index, need ->
            if (index > 0) RowDivider()
            PermissionRow(card, need, onEvent)
        }
        // With only a step and no permissions, rows is 1 and the step is drawn without a divider.
        card.step?.let { step ->
            if (rows > 1) RowDivider()
            StepRow(card, step, onEvent)
        }
    }
}

/**
 * One permission; its switch allows the permission or turns it off.
 */
@Composable
private fun PermissionRow(card: FeatureSetupCard, need: FeaturePermission, onEvent: (FeatureCardsEvent) -> Unit) {
    // describe returns the display title, a reason and an icon, destructured in that order.
    val (title, reason, icon) = need.permission.describe()
    val kind = if (need.optional) stringResource(Res.string.feature_setup_optional) else null
    // An optional label and a non-empty reason are joined for display. When neither is present,
    // ifEmpty below turns the empty result into null, so NeedRow draws no subtitle.
    val line = listOfNotNull(kind, reason.takeIf { it.isNotEmpty() }).joinedForDisplay()
    NeedRow(title, line.ifEmpty { null }, icon) {
        val allowed = need.allowed
        // Checking the switch sends Allow and unchecking sends TurnOff. The switch shows
        // need.allowed as given and holds no state of its own.
        val onAllowChanged =
            remember(onEvent, card, need) {
                { next: Boolean ->
                    onEvent(
                        if (next) FeatureCardsEvent.Allow(card.feature, need.permission)
                        else FeatureCardsEvent.TurnOff(card.feature, need.permission),
                    )
                }
            }
        // The permission title serves as the switch's content description, and the test tag adds
        // the permission's tagName to the card prefix.
        InlineSwitch(
            checked = allowed,
            onCheckedChange = onAllowChanged,
            modifier = Modifier.testTag("e2e:featureSetup.${card.feature.wire}.permission.${need.permission.tagName}"),
            contentDescription = title,
        )
    }
}

/**
 * The app step with its action button; once the step is done, a success chip
 * replaces the button.
 */
@Composable
private fun StepRow(card: FeatureSetupCard, step: FeatureStep, onEvent: (FeatureCardsEvent) -> Unit) {
    val title: StringResource
    val body: StringResource
    val action: StringResource
    val icon: DrawableResource
    // Each branch must set all four vals, or they would not be definitely assigned before NeedRow
    // reads them.
    when (step) {
        FeatureStep.CameraExtension -> {
            title = Res.string.feature_step_camera
            body = Res.string.feature_step_camera_body
            action = Res.string.feature_step_camera_action
            icon = DesignRes.drawable.ic_camera
        }
        FeatureStep.RemotePin -> {
            title = Res.string.feature_step_pin
            body = Res.string.feature_step_pin_body
            action = Res.string.feature_step_pin_action
            icon = DesignRes.drawable.ic_lock
        }
    }
    NeedRow(stringResource(title), stringResource(body), icon) {
        val tag = Modifier.testTag("e2e:featureSetup.${card.feature.wire}.step")
        // Both the chip and the button carry the same step test tag. Once stepDone is true, only
        // the chip shows and no DoStep event can be sent.
        if (card.stepDone) {
            Chip(text = stringResource(Res.string.feature_step_done), modifier = tag, style = ChipStyle.Success)
        } else {
            val verb = stringResource(action)
            // The click lambda is remembered with onEvent, card and step as keys, so it always
            // sends DoStep for the current feature and step.
            val onStep =
                remember(onEvent, card, step) {
                    { onEvent(FeatureCardsEvent.DoStep(card.feature, step)) }
                }
            PillButton(
                text = verb,
                onClick = onStep,
                modifier = tag,
                variant = PillStyle.Tonal,
                density = LinkTheme.density.smallControl,
            )
        }
    }
}

/**
 * The shared layout of a need: an `IconAvatar`, title with optional subtitle, and
 * the trailing control (a switch for permissions, a button or chip for a step).
 */
@Composable
private fun NeedRow(title: String, subtitle: String?, icon: DrawableResource, trailing: @Composable () -> Unit) {
    // The row has the same layout for both kinds of need; only the trailing control changes.
    Row(
        Modifier.fillMaxWidth().padding(vertical = LinkTheme.spacing.s2),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s3),
    ) {
        IconAvatar(painterResource(icon))
        // weight(1f) lets the title and subtitle take the remaining width, so the trailing control
        // stays at the end of the row.
        Column(Modifier.weight(1f)) {
            Text(title, color = LinkTheme.colors.onSurface, style = MaterialTheme.typography.bodyLarge)
            if (subtitle != null) Text(subtitle, color = LinkTheme.colors.text2, style = MaterialTheme.typography.bodyMedium)
        }
        trailing()
    }
}

/**
 * Each preview passes one sample card through CardPreview; the locked, step, camera step and ready
 * samples cover the caption branches in UseToggle.
 */
@Preview
@Composable
private fun FeatureSetupCardLockedPreview() = CardPreview(sampleLockedCard())

@Preview
@Composable
private fun FeatureSetupCardLockedOnStepPreview() = CardPreview(sampleStepCard())

@Preview
@Composable
private fun FeatureSetupCardCameraStepPreview() = CardPreview(sampleCameraStepCard())

@Preview
@Composable
private fun FeatureSetupCardUnlockedPreview() = CardPreview(sampleReadyCard())

/** Same card, switched off. */
@Preview
@Composable
private fun FeatureSetupCardOffPreview() = CardPreview(sampleReadyCard().copy(state = FeatureState.Off))

/**
 * CardPreview applies the Touch density, pads the card on the wallpaper and fixes the card width
 * to artCarouselCard. Its onEvent is an empty lambda, so toggles and buttons in a preview do
 * nothing.
 */
@Composable
private fun CardPreview(card: FeatureSetupCard) = LinkTheme(LinkDensity.Touch) {
    Wallpaper(Modifier.padding(LinkTheme.spacing.s6)) {
        FeatureSetupCardView(
            card = card,
            onEvent = remember { {} },
            modifier = Modifier.width(LinkSizes.artCarouselCard),
        )
    }
}
