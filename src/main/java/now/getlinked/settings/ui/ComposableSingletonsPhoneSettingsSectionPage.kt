/*
 * Holds three composable lambdas as fields of one object, so each is created once and reused
 * wherever it is referenced: two draw an icon tile from a painter resource, and the third renders
 * the Appearance section from sample settings.
 */
package now.getlinked.settings.ui

import androidx.compose.runtime.Composable

import now.getlinked.designsystem.Feature
import now.getlinked.designsystem.components.IconTile
import now.getlinked.designsystem.components.icon
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.Res
import now.getlinked.designsystem.resources.ic_mirror
import now.getlinked.display.domain.AppIconWeight

object ComposableSingletonsPhoneSettingsSectionPage {
    internal val lambda1761012728 =  @Composable {
        IconTile(icon = painterResource(resource = Res.drawable.ic_mirror))
    }
    internal val lambda1803251641 =  @Composable {
        IconTile(icon = painterResource(resource = Feature.Calls.icon))
    }
    internal val lambda184770646 =  @Composable {
        SectionOn(
            section = DeviceSettingsSection.Appearance,
            settings = sampleDeviceSettings(DeviceSettingsSection.Appearance)
                .let {
                    // Nested copy replaces only the viewer's appIconWeight with Bold and keeps
                    // every other sample value unchanged.
                    it.copy(
                        viewer = it.viewer.copy(
                            appIconWeight = AppIconWeight.Bold,
                        )
                    )
                },
        )
    }
}
