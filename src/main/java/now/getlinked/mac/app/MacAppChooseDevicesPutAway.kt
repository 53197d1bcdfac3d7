/*
 * Reads and writes the device chooser's put-away key in the Mac settings.
 */
package now.getlinked.mac.app

import now.getlinked.store.presenters.ChooseDevicesPresenter

/** Keeps the "put away" key of the device chooser in the Mac settings. */
class MacAppChooseDevicesPutAway(private val app: MacApp) : ChooseDevicesPresenter.PutAway {
    override fun key(): String = app.settings.settings.value.chooseDevicesAwayFor.orEmpty()

    override fun set(key: String) {
        // The copy keeps every other settings field as it is and replaces only
        // chooseDevicesAwayFor.
        app.settings.update { it.copy(chooseDevicesAwayFor = key) }
    }
}
