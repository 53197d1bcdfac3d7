/*
 * Holds reusable composable lambdas that render FeatureCardsScreen with sample cards and no-op
 * callbacks, keeping one instance of each.
 */
package now.getlinked.features.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

internal object `ComposableSingletons$FeatureCardsScreenKt` {
    /**
     * Draws nothing for any key and modifier.
     */
    internal var `lambda$_728900845`: @Composable (String, Modifier) -> Unit = { _, _ ->
    }
        private set

    internal var `lambda$420170388`: @Composable (String, Modifier) -> Unit = { key, m ->
        SampleLeadingPage(key, m)
    }
        private set

    internal var `lambda$1394067672`: @Composable BoxScope.() -> Unit = {
        val data = sampleFeatureCards()
        FeatureCardsScreen(data, {})
    }
        private set

    /**
     * Swaps finishing for sampleFinishing() via copy and passes the lambda above as leading, so
     * SampleLeadingPage renders for each key.
     */
    internal var `lambda$_790722777`: @Composable BoxScope.() -> Unit = {
        val data = sampleFeatureCards().copy(finishing = sampleFinishing())
        FeatureCardsScreen(data, {}, leading = `lambda$420170388`)
    }
        private set

}
