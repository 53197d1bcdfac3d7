/*
 * Suspends for the life of the settings flow, pushing per-device full-brightness changes to the
 * display link.
 */
package now.getlinked.mac.app

/**
 * Turn full brightness on a device on and off as the settings change. Only
 * devices whose setting moved since the last settings are sent.
 */
internal suspend fun MacApp.watchBrightness() {
    // Seeded with the current value, so an unchanged first emission sends nothing.
    var before = settings.settings.value
    settings.settings.collect { settings ->
        link.display.peers.forEach { device ->
            val now = alwaysFullBrightness(settings, device)
            if (now != alwaysFullBrightness(before, device)) {
                link.display.fullBrightness(device, now)
            }
        }
        before = settings
    }
}
