/*
 * Renders a settings control for choosing an AppIconWeight: an optional title, a row of sample
 * icons drawn at the chosen weight, a stepped slider, and one label per step. The slider's
 * position is the index of the weight in AppIconWeight.entries, and moving it reports the entry at
 * the rounded index through onChange. The caller owns the selected weight and must pass the new
 * value back in for the samples, slider and labels to update. Test tags and a custom semantics
 * property let end-to-end tests find the control and read which weight the samples show.
 */
package now.getlinked.settings.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.SemanticsPropertyKey
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign

import kotlin.math.roundToInt

import now.getlinked.designsystem.LinkDensity
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.TonalSlider
import now.getlinked.designsystem.components.Wallpaper
import now.getlinked.designsystem.icons.IconWeight
import now.getlinked.designsystem.icons.LocalIconWeight
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.Res
import now.getlinked.designsystem.resources.ic_bell
import now.getlinked.designsystem.resources.ic_bluetooth
import now.getlinked.designsystem.resources.ic_displays
import now.getlinked.designsystem.resources.ic_nav_home
import now.getlinked.designsystem.resources.ic_settings
import now.getlinked.display.domain.AppIconWeight
import now.getlinked.ui.resources.Res as UiRes
import now.getlinked.ui.resources.settings_icon_weight
import now.getlinked.ui.resources.settings_icon_weight_bold
import now.getlinked.ui.resources.settings_icon_weight_light
import now.getlinked.ui.resources.settings_icon_weight_medium

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource
import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * Decorative icons shown left to right in the sample row; they carry no content description.
 */
private val SampleIcons = listOf(
    Res.drawable.ic_nav_home,
    Res.drawable.ic_displays,
    Res.drawable.ic_bell,
    Res.drawable.ic_settings,
    Res.drawable.ic_bluetooth,
)
/**
 * Converts the app-level weight to the design-system weight; the samples' LocalIconWeight and the
 * preview theme both use it.
 */
val AppIconWeight.design: IconWeight
    get() = when (this) {
        AppIconWeight.Light -> IconWeight.Light
        AppIconWeight.Medium -> IconWeight.Medium
        AppIconWeight.Bold -> IconWeight.Bold
    }

/** [weight] as the design system's weight, for callers that pass the weight in. */
@JvmName("designOf")
fun getDesign(weight: AppIconWeight): IconWeight = weight.design

@Composable
fun IconWeightSlider(
    weight: AppIconWeight,
    onChange: (AppIconWeight) -> Unit,
    modifier: Modifier = Modifier,
    title: Boolean = true,
) {
    val s = LinkTheme.spacing
    // Entry order defines slider indices, so reordering the enum changes which weight each slider
    // position selects.
    val weights = AppIconWeight.entries
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(s.s3),
        horizontalAlignment = Alignment.Start,
    ) {
        if (title) {
            Text(
                text = stringResource(UiRes.string.settings_icon_weight),
                style = MaterialTheme.typography.bodyLarge,
            )
        }
        // Only the sample row sits inside this provider; the title, slider and labels keep the
        // icon weight supplied by the caller.
        CompositionLocalProvider(LocalIconWeight provides weight.design) {
            // Keyed on weight, so the same lambda is reused across recompositions until the weight
            // changes, then rebuilt to publish the new weight's wire value.
            val sampleSemantics = remember(weight) {
                { node: SemanticsPropertyReceiver -> node.iconWeightShown = weight.wire }
            }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag(ICON_WEIGHT_SAMPLES_TAG)
                    .semantics(properties = sampleSemantics),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.Top,
            ) {
                SampleIcons.forEach { res ->
                    Icon(
                        painter = painterResource(res),
                        contentDescription = null,
                        modifier = Modifier.size(LinkSizes.iconWeightSample),
                        tint = LinkTheme.colors.text2,
                    )
                }
            }
        }
        // With three entries this gets value range 0..2 and steps of 1.
        TonalSlider(
            value = weights.indexOf(weight).toFloat(),
            onValueChange = remember(weights, weight, onChange) {
                { fraction ->
                    val next = weights[fraction.roundToInt().coerceIn(0, weights.lastIndex)]
                    // Dragging within one step keeps producing the current weight, so only an
                    // actual change of step reaches onChange.
                    if (next != weight) onChange(next)
                }
            },
            modifier = Modifier
                .fillMaxWidth()
                .testTag(ICON_WEIGHT_TAG),
            valueRange = 0f..weights.lastIndex.toFloat(),
            steps = weights.size - 2,
        )
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // Each label takes an equal share of the width. The first is start-aligned and the
            // last end-aligned, so they sit under the slider's ends. The selected label is bold
            // and uses the primary color.
            weights.forEachIndexed { index, step ->
                val selected = step == weight
                Text(
                    text = stringResource(step.label),
                    modifier = Modifier.weight(1f),
                    color = if (selected) LinkTheme.colors.primary else LinkTheme.colors.text3,
                    fontWeight = if (selected) FontWeight.Bold else null,
                    textAlign = when (index) {
                        0 -> TextAlign.Start
                        weights.lastIndex -> TextAlign.End
                        else -> TextAlign.Center
                    },
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
    }
}

/**
 * Exhaustive when, so adding an AppIconWeight entry will not compile until it gets a label here.
 */
private val AppIconWeight.label
    get() = when (this) {
        AppIconWeight.Light -> UiRes.string.settings_icon_weight_light
        AppIconWeight.Medium -> UiRes.string.settings_icon_weight_medium
        AppIconWeight.Bold -> UiRes.string.settings_icon_weight_bold
    }

/**
 * One preview per weight, each rendered through IconWeightSliderSample.
 */
@Preview
@Composable
private fun IconWeightSliderLightPreview() {
    IconWeightSliderSample(AppIconWeight.Light)
}

@Preview
@Composable
private fun IconWeightSliderMediumPreview() {
    IconWeightSliderSample(AppIconWeight.Medium)
}

@Preview
@Composable
private fun IconWeightSliderBoldPreview() {
    IconWeightSliderSample(AppIconWeight.Bold)
}

@Composable
private fun IconWeightSliderSample(weight: AppIconWeight) {
    // The theme gets the same weight as the slider, so icons outside the sample provider match it
    // too.
    LinkTheme(
        density = LinkDensity.Touch,
        weight = weight.design,
    ) {
        Wallpaper(modifier = Modifier.width(LinkSizes.floatingCard), filled = true) {
            Box(modifier = Modifier.padding(LinkTheme.spacing.s5), contentAlignment = Alignment.TopStart) {
                // onChange does nothing here, so the preview stays on its fixed weight.
                IconWeightSlider(weight = weight, onChange = {})
            }
        }
    }
}

/**
 * Applied to the slider; the samples row uses the tag below.
 */
const val ICON_WEIGHT_TAG = "e2e:settings.iconWeight"
const val ICON_WEIGHT_SAMPLES_TAG = "e2e:settings.iconWeight.samples"
/**
 * Custom semantics key through which tests read the wire value of the weight currently rendered in
 * the sample row.
 */
val IconWeightShown = SemanticsPropertyKey<String>("IconWeightShown")
/**
 * Delegates to IconWeightShown, so assigning it in the sample row's semantics block writes that
 * key.
 */
private var SemanticsPropertyReceiver.iconWeightShown by IconWeightShown
