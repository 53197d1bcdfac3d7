package now.getlinked.account.domain

/**
 * A signed-in account's profile data for the Account screen.
 *
 * @property uid the cloud user id.
 * @property email the account email.
 * @property name display name; may be empty.
 * @property photoUrl profile photo URL if the provider supplied one; null otherwise.
 * @property providers the sign-in methods for this account. Empty by default.
 */
data class Account(
    val uid: String,
    val email: String,
    val name: String = "",
    val photoUrl: String? = null,
    val providers: Set<SignInProvider> = emptySet(),
) {
    /** The first word of the display name, else the email's local part. */
    val firstName: String
        get() = name.trim().substringBefore(' ').ifEmpty { email.substringBefore('@') }

    /** Fills in missing profile metadata from a sign-in; existing profile fields win. */
    fun withProfileFrom(name: String, photoUrl: String?): Account =
        copy(
            name = this.name.ifBlank { name },
            photoUrl = this.photoUrl ?: photoUrl?.takeIf { it.isNotBlank() },
        )
}
