/*
 * Maps each provider to its id string. `of` returns the provider whose id matches exactly, or
 * null.
 */
package now.getlinked.account.domain

/** A sign-in provider and the id it is known by. */
enum class SignInProvider(val id: String) {
    Google("google.com"),
    Apple("apple.com"),
    ;

    companion object {
        fun of(id: String?): SignInProvider? = entries.firstOrNull { it.id == id } // Null for an unknown id.
    }
}
