/*
 * The phone app's composition root: the navigator, the presenters and the link client, built once
 * at the start and shared by the root page.
 */
package now.getlinked.phone

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import now.getlinked.link.ui.PhoneTab

/** Everything the phone app runs on, built from [config]. */
class PhoneApp(val config: PhoneConfig) {
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    val tab = MutableStateFlow(PhoneTab.Devices)

    fun start() {
        config.dataDir.mkdirs()
    }

    fun stop() {
        scope.cancel()
    }
}
