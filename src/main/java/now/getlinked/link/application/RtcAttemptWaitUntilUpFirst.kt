package now.getlinked.link.application

/** Passes the observed flag through unchanged. */
internal fun waitUntilUpFirst(it: Boolean) = it
