package now.getlinked.link.application

/** Passes the observed flag through unchanged. */
internal fun waitUntilUpSecond(it: Boolean) = it
