/*
 * Supplies the current wall-clock time in milliseconds since the Unix epoch.
 */
package now.getlinked.mac.app

internal class WallClockMillis : () -> Long {
    override fun invoke(): Long = System.currentTimeMillis()
}
