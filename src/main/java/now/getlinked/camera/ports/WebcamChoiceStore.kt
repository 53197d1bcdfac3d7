/*
 * Loads and saves the webcam setup; None is an implementation that keeps nothing.
 */
package now.getlinked.camera.ports

import now.getlinked.camera.domain.WebcamChoice

/** The webcam's last setup, kept across restarts so each launch doesn't begin from defaults. */
interface WebcamChoiceStore {
    fun load(): WebcamChoice

    fun save(choice: WebcamChoice)

    companion object {
        /** Wiring for hosts that have nowhere to keep it. */
        val None: WebcamChoiceStore = object : WebcamChoiceStore {
            // Returns a new default WebcamChoice on every call, since saves are discarded.
            override fun load() = WebcamChoice()

            override fun save(choice: WebcamChoice) {}
        }
    }
}
