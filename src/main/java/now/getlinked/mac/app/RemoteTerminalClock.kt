/*
 * Supplies wall-clock milliseconds as a plain function value.
 */
package now.getlinked.mac.app

/** Wall-clock milliseconds. */
internal object RemoteTerminalClock : () -> Long {
    override fun invoke(): Long = System.currentTimeMillis()
}
