/*
 * Stand-in for the user's web browser during Google and Apple sign-in (stubs/). The Mac's
 * GoogleLoopbackSignIn and AppleWebSignIn take an `openBrowser: (URI) -> Unit`; this one sends
 * Google's and Apple's authorize addresses to the cloud stand-in's sign-in pages instead (the
 * system property getlinked.idpUrl, e.g. http://127.0.0.1:9400), then does what a browser does
 * with the answer: follows redirects and submits the page's auto-posting form, which ends at the
 * app's own loopback listener. Other addresses go to the desktop's browser where there is one.
 * It works on a background thread, as a browser would, so the app can start listening.
 */
package now.getlinked.stubs.signin

import java.awt.Desktop
import java.net.HttpURLConnection
import java.net.URI
import java.net.URL
import java.net.URLEncoder

class StandInBrowser(private val idpUrl: String = System.getProperty(IDP_URL) ?: error("$IDP_URL isn't set")) : (URI) -> Unit {

    override fun invoke(uri: URI) {
        val local = when (uri.host) {
            "accounts.google.com" -> "${idpUrl.trimEnd('/')}/google${uri.rawPath}?${uri.rawQuery}"
            "appleid.apple.com" -> "${idpUrl.trimEnd('/')}/apple${uri.rawPath}?${uri.rawQuery}"
            else -> {
                if (Desktop.isDesktopSupported()) Desktop.getDesktop().browse(uri)
                return
            }
        }
        Thread({ runCatching { visit(local) }.onFailure { System.err.println("stand-in browser: $it") } }, "stand-in-browser")
            .apply { isDaemon = true }
            .start()
    }

    /** Loads [start], following redirects and auto-posting forms, until a page needs nothing more. */
    fun visit(start: String) {
        var url = start
        var post: String? = null
        repeat(MAX_STEPS) {
            val connection = (URL(url).openConnection() as HttpURLConnection).apply {
                instanceFollowRedirects = false
                connectTimeout = 10_000
                readTimeout = 30_000
                if (post != null) {
                    requestMethod = "POST"
                    doOutput = true
                    setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
                    outputStream.use { it.write(post!!.encodeToByteArray()) }
                }
            }
            val status = connection.responseCode
            val location = connection.getHeaderField("Location")
            val page = (if (status < 400) connection.inputStream else connection.errorStream)?.use { it.readBytes().decodeToString() }.orEmpty()
            connection.disconnect()
            when {
                status in 300..399 && location != null -> {
                    url = URL(URL(url), location).toString()
                    post = null
                }
                status == 200 && FORM.containsMatchIn(page) -> {
                    val form = FORM.find(page)!!
                    url = URL(URL(url), unescape(form.groupValues[1])).toString()
                    post = INPUT.findAll(form.groupValues[2]).joinToString("&") {
                        URLEncoder.encode(unescape(it.groupValues[1]), Charsets.UTF_8) + "=" + URLEncoder.encode(unescape(it.groupValues[2]), Charsets.UTF_8)
                    }
                }
                else -> return
            }
        }
    }

    companion object {
        const val IDP_URL = "getlinked.idpUrl"
        private const val MAX_STEPS = 8
        private val FORM = Regex("""<form method="post" action="([^"]*)">(.*?)</form>""", RegexOption.DOT_MATCHES_ALL)
        private val INPUT = Regex("""<input type="hidden" name="([^"]*)" value="([^"]*)">""")

        private fun unescape(text: String) =
            text.replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&")
    }
}
