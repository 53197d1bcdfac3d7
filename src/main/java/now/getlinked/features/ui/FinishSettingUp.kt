/*
 * Renders a paged onboarding step in which each page is either a feature card or a page drawn by
 * the host, driven by a Finishing state and reporting every user action as a FeatureCardsEvent
 * through onEvent. FinishSettingUp keeps the carousel and finishing.page in step both ways: swipes
 * are sent out as PageChanged, and page changes from elsewhere are animated into the carousel by
 * an effect. The layout switches between stacked and side by side on the carousel's own width
 * rule, which moves the title and explanation line. Title and Buttons are private parts of that
 * screen, and the rest builds previews.
 */
package now.getlinked.features.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Widgets
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp

import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.LocalIsTv
import now.getlinked.designsystem.components.ArtCard
import now.getlinked.designsystem.components.ArtCarousel
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.components.PreviewOnScreen
import now.getlinked.designsystem.components.PreviewScreen
import now.getlinked.designsystem.components.artCarouselLayout
import now.getlinked.designsystem.components.rememberArtCarouselState
import now.getlinked.designsystem.initialFocus
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.action_done
import now.getlinked.ui.resources.device_onboarding_skip
import now.getlinked.ui.resources.finish_setup_next
import now.getlinked.ui.resources.finish_setup_title

import org.jetbrains.compose.resources.stringResource
import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * The interactive "Finish setting up" step: a swipeable, paged panel showing
 * one card per feature plus optional [leading] pages, with Skip and
 * Next/Done buttons below.
 */
@Composable
public fun FinishSettingUp(
  finishing: Finishing,
  onEvent: (FeatureCardsEvent) -> Unit,
  modifier: Modifier = Modifier,
  leading: @Composable (key: String, modifier: Modifier) -> Unit = { _, _ -> },
) {
  // count sets the carousel's page count, the total in the title and the last-page test, so all
  // three always agree.
  val count = finishing.pages.size
  // The carousel starts at finishing.page and reports user swipes as PageChanged, so whoever owns
  // Finishing is expected to write the new page back; the effect below then finds both equal and
  // does nothing.
  val carousel = rememberArtCarouselState(
    page = finishing.page,
    onPageChanged = { onEvent(FeatureCardsEvent.PageChanged(it)) },
  )
  // A page change that didn't come from the carousel: animate it to match.
  LaunchedEffect(finishing.page) {
    // After a swipe the carousel is already on the new page, so this check keeps it from animating
    // a second time to where it already is.
    if (carousel.page != finishing.page) carousel.animateTo(finishing.page)
  }
  val spacing = LinkTheme.spacing
  val isTv = LocalIsTv.current
  // The title takes a one-based page number: page 0 of 4 pages passes the arguments 1 and 4.
  val mark = stringResource(Res.string.finish_setup_title, finishing.page + 1, count)
  Column(
    modifier = modifier
      .fillMaxSize()
      .testTag("e2e:finishSetup"),
  ) {
    // Weight 1f gives this box all the height the buttons leave, and its maxWidth feeds the layout
    // choice below.
    BoxWithConstraints(Modifier.weight(1f).fillMaxWidth()) {
      // The side-by-side layout shows the title next to the art instead, so
      // the title strip is dropped on the same width signal the carousel uses.
      val sideBySide = artCarouselLayout(maxWidth, adaptive = true).sideBySide
      // Scroll the whole step as one; horizontal swipes between pages stay
      // with the carousel.
      Column(Modifier.fillMaxWidth().verticalScroll(rememberScrollState())) {
        if (!sideBySide) Title(mark, Modifier.padding(horizontal = spacing.s5, vertical = spacing.s4))
        // Side by side, the title and the focused page's explanation line go
        // into the art slot; stacked, the line rides each card instead
        // (showExplanation).
        ArtCarousel(
          pageCount = count,
          state = carousel,
          artContent = if (sideBySide) { p ->
            Column(
              Modifier.padding(top = spacing.s4),
              verticalArrangement = Arrangement.spacedBy(spacing.s3),
            ) {
              Title(mark, Modifier)
              // getOrNull with a safe cast yields null for leading pages and for indices out of
              // range, so only feature pages show an explanation line here.
              val card = finishing.pages.getOrNull(p) as? FinishPage.Feature
              if (card != null) {
                Text(
                  stringResource(card.card.feature.lineRes(card.card.uses)),
                  color = LinkTheme.colors.text2,
                  style = MaterialTheme.typography.bodyLarge,
                )
              }
            }
          } else null,
        ) { p, pageModifier ->
          // On TV, the first card takes the initial focus.
          val pm = if (isTv && p == 0) pageModifier.initialFocus() else pageModifier
          // The index is within range because the carousel was given count as its page count;
          // leading pages are handed to the host's leading lambda with their key and the page
          // modifier.
          when (val page = finishing.pages[p]) {
            is FinishPage.Feature -> FeatureSetupCardView(page.card, onEvent, pm, showLine = !sideBySide)
            is FinishPage.Leading -> leading(page.key, pm)
          }
        }
      }
    }
    // The second button reads Done on the final page: with 4 pages, page 3 passes 3 >= 3. With no
    // pages, count - 1 is -1, so the state is always treated as last. Both labels send the same
    // Next event.
    Buttons(last = finishing.page >= count - 1, onEvent = onEvent)
  }
}

