/*
 * Draws the deck's arrange-mode footer as a row of two drop-height boxes: a dashed hint chip that
 * takes the spare width, and a fixed-width hide target. The hide target hands its layout
 * coordinates to the ArrangeState each time it is positioned. It reads overHide back, switching
 * from a tinted to a filled danger look while that flag is set. Text in both boxes goes through
 * FittedText.
 */
package now.getlinked.deck.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import now.getlinked.designsystem.DeckSizes
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.FittedText
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.Res as DesignsystemRes
import now.getlinked.designsystem.resources.ic_eye_off
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.deck_arrange_drop_chip
import now.getlinked.ui.resources.deck_arrange_hide
import now.getlinked.ui.resources.deck_arrange_hint
import org.jetbrains.compose.resources.stringResource

/**
 * The arrange-mode foot: a reorder hint on the left and the red "Hide" drop target on the right.
 */
@Composable
private fun ArrangeFoot(
  pages: Boolean,
  arrange: ArrangeState,
) {
  // The colours and corner size are read here in the composable body because the drawBehind lambda
  // runs in a DrawScope, where theme values cannot be read; the lambda only uses these captured
  // values.
  val colors = LinkTheme.colors
  val dash = colors.strokeStrong
  // This single read drives both the hide target's background and its ink, so the fill and the
  // icon and label colours always switch together.
  val over = arrange.overHide
  // The corner stays a Dp value and is turned into pixels inside the draw lambda with toPx, so the
  // radius follows screen density.
  val corner = LinkTheme.spacing.s4

  // In the hide target, onGloballyPositioned sits after width, height and background but before
  // padding. The rectangle passed to arrange.report is therefore the whole coloured box, padding
  // included.
  Row(
    modifier = Modifier
      .fillMaxWidth()
      .padding(horizontal = LinkTheme.spacing.s3_5)
      .padding(top = LinkTheme.spacing.s2, bottom = LinkTheme.spacing.s3),
    horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s2),
    verticalAlignment = Alignment.CenterVertically,
  ) {
    // Reorder hint in a dashed chip.
    Box(
      modifier = Modifier
        .weight(1f)
        .height(DeckSizes.dropTargetHeight)
        .drawBehind {
          // drawBehind comes before the inner padding, so the dashed outline traces the full chip,
          // not just the text area. The dashes are 6dp on and 5dp off with a 1.5dp stroke, all
          // converted to pixels.
          drawRoundRect(
            color = dash,
            cornerRadius = CornerRadius(corner.toPx(), corner.toPx()),
            style = Stroke(
              width = 1.5.dp.toPx(),
              pathEffect = PathEffect.dashPathEffect(floatArrayOf(6.dp.toPx(), 5.dp.toPx()), 0f),
            ),
          )
        }
        .padding(horizontal = LinkTheme.spacing.s3),
      contentAlignment = Alignment.Center,
    ) {
      // pages picks the text: the drop-chip string when true, otherwise the reorder hint. Up to
      // two centred lines are allowed.
      FittedText(
        text = stringResource(if (pages) Res.string.deck_arrange_drop_chip else Res.string.deck_arrange_hint),
        style = MaterialTheme.typography.labelLarge,
        color = colors.text2,
        maxLines = 2,
        textAlign = TextAlign.Center,
      )
    }

    // The red "Hide" drop target.
    Row(
      modifier = Modifier
        .width(DeckSizes.hideTargetWidth)
        .height(DeckSizes.dropTargetHeight)
        .background(
          if (over) colors.danger else colors.dangerTint,
          LinkTheme.shapes.md,
        )
        .onGloballyPositioned { coordinates -> arrange.report(ArrangeDropTarget.Hide, coordinates) }
        .padding(horizontal = LinkTheme.spacing.s2)
        .testTag("e2e:deck.hide"),
      horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s1_5, Alignment.CenterHorizontally),
      verticalAlignment = Alignment.CenterVertically,
    ) {
      val ink = if (over) MaterialTheme.colorScheme.onError else colors.danger
      // contentDescription is null because the label beside the icon carries the meaning.
      Icon(
        painter = painterResource(DesignsystemRes.drawable.ic_eye_off),
        contentDescription = null,
        modifier = Modifier
          .width(LinkSizes.connectIcon)
          .height(LinkSizes.connectIcon),
        tint = ink,
      )
      FittedText(
        text = stringResource(Res.string.deck_arrange_hide),
        style = MaterialTheme.typography.labelLarge,
        color = ink,
      )
    }
  }
}
