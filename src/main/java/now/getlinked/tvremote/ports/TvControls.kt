/*
 * What the TV remote host drives on the TV: keys, text, apps, and what it reports back.
 */
package now.getlinked.tvremote.ports

import now.getlinked.tvremote.domain.TvApp
import now.getlinked.tvremote.domain.TvKey
import now.getlinked.tvremote.domain.TvKeysLimit

/** The TV's controls. */
interface TvControls {
    /** Which keys are taken now; null when every key is. */
    val limit: TvKeysLimit?

    /** Whether the screen is on; null when unknown. */
    val screenOn: Boolean?

    fun apps(): List<TvApp>

    fun press(key: TvKey)

    fun launch(app: String)

    fun type(text: String)

    /** App [app]'s icon as PNG bytes. */
    fun icon(app: String): ByteArray?
}
