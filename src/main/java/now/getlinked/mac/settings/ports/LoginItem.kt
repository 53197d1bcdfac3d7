/*
 * Whether the app opens when the person logs in, as the system keeps it.
 */
package now.getlinked.mac.settings.ports

interface LoginItem {
    /** Whether the app opens at login. */
    fun enabled(): Boolean

    /** Makes the app open at login, or stop doing so. */
    fun enable(on: Boolean)
}
