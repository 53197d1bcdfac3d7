/*
 * Carries the general settings as one immutable value; every field except version has a default,
 * so callers can build it from a version alone and change single fields with copy.
 */
package now.getlinked.settings.ui

import now.getlinked.display.domain.AppIconWeight

data class GeneralSettings(
    val version: String,
    val update: UpdateStatus? = null,
    val openAtLogin: Boolean = false,
    val autoConnect: Boolean = true,
    val showInMenuBar: Boolean = true,
    val iconWeight: AppIconWeight = AppIconWeight.DEFAULT,
    val messagesShortcut: String = DEFAULT_MESSAGES_SHORTCUT,
    val control: PointerAndKeyboard = PointerAndKeyboard(true, emptyList()),
    val stats: StatsSettings = StatsSettings(),
    val receiveShares: Boolean = true,
    val guestReserveMb: Int = 0,
    val shareReports: Boolean = false,
) {
    /**
     * Keeping the constant here lets the messagesShortcut parameter use it as its default.
     */
    companion object {
        /** The default messages shortcut. */
        const val DEFAULT_MESSAGES_SHORTCUT: String = "\u2325\u2318M"
    }
}
