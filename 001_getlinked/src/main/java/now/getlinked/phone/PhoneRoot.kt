/*
 * The phone's root page: the tab host, or the page the navigator has open on top of it.
 */
package now.getlinked.phone

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import now.getlinked.designsystem.LinkTheme
import now.getlinked.link.ui.PhoneAppShell

/** The root of the phone app's window. */
@Composable
fun PhoneRoot(app: PhoneApp) {
    LinkTheme {
        val tab by app.tab.collectAsState()
        PhoneAppShell(selected = tab, onTabSelected = { app.tab.value = it }) {
        }
    }
}
