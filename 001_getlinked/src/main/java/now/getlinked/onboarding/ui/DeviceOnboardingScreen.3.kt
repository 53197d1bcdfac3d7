/*
 * Renders the closing onboarding pages: one for when the watch is set up, and one for when its MAC
 * address could not be read. Both steps go through AllSetFrame, which picks a layout from the
 * phone flag and hands the step a page modifier plus an optional top block. Each step then draws a
 * three-row segmented column and a stacked poster whose primary action calls actions.onDone.
 * ServiceRow builds a segment row whose trailing content depends on the on flag.
 */
package now.getlinked.onboarding.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp
import now.getlinked.designsystem.components.SegmentRow
import now.getlinked.designsystem.components.safeUi
import now.getlinked.link.ui.DuoTopBand
import now.getlinked.store.ui.ConfettiBurst

@Composable
internal fun AllSetStep(step: DeviceOnboardingStep.AllSet, phone: Boolean, actions: DeviceOnboardingActions, modifier: Modifier) =
  AllSetFrame(phone, modifier) { page, top ->
    SegmentedColumn(modifier = page.padding(bottom = 24.dp)) {
      row(cue = DuoCue.Connected, title = "Your watch is riding along here", subtitle = "you can leave it on your wrist", titleEmphasize = 2)
      row(title = "Put it on when you want to move", subtitle = "we will see it come online here and take it from there", showChevron = true)
      row(title = "Nothing in the cloud", subtitle = "clix is detecting it from your phone")
    }
    // The same page modifier goes to both the column and the poster, so they share the phone
    // weight and inset padding. topBlock is null on phones and the no-phone content otherwise.
    DcPoster(modifier = page, title = "clix is on.", subtitleIcon = "⌚", subtitle = "Put your watch on whenever you want. Clix is detecting it now so your apps stay separate and stay up to date.", tone = DcPosterTone.ImportSuccess, primary = DcPosterAction("let's go", actions.onDone), illustration = allSetIllustration, confetti = true, connectingBlock = allSetConnectingBlock(actions), stacked = true, topBlock = top)
  }

@Composable
private fun WithoutMacStep(step: DeviceOnboardingStep.WithoutMac, phone: Boolean, actions: DeviceOnboardingActions, modifier: Modifier) =
  AllSetFrame(phone, modifier) { page, top ->
    SegmentedColumn(modifier = page.padding(bottom = 24.dp)) {
      // deviceName comes from the step and is interpolated into both this row and the poster
      // title.
      row(cue = DuoCue.Confirm, title = "Still linked to ${step.deviceName}", subtitle = "that device keeps working in getlinked", titleEmphasize = 0)
      row(title = "Clix will relink when it sees it", subtitle = "you will watch it get linked to your phone", showChevron = true)
      row(title = "No connection yet", subtitle = "we will take it from here")
    }
    // The primary action also calls onDone, so the failure page ends the flow the same way as the
    // success page.
    DcPoster(modifier = page, title = "clix can't see ${step.deviceName} yet.", subtitleIcon = "✗", subtitle = "We couldn't grab its MAC address. getlinked keeps working regardless — clix just won't be there until it's detected.", tone = DcPosterTone.Failed, primary = DcPosterAction("got it", actions.onDone), illustration = withoutMacIllustration, stacked = true, topBlock = top)
  }

// On phones the page sits under the top band and gets the top block as null; elsewhere the page
// receives the top block itself. Confetti is drawn over the whole frame in both cases.
@Composable
internal fun AllSetFrame(phone: Boolean, modifier: Modifier, page: @Composable (Modifier, (@Composable () -> Unit)?) -> Unit) {
  Box(modifier) {
    if (phone) {
      Column(Modifier.fillMaxSize()) {
        DuoTopBand { allSetTopBandContent() }
        // weight(1f) gives the page all height left under the band. The insets cover only the
        // horizontal and bottom sides, because the band sits above the page.
        page(Modifier.weight(1f).windowInsetsPadding(WindowInsets.safeUi.only(WindowInsetsSides.Horizontal + WindowInsetsSides.Bottom)), null)
      }
    } else {
      // Without the band, the page gets an unmodified Modifier and the no-phone content as its top
      // block.
      page(Modifier) { allSetNoPhoneContent() }
    }
    // Declared after the page, so it draws on top. matchParentSize sizes it to the Box without
    // changing the Box's own measurement.
    ConfettiBurst(Modifier.matchParentSize())
  }
}

/**
 * on is used only by serviceRowTrailing. Title and subtitle pass straight through to SegmentRow.
 */
@Composable
internal fun ServiceRow(shape: Shape, title: String, subtitle: String, on: Boolean) =
  SegmentRow(shape = shape, title = title, subtitle = subtitle, trailingContent = { serviceRowTrailing(on) })
