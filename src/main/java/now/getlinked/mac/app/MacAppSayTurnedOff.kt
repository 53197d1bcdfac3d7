/*
 * Adapts the app's turned-off reporting into a suspend callback that receives each ended feature
 * result.
 */
package now.getlinked.mac.app

import now.getlinked.features.application.FeatureEnded

internal class MacAppSayTurnedOff(

    private val app: MacApp,

    ) : suspend (FeatureEnded) -> Unit {

    override suspend operator fun invoke(result: FeatureEnded) {
        app.sayTurnedOff(result)
    }
}
