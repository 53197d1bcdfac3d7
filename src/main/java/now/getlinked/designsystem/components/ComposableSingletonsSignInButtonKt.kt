/*
 * Holds composable content lambdas as single shared objects: one stacks every sign-in brand in
 * each state inside a box scope, and the other two each render SignInButtons.
 */
package now.getlinked.designsystem.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkTheme

object `ComposableSingletons$SignInButtonKt` {
    // Every brand shown in its default, loading and disabled states
    internal val `lambda$-455572227`: @Composable BoxScope.() -> Unit = {
        Column(verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s3)) {
            // One width modifier is reused so all six buttons share the minimum sign-in width and
            // line up.
            val width = Modifier.width(LinkSizes.signInButtonMin)
            SignInButton(SignInBrand.Google, "Sign in with Google", {}, width)
            SignInButton(SignInBrand.Apple, "Sign in with Apple", {}, width)
            // The loading and disabled rows repeat the Google-then-Apple order so each state reads
            // against the default pair.
            SignInButton(SignInBrand.Google, "Sign in with Google", {}, width, loading = true)
            SignInButton(SignInBrand.Apple, "Sign in with Apple", {}, width, loading = true)
            SignInButton(SignInBrand.Google, "Sign in with Google", {}, width, enabled = false)
            SignInButton(SignInBrand.Apple, "Sign in with Apple", {}, width, enabled = false)
        }
    }

    /**
     * This lambda and the next render identical SignInButtons content with no arguments.
     */
    internal val `lambda$-1509838647`: @Composable () -> Unit = {
        SignInButtons()
    }

    internal val `lambda$-1291681922`: @Composable () -> Unit = {
        SignInButtons()
    }
}
