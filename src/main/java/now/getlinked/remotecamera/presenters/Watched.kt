package now.getlinked.remotecamera.presenters

import now.getlinked.remotecamera.ports.Watching

/**
 * The watched state together with the notice, overlay and Google Home flags.
 */
private data class Watched(
    val watched: Watching?,
    val notices: Boolean,
    val overlay: Boolean,
    val home: Boolean,
)
