/*
 * Supplies the test tags for the sign-in methods section, its menu row, the needs-linking and
 * sign-in-again dialogs, and each provider's row, state text and add and remove buttons. Fixed
 * tags are constants. Per-provider tags are built from the provider's name in lower case, so every
 * provider follows the same pattern.
 */
package now.getlinked.account.ui

import now.getlinked.account.domain.SignInProvider

/**
 * The tags the sign-in methods carry, one set for every provider, so the Account section, its menu
 * and the test drive them by the same names.
 */
object SignInMethodTags {

    /** The section as a whole, so a test can bring it on screen. */
    const val SECTION = "e2e:account.methods"

    /** The section's note. */
    const val NOTE = "e2e:account.methods.note"

    /** The menu row that brings the section with it. */
    const val MENU_ROW = "e2e:account.methodsRow"

    /** The dialog for a sign-in that needs linking. */
    const val DIALOG = "e2e:signIn.needsLinking"

    /**
     * These tags are for the needs-linking dialog's text and its two buttons, and each one extends
     * the dialog tag.
     */
    const val DIALOG_BODY = "e2e:signIn.needsLinking.body"
    const val DIALOG_CONTINUE = "e2e:signIn.needsLinking.continue"
    const val DIALOG_CANCEL = "e2e:signIn.needsLinking.cancel"

    /** The dialog asking to sign in again. */
    const val AGAIN = "e2e:account.methods.signInAgain"

    /**
     * These tags are for the sign-in-again dialog's parts, and each one extends its tag.
     */
    const val AGAIN_BODY = "e2e:account.methods.signInAgain.body"
    const val AGAIN_NOTE = "e2e:account.methods.signInAgain.note"
    const val AGAIN_CONTINUE = "e2e:account.methods.signInAgain.continue"
    const val AGAIN_CANCEL = "e2e:account.methods.signInAgain.cancel"

    /**
     * Lower-cases the provider's name, so Apple's row tag is e2e:account.method.apple.
     */
    private fun key(provider: SignInProvider) = provider.name.lowercase()

    /** One method's row. */
    fun row(provider: SignInProvider) = "e2e:account.method.${key(provider)}"

    /** One method's state text. */
    fun state(provider: SignInProvider) = "e2e:account.method.${key(provider)}.state"

    /** The button that links this method. */
    fun add(provider: SignInProvider) = "e2e:account.method.${key(provider)}.add"

    /** The button that unlinks this method. */
    fun remove(provider: SignInProvider) = "e2e:account.method.${key(provider)}.remove"
}
