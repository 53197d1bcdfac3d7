/*
 * Delegates straight to the home browse storage's sweep, passing no settings of its own.
 */
package now.getlinked.mac.app

import now.getlinked.mac.browsefiles.adapters.HomeBrowseStorage

/** Sweep the home browse storage with its default settings. */
internal suspend fun sweepHomeStorage() {
    HomeBrowseStorage.sweep()
}
