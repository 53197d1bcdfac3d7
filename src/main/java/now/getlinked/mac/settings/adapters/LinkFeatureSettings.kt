/*
 * The Mac's settings as the link features read them: clipboard sync, which notifications show and
 * whether one-time codes are offered, each read from the store's current value.
 */
package now.getlinked.mac.settings.adapters

import now.getlinked.clipboard.ports.ClipboardSettings
import now.getlinked.codes.ports.CodeSettings
import now.getlinked.mac.settings.ports.MacSettingsStore
import now.getlinked.notifications.ports.MirrorSettings

class LinkFeatureSettings(private val store: MacSettingsStore) : ClipboardSettings, MirrorSettings, CodeSettings {
    override val syncClipboard: Boolean get() = store.settings.value.syncClipboard

    override val showNotifications: Boolean get() = store.settings.value.showNotifications

    override fun showsApp(app: String, messaging: Boolean): Boolean = store.settings.value.showsApp(app, messaging)

    // Codes come from the notifications, so they are offered while notifications show.
    override val showCodes: Boolean get() = store.settings.value.showNotifications
}
