/*
 * Renders the store sheet by choosing a view for the current StoreUiState and sending every user
 * action back as a StoreEvent through a single onEvent callback. StoreSheet wraps StoreContent in
 * an adaptive container, and that container's sideBySide flag is passed down to decide how many
 * grid columns to use. StoreContent animates between states, and StoreState maps each kind of
 * state to its view. ComingSoonLine is a standalone informational card, used here for the Deferred
 * state.
 */
package now.getlinked.store.ui

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.SizeTransform
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.snap
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import now.getlinked.designsystem.LinkMotion
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PreviewScreen
import now.getlinked.designsystem.components.TonalCard
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.ic_info
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.store_coming_soon_ios
import now.getlinked.ui.resources.store_empty_heading
import now.getlinked.ui.resources.store_empty_message
import now.getlinked.ui.resources.store_error_heading
import now.getlinked.ui.resources.store_retry
import org.jetbrains.compose.resources.stringResource
import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * Preview of the store on a portrait tablet-sized preview screen.
 */
@Preview
@Composable
private fun StoreAppStoreOnIPadPortraitPreview() {
    AppStoreOn(PreviewScreen.IPadPortrait)
}

/**
 * Same preview as above, on a landscape tablet-sized preview screen.
 */
@Preview
@Composable
private fun StoreAppStoreOnIPadLandscapePreview() {
    AppStoreOn(PreviewScreen.IPadLandscape)
}

@Composable
fun StoreSheet(
    state: StoreUiState,
    onEvent: (StoreEvent) -> Unit,
    request: StoreRequest? = null,
) {
    // The sheet container reports whether its content is laid out side by side.
    AdaptiveSheet { sideBySide ->
        StoreContent(state, onEvent, request, sideBySide)
    }
}

/**
 * Public entry point without the sheet container, so callers can embed the state-driven content
 * elsewhere; sideBySide defaults to a single-column layout.
 */
@Composable
fun StoreContent(
    state: StoreUiState,
    onEvent: (StoreEvent) -> Unit,
    request: StoreRequest? = null,
    sideBySide: Boolean = false,
) {
    // The reduced-motion flag is read once per composition and captured by the transition spec
    // below, so it applies to every state change.
    val reduceMotion = LocalReducedMotion.current
    // contentKey is the state's class, so a new Browse state with different lists updates in place
    // without animating; only a change of kind, such as Loading to Browse, plays the transition.
    // The size change snaps under reduced motion and otherwise follows the spatial spec, with
    // clipping off so content isn't cut at the old bounds while it scales.
    AnimatedContent(
        targetState = state,
        transitionSpec = {
            (
                if (reduceMotion) {
                    // Under reduced motion both sides only crossfade, with no scaling.
                    fadeIn(LinkMotion.crossfade()) togetherWith fadeOut(LinkMotion.crossfade())
                } else {
                    (fadeIn(LinkMotion.effects()) + scaleIn(LinkMotion.spatial(), initialScale = 0.96f)) togetherWith
                        fadeOut(LinkMotion.effects())
                }
            ).using(
                SizeTransform(clip = false) { _, _ ->
                    if (reduceMotion) snap() else LinkMotion.spatial()
                },
            )
        },
        contentKey = { it::class },
        label = "StoreContentMorph",
    ) { shown ->
        StoreState(shown, onEvent, request, sideBySide)
    }
}

/**
 * Draws the view for one state. It receives the animation's own snapshot, so the outgoing view
 * keeps showing its old state while it fades.
 */
@Composable
@Suppress("LongMethod", "CyclomaticComplexMethod")
private fun StoreState(
    state: StoreUiState,
    onEvent: (StoreEvent) -> Unit,
    request: StoreRequest?,
    sideBySide: Boolean,
) {
    Column(
        verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s3),
    ) {
        // The when is exhaustive over the state types, so adding a state kind forces a branch
        // here.
        when (state) {
            is StoreUiState.Loading -> Loading()

            is StoreUiState.Error ->
                EmptyState(
                    cause = state.cause,
                    headline = stringResource(Res.string.store_error_heading),
                    message = state.message,
                    action = {
                        PillButton(
                            text = stringResource(Res.string.store_retry),
                            onClick = { onEvent(StoreEvent.Retry) },
                        )
                    },
                )

            is StoreUiState.Browse ->
                if (state.featured.isEmpty()) {
                    // An empty featured list is shown as a no-results state and offers the same
                    // Retry event as the error branch.
                    EmptyState(
                        cause = StateCause.NoResults,
                        headline = stringResource(Res.string.store_empty_heading),
                        message = stringResource(Res.string.store_empty_message),
                        action = {
                            PillButton(
                                text = stringResource(Res.string.store_retry),
                                onClick = { onEvent(StoreEvent.Retry) },
                            )
                        },
                    )
                } else {
                    // Installed status is checked per id against state.installed; sideBySide gives
                    // two columns, otherwise one.
                    ModuleGrid(
                        modules = state.featured,
                        isInstalled = { id -> id in state.installed },
                        onOpen = { id -> onEvent(StoreEvent.OpenDetail(id)) },
                        onInstall = { id -> onEvent(StoreEvent.Install(id)) },
                        onUninstall = { id -> onEvent(StoreEvent.Uninstall(id)) },
                        columns = if (sideBySide) 2 else 1,
                    )
                }

            is StoreUiState.Detail ->
                ModuleDetailPage(
                    module = state.module,
                    isInstalled = state.isInstalled,
                    actionInFlight = state.actionInFlight,
                    onInstall = { onEvent(StoreEvent.Install(it)) },
                    onUninstall = { onEvent(StoreEvent.Uninstall(it)) },
                    onBack = { onEvent(StoreEvent.BackToBrowse) },
                )

            is StoreUiState.Deferred -> ComingSoonLine()
        }
    }
}

/**
 * A tinted card with an info icon and a coming-soon headline.
 */
@Composable
fun ComingSoonLine() {
    val spacing = LinkTheme.spacing
    TonalCard {
        Row(
            horizontalArrangement = Arrangement.spacedBy(spacing.s3),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // contentDescription is null because the text next to the icon carries the meaning;
            // the icon is sized with the s5 spacing token.
            Icon(
                painter = painterResource(now.getlinked.designsystem.resources.Res.drawable.ic_info),
                contentDescription = null,
                modifier = Modifier.size(spacing.s5),
                tint = LinkTheme.colors.primary,
            )
            Text(
                text = stringResource(Res.string.store_coming_soon_ios),
                style = MaterialTheme.typography.titleMedium,
            )
        }
    }
}
