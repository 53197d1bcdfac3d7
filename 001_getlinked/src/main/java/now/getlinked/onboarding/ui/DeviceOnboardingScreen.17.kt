/*
 * Private composables that build one onboarding step page: StepPageContent centres a HeroPanel in
 * a scrolling box and turns a list of StepButton values into its action row.
 * ReconnectingStepContent is the body for the reconnecting step, and it picks between a progress
 * bar and an explanatory line. Because it extends ColumnScope, it can be called inside the content
 * slot of StepPageContent. StepPageContent reads maxHeight, so it must be called within a
 * BoxWithConstraints.
 */
package now.getlinked.onboarding.ui

import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import now.getlinked.designsystem.LinkSpacing
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.HeroPanel
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.components.ProgressBar
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.device_onboarding_reconnecting_tips
import now.getlinked.ui.resources.link_unreachable_body
import now.getlinked.ui.resources.mac_away_body
import org.jetbrains.compose.resources.stringResource

/**
 * Describes one action for StepPageContent. Its modifier is extended there: a minimum width for
 * the Primary style, and a focusRequester when focus is non-null. Buttons are enabled unless the
 * caller says otherwise.
 */
internal data class StepButton(
    val label: String,
    val onClick: () -> Unit,
    val style: PillStyle,
    val modifier: Modifier = Modifier,
    val enabled: Boolean = true,
    val focusRequester: FocusRequester? = null,
    val testTag: String? = null,
)

// Fixed width of the reconnecting step's progress bar.
private val ShortBarWidth = 160.dp
/**
 * The wait requester is attached to a focusable column, so focus can be moved onto this content
 * even when the page has no buttons. The phone flag only switches the text between start and
 * centre alignment.
 */
@Composable
internal fun ColumnScope.ReconnectingStepContent(
    step: DeviceOnboardingStep.Reconnecting,
    wait: FocusRequester,
    phone: Boolean,
) {
    // The bar shows only while the link is neither away nor unreachable.
    val quiet = step.away == null && !step.unreachable
    // The column takes its spacing from the theme's s4 step and centres its children horizontally.
    Column(
        modifier = Modifier.focusRequester(wait).focusable(),
        verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s4),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // For example, when away is null and unreachable is false, the bar shows; when away is
        // set, it does not, whatever the progress is.
        if (quiet) ProgressBar(progress = step.progress, modifier = Modifier.width(ShortBarWidth))
        // Without a known progress, a line explains the current state.
        if (step.progress == null) {
            // With progress null and the link quiet, no bar value exists, so the text tells the
            // user what is happening instead.
            Text(
                text = stringResource(
                    when {
                        // Branch order matters: if away is set and unreachable is also true, the
                        // away message wins.
                        step.away != null -> Res.string.mac_away_body
                        step.unreachable -> Res.string.link_unreachable_body
                        else -> Res.string.device_onboarding_reconnecting_tips
                    },
                ),
                style = MaterialTheme.typography.bodyLarge,
                color = LinkTheme.colors.text2,
                textAlign = if (phone) TextAlign.Start else TextAlign.Center,
            )
        }
    }
}

/**
 * Typing hides the body and the top slot while keeping the title, buttons and footer. The same
 * height is passed to every button, and the footer becomes the panel's footnote.
 */
@Composable
private fun BoxWithConstraintsScope.StepPageContent(
    spacing: LinkSpacing,
    title: String,
    body: String,
    top: (@Composable () -> Unit)?,
    buttons: List<StepButton>,
    footer: (@Composable () -> Unit)?,
    content: @Composable ColumnScope.() -> Unit,
    typing: Boolean,
    height: Dp,
) {
    // The whole page scrolls and is at least as tall as the viewport, with the panel centered.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .heightIn(min = maxHeight)
            .padding(spacing.s6),
        contentAlignment = Alignment.Center,
    ) {
        // An empty button list passes null actions rather than an empty row. With buttons [Back,
        // Next], Next is placed before Back; only Primary buttons get the 160.dp minimum width,
        // applied before any focus requester.
        HeroPanel(
            title = title,
            // While typing, the body and the top slot are hidden.
            body = if (typing) null else body,
            top = if (typing) null else top,
            actions = if (buttons.isNotEmpty()) {
                {
                    // Buttons are placed in reverse list order.
                    buttons.asReversed().forEach { button ->
                        PillButton(
                            text = button.label,
                            onClick = button.onClick,
                            modifier = (if (button.style == PillStyle.Primary) button.modifier.widthIn(min = 160.dp) else button.modifier)
                                .then(if (button.focusRequester != null) Modifier.focusRequester(button.focusRequester) else Modifier),
                            enabled = button.enabled,
                            style = button.style,
                            height = height,
                        )
                    }
                }
            } else null,
            footnote = footer,
            content = content,
        )
    }
}
