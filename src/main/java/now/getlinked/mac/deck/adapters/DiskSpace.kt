package now.getlinked.mac.deck.adapters

/** Free and total bytes of the startup volume. */
data class DiskSpace(val free: Long, val total: Long)
