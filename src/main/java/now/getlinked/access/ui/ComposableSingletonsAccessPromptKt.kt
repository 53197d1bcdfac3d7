/*
 * Builds one fixed AccessPrompt state and renders it; the block takes a BoxScope receiver, so it
 * can only run where a BoxScope is in scope.
 */
package now.getlinked.access.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import now.getlinked.access.domain.DeviceFeature
import now.getlinked.access.domain.DevicePermission
import now.getlinked.access.domain.FeatureBlock

/**
 * Preview content for [AccessPrompt], drawn inside the preview screen box.
 */
object `ComposableSingletons$AccessPromptKt` {

    /**
     * The Calls feature is paired with a phone-permission block, and the empty lambda keeps the
     * prompt's action inert.
     */
    internal val `lambda$-1501280324`: @Composable BoxScope.() -> Unit = {
        val uiState = AccessPromptUiState(
            macName = "Alex’s MacBook Air",
            feature = DeviceFeature.Calls,
            block = FeatureBlock.NeedsPermission(DevicePermission.Phone)
        )

        AccessPrompt(uiState, {})
    }
}
