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
