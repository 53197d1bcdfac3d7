package now.getlinked.mac.deck.adapters

/** Byte counters of one network interface since boot (32-bit, so they wrap). */
data class InterfaceBytes(val received: Long, val sent: Long)
