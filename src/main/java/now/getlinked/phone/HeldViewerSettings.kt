/*
 * The viewer's settings (the theme, the Always-on viewer, ...), kept in a file of the data folder
 * so they hold across starts, as the link settings are (`HeldSettings`).
 */
package now.getlinked.phone

import java.io.File
import now.getlinked.display.domain.ViewerSettings
import now.getlinked.display.ports.ViewerSettingsStore

/** [ViewerSettingsStore] saved in [file]. */
class HeldViewerSettings(file: File) : HeldSettings<ViewerSettings>(file, ViewerSettings.serializer(), ViewerSettings()), ViewerSettingsStore
