/*
 * Hands each pointer-away event to the app unchanged, adding no logic of its own.
 */
package now.getlinked.mac.app

import now.getlinked.input.domain.PointerAway

// Passes a pointer-away event on to the app.
internal class StartPointerWent(private val app: MacApp) {
    suspend operator fun invoke(it: PointerAway) {
        app.pointerWent(it)
    }
}
