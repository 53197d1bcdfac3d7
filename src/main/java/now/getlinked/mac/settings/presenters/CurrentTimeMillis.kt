/*
 * Supplies wall-clock milliseconds, which can jump if the system clock changes.
 */
package now.getlinked.mac.settings.presenters

/**
 * The wall clock, in milliseconds.
 */
internal object CurrentTimeMillis : () -> Long {
    override fun invoke(): Long = System.currentTimeMillis()
}
