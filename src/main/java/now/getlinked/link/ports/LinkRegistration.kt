/*
 * A handler's registration; cancel removes it.
 */
package now.getlinked.link.ports

fun interface LinkRegistration {
    fun cancel()
}
