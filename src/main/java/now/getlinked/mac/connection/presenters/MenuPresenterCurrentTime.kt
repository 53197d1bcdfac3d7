package now.getlinked.mac.connection.presenters

/**
 * Current wall-clock time in milliseconds.
 */
private val currentTime: () -> Long = { System.currentTimeMillis() }
