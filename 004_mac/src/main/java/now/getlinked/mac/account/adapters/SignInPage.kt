/*
 * The page a browser shows after a sign-in comes back to the app's loopback listener.
 */
package now.getlinked.mac.account.adapters

enum class SignInPage(private val title: String, private val line: String) {
    SignedIn("Signed in", "You're signed in. You can close this tab and go back to Link."),
    Cancelled("Sign-in cancelled", "Sign-in was cancelled. You can close this tab."),
    Failed("Sign-in failed", "Something went wrong. Go back to Link and try again."),
    ;

    /** The whole page as HTML. */
    fun html(): String = """
        <!doctype html>
        <html><head><meta charset="utf-8"><title>$title</title></head>
        <body style="font-family: -apple-system, sans-serif; text-align: center; margin-top: 20vh">
        <h2>$title</h2><p>$line</p>
        </body></html>
    """.trimIndent()
}
