/*
 * Supplies the current wall-clock time in milliseconds since the Unix epoch.
 */
package now.getlinked.mac.app

internal class MacAppNearby7 : () -> Long {
    override fun invoke(): Long = System.currentTimeMillis()
}