@Composable
private fun Title(text: String, modifier: Modifier) {
  Text(
    text = text,
    modifier = modifier.testTag("e2e:finishSetup.title"),
    color = LinkTheme.colors.onSurface,
    style = MaterialTheme.typography.headlineSmall,
  )
}
@Composable
private fun Buttons(last: Boolean, onEvent: (FeatureCardsEvent) -> Unit) {
  val spacing = LinkTheme.spacing
  // FlowRow lets the two buttons wrap onto a second line when the width is too narrow, keeping
  // them aligned to the end.
  FlowRow(
    Modifier
      .fillMaxWidth()
      .padding(horizontal = spacing.s5, vertical = spacing.s3),
    horizontalArrangement = Arrangement.spacedBy(spacing.s3, Alignment.End),
    verticalArrangement = Arrangement.spacedBy(spacing.s2),
    itemVerticalAlignment = Alignment.CenterVertically,
  ) {
    PillButton(
      text = stringResource(Res.string.device_onboarding_skip),
      onClick = { onEvent(FeatureCardsEvent.Skip) },
      modifier = Modifier.testTag("e2e:finishSetup.skip"),
      style = PillStyle.Quiet,
    )
    // Only the label changes on the last page; the click handler is the same on every page.
    PillButton(
      text = stringResource(if (last) Res.string.action_done else Res.string.finish_setup_next),
      onClick = { onEvent(FeatureCardsEvent.Next) },
      modifier = Modifier.testTag("e2e:finishSetup.next"),
      style = PillStyle.Primary,
    )
  }
}

/** A sample leading page, used by the previews: an app's own page next to Link's. */
@Composable
public fun SampleLeadingPage(key: String, modifier: Modifier) {
  // The page's key becomes the caption, so each leading page in a preview shows which key it was
  // built for.
  ArtCard(
    image = { Icon(Icons.Outlined.Widgets, null, Modifier.requiredSize(96.dp), tint = LinkTheme.colors.onPrimaryContainer) },
    caption = key,
    modifier = modifier,
    contentDescription = "Link's own page, drawn by the host.",
  )
}

@Composable
private fun FinishOn(screen: PreviewScreen) {
  PreviewOnScreen(screen) {
    // A leading page followed by three feature cards gives every preview both kinds of page.
    FinishSettingUp(
      finishing = sampleFinishing(page = 0),
      onEvent = {},
      leading = { key, m -> SampleLeadingPage(key, m) },
    )
  }
}

/**
 * Each preview below renders the same sample state on a different PreviewScreen, which exercises
 * both the stacked and the side-by-side layouts.
 */
@Preview
@Composable
private fun FinishSettingUpSmallPhonePreview() = FinishOn(PreviewScreen.SmallPhone)

@Preview
@Composable
private fun FinishSettingUpFoldInnerPreview() = FinishOn(PreviewScreen.FoldInner)

@Preview
@Composable
private fun FinishSettingUpDevicePreview() = FinishOn(PreviewScreen.Device)

@Preview
@Composable
private fun FinishSettingUpIPadLandscapePreview() = FinishOn(PreviewScreen.IPadLandscape)

@Preview
@Composable
private fun FinishSettingUpTvPreview() = FinishOn(PreviewScreen.Tv)

@Preview
@Composable
private fun FinishSettingUpLastPagePreview() {
  PreviewOnScreen(PreviewScreen.IPhone) {
    // The last page shows the Done label.
    val finishing = sampleFinishing()
    FinishSettingUp(finishing.copy(page = finishing.pages.lastIndex), onEvent = {})
  }
}
