/*
 * Builds pieces of the phone home screen: a mirroring row with a stop button, a note for a paused
 * device, and the Extend and Remote screen feature buttons. User actions leave through the
 * callbacks passed in, and most of them reach the caller as PhoneHomeEvent values. Click lambdas
 * are remembered and keyed on their inputs, so they are rebuilt only when those inputs change.
 */
package now.getlinked.link.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import now.getlinked.designsystem.Feature
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkSpacing
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.FeatureBadge
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.store.domain.Capability
import now.getlinked.store.ui.KeptDeviceRow
import now.getlinked.store.ui.PausedDeviceNote
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.home_mirroring_stop
import now.getlinked.ui.resources.home_mirroring_to
import now.getlinked.ui.resources.mac_row_extend
import now.getlinked.ui.resources.remote_screen
import org.jetbrains.compose.resources.stringResource

/** The mirroring card's row: the mirror badge, who is watching, and the stop button. */
@Composable
private fun mirroringCardContent(spacing: LinkSpacing, watcher: String, onStop: () -> Unit) {
  // FlowRow moves items onto a new line when the width runs out. The s2 vertical spacing applies
  // only between those wrapped lines.
  FlowRow(
    Modifier.fillMaxWidth(),
    horizontalArrangement = Arrangement.spacedBy(spacing.s3),
    itemVerticalAlignment = Alignment.CenterVertically,
    verticalArrangement = Arrangement.spacedBy(spacing.s2),
  ) {
    FeatureBadge(Feature.Mirror, size = LinkSizes.featureBadgeSmall)
    // weight(1f) makes the text take whatever width is left on its line, which pushes the stop
    // button to the end.
    Text(
      stringResource(Res.string.home_mirroring_to, watcher),
      Modifier.weight(1f),
      style = MaterialTheme.typography.titleSmall,
    )
    PillButton(stringResource(Res.string.home_mirroring_stop), onStop,
      style = PillStyle.Tonal, size = LinkTheme.density.smallControl)
  }
}

/**
 * Shows the paused-device note above a row with the next kept device, whose manage action sends
 * ChooseDevices.
 */
@Composable
private fun pausedNoteContent(spacing: LinkSpacing, paused: ThisDevicePaused, onEvent: (PhoneHomeEvent) -> Unit) {
  Column(verticalArrangement = Arrangement.spacedBy(spacing.s3)) {
    PausedDeviceNote()
    KeptDeviceRow(dark = false, next = paused.nextOn, onManage = remember(onEvent) {
      { onEvent(PhoneHomeEvent.ChooseDevices) }
    })
  }
}

/**
 * The Extend button's availability and click handler both come from the ExtendTile. The test tag
 * lets end-to-end tests find the button.
 */
@Composable
private fun RowScope.extendFeatureButton(connected: PhoneLinkStatus.Connected?, extend: ExtendTile) {
  ProFeatureButton(
    Feature.Extend, stringResource(Res.string.mac_row_extend),
    Capability.Extend, connected, extend.available,
    modifier = Modifier.testTag("e2e:home.extend"),
    extend.onClick,
  )
}

@Composable
private fun RowScope.remoteScreenFeature(connected: PhoneLinkStatus.Connected?, onEvent: (PhoneHomeEvent) -> Unit, mac: HomeHero.Mac, id: String?) {
  // When there is no connection, canControl is always false.
  val canControl = connected != null && connected.canControl
  // For example, if mac.focus is false and id is "b", the lambda sends ControlOtherMac("b"). If id
  // is null, it sends ControlMac.
  val remote = remember(onEvent, mac, id) {
    {
      // Control the focused Mac, or move to the other Mac when one is given.
      onEvent(if (mac.focus || id == null) PhoneHomeEvent.ControlMac else PhoneHomeEvent.ControlOtherMac(id))
    }
  }
  ProFeatureButton(
    Feature.RemoteScreen, stringResource(Res.string.remote_screen),
    Capability.Remote, connected, canControl,
    onClick = remote,
  )
}
