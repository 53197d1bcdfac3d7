package now.getlinked.link.presenters

import now.getlinked.app.AppNavigator

/** Reference to the navigator's settings opener. */
internal fun manageDevicesInSettings(navigator: AppNavigator): () -> Unit = navigator::showSettings
