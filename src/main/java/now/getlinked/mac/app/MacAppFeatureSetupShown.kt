/*
 * Returns true only when signed in and features are not yet chosen.
 */
package now.getlinked.mac.app

internal class MacAppFeatureSetupShown : suspend (Boolean, Boolean) -> Boolean {

    override suspend fun invoke(signedIn: Boolean, featuresChosen: Boolean): Boolean {
        return signedIn && !featuresChosen
    }
}
