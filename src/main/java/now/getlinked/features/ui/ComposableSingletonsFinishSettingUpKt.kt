/*
 * Keeps composable lambdas used around FinishSettingUp as shared values. They are an empty slot
 * taking a String and a Modifier, full-size notifications art, and two FinishSettingUp renders
 * from sample state. The two renders differ only in the selected step.
 */
package now.getlinked.features.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import now.getlinked.art.ui.LinkArt
import now.getlinked.art.ui.LinkArtImage

internal object `ComposableSingletons$FinishSettingUpKt` {
    /**
     * Ignores both arguments and emits nothing, so any slot of this shape filled with it stays
     * blank.
     */
    @Suppress("ktlint:standard:property-naming")
    internal val `lambda$_1523421500`: @Composable (String, Modifier) -> Unit = { _, _ -> }

    /**
     * The art fills all the space its parent allows.
     */
    @Suppress("ktlint:standard:property-naming")
    internal val `lambda$715967165`: @Composable () -> Unit = {
        LinkArtImage(
            art = LinkArt.Notifications,
            modifier = Modifier.fillMaxSize(),
        )
    }

    /**
     * Uses the sample's default step, drops every event, and lets SampleLeadingPage supply the
     * leading page.
     */
    @Suppress("ktlint:standard:property-naming")
    internal val `lambda$_2143928594`: @Composable BoxScope.() -> Unit = {
        FinishSettingUp(
            state = sampleFinishing(),
            onEvent = { },
            modifier = Modifier,
            leadingPage = ::SampleLeadingPage,
        )
    }

    /**
     * Same as the previous render, except sampleFinishing starts at selectedStep 3.
     */
    @Suppress("ktlint:standard:property-naming")
    internal val `lambda$73463183`: @Composable BoxScope.() -> Unit = {
        FinishSettingUp(
            state = sampleFinishing(
                selectedStep = 3,
            ),
            onEvent = { },
            modifier = Modifier,
            leadingPage = ::SampleLeadingPage,
        )
    }
}
