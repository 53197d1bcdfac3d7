/*
 * Carries one provider's proof of identity from this device, together with an optional nonce and
 * profile details.
 */
package now.getlinked.account.domain

/**
 * An identity issued by a provider on this device.
 */
data class SignInCredential(
    val provider: SignInProvider,
    val idToken: String,
    /** the raw nonce, when the provider used one. */
    val rawNonce: String? = null,
    /** the display name, empty when unknown. */
    val name: String = "",
    val photoUrl: String? = null,
) {
    /**
     * Replaces the data class's own string, which would print every field.
     */
    override fun toString(): String =
        "SignInCredential($provider)"  // Leaves the token and nonce out.
}
