/*
 * Asks the Mac's owner to confirm a PIN change, showing a localized reason.
 */
package now.getlinked.mac.app

import now.getlinked.mac.remote.ports.MacOwner
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.remote_pin_change_reason
import org.jetbrains.compose.resources.getString

internal class PinChangeConfirmation(private val macOwner: MacOwner) {
    /** Asks the Mac's owner to confirm a PIN change. */
    suspend operator fun invoke(): Boolean {
        val confirm = macOwner::confirm
        // The reason text is loaded from the compose string resources before the owner is asked,
        // and the owner's answer is returned.
        val reason = getString(Res.string.remote_pin_change_reason)
        return confirm(reason)
    }
}
