/*
 * The prominent disclosures the Mac shows before a system permission ask: one at a time, in a
 * small window of their own, answered with Continue (the ask goes on) or Not now.
 */
package now.getlinked.mac.app

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogWindow
import androidx.compose.ui.window.rememberDialogState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.getAndUpdate
import now.getlinked.permissions.ui.Disclosure
import now.getlinked.permissions.ui.PermissionDisclosure
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.app_name
import org.jetbrains.compose.resources.stringResource

/** The disclosure being asked, with what each answer does. */
class Disclosures {
    /** One ask: [onYes] runs on Continue, [onNo] (when given) on Not now or when the window is closed. */
    class Asked(val disclosure: Disclosure, val onNo: (() -> Unit)?, val onYes: () -> Unit)

    private val mutableAsking = MutableStateFlow<Asked?>(null)
    val asking: StateFlow<Asked?> = mutableAsking.asStateFlow()

    /** Shows [disclosure]; an ask still open is answered Not now first. */
    fun ask(disclosure: Disclosure, onNo: (() -> Unit)? = null, onYes: () -> Unit) {
        mutableAsking.getAndUpdate { Asked(disclosure, onNo, onYes) }?.onNo?.invoke()
    }

    fun answer(yes: Boolean) {
        val asked = mutableAsking.getAndUpdate { null } ?: return
        if (yes) asked.onYes() else asked.onNo?.invoke()
    }
}

/** The disclosure asked of [disclosures], in its own window while there is one. */
@Composable
fun DisclosureWindow(disclosures: Disclosures) {
    val asked by disclosures.asking.collectAsState()
    val shown = asked ?: return
    DialogWindow(
        onCloseRequest = { disclosures.answer(false) },
        state = rememberDialogState(size = DpSize(440.dp, 320.dp)),
        title = stringResource(Res.string.app_name),
        resizable = false,
    ) {
        MacTheme {
            PermissionDisclosure(shown.disclosure, { disclosures.answer(true) }, { disclosures.answer(false) })
        }
    }
}
