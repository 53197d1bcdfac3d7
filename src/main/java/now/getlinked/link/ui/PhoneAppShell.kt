/*
 * The phone's home frame: the chosen tab's page above a bottom bar with the three tabs (Devices,
 * Shared, Settings). A tap on a tab goes to the caller, who owns which tab is chosen.
 */
package now.getlinked.link.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import now.getlinked.designsystem.resources.ic_devices
import now.getlinked.designsystem.resources.ic_settings
import now.getlinked.designsystem.resources.ic_share
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.phone_tab_devices
import now.getlinked.ui.resources.phone_tab_shared
import now.getlinked.ui.resources.settings_title
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource
import now.getlinked.designsystem.resources.Res as DesignRes

/** The tab frame: [content] for the [selected] tab above the tab bar; taps go to [onTabSelected]. */
@Composable
fun PhoneAppShell(
    selected: PhoneTab,
    onTabSelected: (PhoneTab) -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    Surface(modifier = modifier.fillMaxSize()) {
        Column(Modifier.fillMaxSize()) {
            Box(Modifier.weight(1f).fillMaxWidth()) { content() }
            NavigationBar {
                PhoneTab.entries.forEach { tab ->
                    val label = stringResource(
                        when (tab) {
                            PhoneTab.Devices -> Res.string.phone_tab_devices
                            PhoneTab.Shared -> Res.string.phone_tab_shared
                            PhoneTab.Settings -> Res.string.settings_title
                        },
                    )
                    NavigationBarItem(
                        selected = tab == selected,
                        onClick = { onTabSelected(tab) },
                        icon = {
                            Icon(
                                painterResource(
                                    when (tab) {
                                        PhoneTab.Devices -> DesignRes.drawable.ic_devices
                                        PhoneTab.Shared -> DesignRes.drawable.ic_share
                                        PhoneTab.Settings -> DesignRes.drawable.ic_settings
                                    },
                                ),
                                contentDescription = null,
                            )
                        },
                        label = { Text(label) },
                        modifier = Modifier.testTag("e2e:tab.${tab.name.lowercase()}"),
                    )
                }
            }
        }
    }
}
