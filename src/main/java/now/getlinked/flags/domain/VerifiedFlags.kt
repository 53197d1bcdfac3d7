/*
 * Pairs verified flags with a set of admin hashes. isAdmin hashes the uid and checks membership,
 * and returns false for null.
 */
package now.getlinked.flags.domain

data class VerifiedFlags(
    val flags: Flags,
    val admins: Set<String>,
) {
    fun isAdmin(uid: String?): Boolean = uid != null && AdminHash.of(uid) in admins

    companion object {
        val none = VerifiedFlags(flags = Flags.default, admins = emptySet())
    }
}
