/*
 * Starts the move of old login items through the login item adapter.
 */
package now.getlinked.mac.app

import now.getlinked.mac.settings.adapters.SMAppServiceLoginItem

// Moves old login items over; a failure is ignored.
internal class StartMoveOldItems(private val item: SMAppServiceLoginItem) {
    suspend operator fun invoke() {
        // runCatching discards any thrown error, so the caller carries on.
        runCatching { item.moveOldItems() }
    }
}
