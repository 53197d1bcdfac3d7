package now.getlinked.link.presenters

import now.getlinked.app.AppNavigator

/** Reference to the navigator's settings opener. */
internal fun ShowSettingsRef16(navigator: AppNavigator): () -> Unit = navigator::showSettings
