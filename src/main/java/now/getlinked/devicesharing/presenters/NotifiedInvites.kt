/*
 * Records invite ids and reports whether a given id was added.
 */
package now.getlinked.devicesharing.presenters

interface NotifiedInvites {
    fun has(id: String): Boolean
    fun add(id: String)
}
