package now.getlinked.link.ui

import now.getlinked.link.domain.LiveLink

/** A reader that never has a live link. */
val noLive: () -> LiveLink? = { null }
