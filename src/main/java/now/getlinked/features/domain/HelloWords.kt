/*
 * Works out which words go away when features are left unpicked. dropped gathers the words of
 * unpicked available features and removes any that a picked feature also says. said gives each
 * feature's words for the hardware.
 */
package now.getlinked.features.domain

/**
 * What leaving a feature means for the words the features say.
 */
object HelloWords {
    /**
     * The words said only by pickable features that are not in [picks]. Empty when [chosen] is false.
     */
    fun dropped(traits: DeviceTraits, picks: Set<FeatureId>, chosen: Boolean): Set<String> {
        if (!chosen) return emptySet()
        // Unavailable features say nothing here, whether picked or not.
        val asked = FeatureCatalog.of(traits) - FeatureCatalog.unavailable(traits)
        val left = asked.filter { it !in picks }.flatMapTo(mutableSetOf()) { said(it, traits) }
        val kept = asked.filter { it in picks }.flatMapTo(mutableSetOf()) { said(it, traits) }
        // For example, if unpicked A says "x" and "y" and picked B says "y", the result is {"x"}.
        return left - kept
    }

    /**
     * The words [feature] says on this hardware. On a Mac only [FeatureId.SendFiles] says its
     * [FeatureId.words]; elsewhere [FeatureId.LookListen] says "cameras-watch" and [FeatureId.Texts]
     * says none.
     */
    fun said(feature: FeatureId, traits: DeviceTraits): List<String> = when {
        traits.mac -> if (feature == FeatureId.SendFiles) feature.words else emptyList()
        feature == FeatureId.LookListen -> listOf("cameras-watch")
        feature == FeatureId.Texts -> emptyList()
        else -> feature.words
    }
}
