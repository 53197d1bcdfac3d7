/*
 * Returns System.currentTimeMillis, milliseconds since the Unix epoch, each time it is invoked.
 */
package now.getlinked.mac.account

// The default clock reads the system time on demand.
private object DeckClock : () -> Long {
    override fun invoke(): Long = System.currentTimeMillis()
}
