/*
 * Exposes MacApp's shown cursor position, null passed through as returned.
 */
package now.getlinked.mac.app

internal class RemoteHostShownCursor(private val macApp: MacApp) : () -> Pair<Float, Float>? {
    override fun invoke(): Pair<Float, Float>? = macApp.shownCursor()
}
