/*
 * The page a browser shows after a sign-in comes back to the app's loopback listener.
 */
package now.getlinked.mac.account.adapters

import kotlinx.coroutines.runBlocking
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.device_onboarding_signed_in
import now.getlinked.ui.resources.mac_added_sign_in_cancelled
import now.getlinked.ui.resources.mac_added_sign_in_cancelled_line
import now.getlinked.ui.resources.mac_added_sign_in_failed
import now.getlinked.ui.resources.mac_added_sign_in_failed_line
import now.getlinked.ui.resources.mac_added_sign_in_line
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.getString

enum class SignInPage(private val titleText: StringResource, private val lineText: StringResource) {
    SignedIn(Res.string.device_onboarding_signed_in, Res.string.mac_added_sign_in_line),
    Cancelled(Res.string.mac_added_sign_in_cancelled, Res.string.mac_added_sign_in_cancelled_line),
    Failed(Res.string.mac_added_sign_in_failed, Res.string.mac_added_sign_in_failed_line),
    ;

    /** The whole page as HTML. */
    fun html(): String = runBlocking { getString(titleText) to getString(lineText) }.let { (title, line) -> """
        <!doctype html>
        <html><head><meta charset="utf-8"><title>$title</title></head>
        <body style="font-family: -apple-system, sans-serif; text-align: center; margin-top: 20vh">
        <h2>$title</h2><p>$line</p>
        </body></html>
    """.trimIndent() }
}
