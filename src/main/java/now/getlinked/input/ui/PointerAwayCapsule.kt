/*
 * Draws a pill-shaped status capsule saying the pointer is away on a named device. From start to
 * end it shows an indicator dot, the "on" label with the device name in bold, and a separate
 * pill-shaped "take back" chip. The composable holds no state and handles no input. It only lays
 * out text from string resources and colors from the inverse side of the Material scheme. The
 * previews render it under the Pointer density in light, dark and long-name forms.
 */
package now.getlinked.input.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import now.getlinked.designsystem.LinkDensity
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkSpacing
import now.getlinked.designsystem.LinkTheme
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.pointer_away_on
import now.getlinked.ui.resources.pointer_away_take_back
import org.jetbrains.compose.resources.stringResource
import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * Tests use these tags to find the whole capsule and the name text on its own, such as checking
 * that a long name was truncated.
 */
const val POINTER_AWAY_TAG = "pointer.away"
const val POINTER_AWAY_NAME_TAG = "pointer.away.name"

@Composable
fun PointerAwayCapsule(
    deviceName: String,
    modifier: Modifier = Modifier,
) {
    val scheme = MaterialTheme.colorScheme
    val shape = LinkTheme.shapes.pill
    val type = MaterialTheme.typography.labelSmall

    // Modifier order matters here. The first padding is an outer margin, so the shadow and
    // background are drawn inside it. The second padding then insets the content. Its end inset is
    // small so the take-back chip sits close to the pill's end edge.
    Row(
        modifier =
            modifier
                .testTag(POINTER_AWAY_TAG)
                .padding(LinkSpacing.s1_5)
                .shadow(LinkSpacing.s1_5, shape)
                .background(scheme.inverseSurface, shape)
                .padding(
                    start = LinkSpacing.s2_5,
                    top = LinkSpacing.s0_5,
                    end = LinkSpacing.s0_5,
                    bottom = LinkSpacing.s0_5,
                ),
        horizontalArrangement = Arrangement.spacedBy(LinkSpacing.s1_5),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Indicator dot
        Box(
            modifier =
                Modifier
                    .size(LinkSpacing.s1_5)
                    .background(scheme.inversePrimary, shape),
        )
        // The nested Row keeps the label and name as one item, so spacedBy puts no gap between
        // them. The space added to the label separates them instead.
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(stringResource(Res.string.pointer_away_on) + " ", color = scheme.inverseOnSurface, maxLines = 1, style = type)
            // The name is capped at half of LinkSizes.pillTitle on one line. A longer name ends in
            // an ellipsis rather than widening the capsule.
            Text(
                text = deviceName,
                color = scheme.inverseOnSurface,
                style = type,
                fontWeight = FontWeight.Bold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier =
                    Modifier
                        .widthIn(max = LinkSizes.pillTitle / 2)
                        .testTag(POINTER_AWAY_NAME_TAG),
            )
        }
        // The chip has a fixed height of S5 and the same pill shape. Its label is centered, with
        // horizontal padding setting its width.
        Box(
            modifier =
                Modifier
                    .height(LinkSpacing.s5)
                    .background(scheme.surfaceContainerHighest, shape)
                    .padding(horizontal = LinkSpacing.s2_5),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                stringResource(Res.string.pointer_away_take_back),
                color = scheme.onSurface,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
                style = type,
            )
        }
    }
}

@Preview
@Composable
private fun PointerAwayCapsulePreview() {
    LinkTheme(density = LinkDensity.Pointer, darkTheme = false) {
        PointerAwayCapsule(deviceName = "Asus Expertbook 16\"")
    }
}

@Preview
@Composable
private fun PointerAwayCapsuleDarkPreview() {
    LinkTheme(density = LinkDensity.Pointer, darkTheme = true) {
        PointerAwayCapsule(deviceName = "Placeholder")
    }
}

@Preview
@Composable
private fun PointerAwayCapsuleLongNamePreview() {
    // This name is long enough to hit the width cap, so the preview shows the ellipsis.
    LinkTheme(density = LinkDensity.Pointer, darkTheme = false) {
        PointerAwayCapsule(deviceName = "A very long device nickname from the Backstage panel")
    }
}
