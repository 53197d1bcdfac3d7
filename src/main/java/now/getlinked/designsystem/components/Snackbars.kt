/*
 * Wraps a Material SnackbarHostState together with the scope that owns it, so callers without a
 * coroutine can request a snackbar and still have the tapped button's callback run. show builds
 * the visuals, launches on that scope and waits for the result, while showing reads the host's
 * current data and clearance holds observable bottom spacing for the snackbar layer.
 */
package now.getlinked.designsystem.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarData
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import now.getlinked.designsystem.LinkDensity
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkTheme
import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * Runtime access to the snackbar host, so anything can surface a snackbar.
 *
 * It is deliberately a thin wrapper over Material's [SnackbarHostState]. [show] launches on the
 * owning scope and runs the chosen action callback once the user taps it.
 */
public class Snackbars internal constructor(
    internal val host: SnackbarHostState,
    private val scope: CoroutineScope,
) {

    /**
     * Shows a snackbar rendering [message], with a trailing [action] button when given, and an
     * optional [secondAction]. The matching callback runs only when the user taps that action.
     */
    public fun show(
        message: String,
        action: String? = null,
        onAction: () -> Unit = {},
        secondAction: String? = null,
        onSecondAction: () -> Unit = {},
        dismissible: Boolean = false,
    ) {
        // Kept in a local so that the same instance's secondChosen can be read after the snackbar
        // closes.
        val visuals = LinkSnackbarVisuals(message, action, secondAction, dismissible)
        // show returns at once; showSnackbar suspends until this snackbar has been shown and
        // closed, and the host shows queued requests one at a time, with callbacks running in this
        // scope's context.
        scope.launch {
            when (host.showSnackbar(visuals)) {
                // Material reports a tap on either button as ActionPerformed, so secondChosen is
                // what picks onSecondAction over onAction.
                SnackbarResult.ActionPerformed ->
                    if (visuals.secondChosen) onSecondAction() else onAction()
                // Dismissed reports nothing.
                SnackbarResult.Dismissed -> Unit
            }
        }
    }

    /**
     * The message currently showing, or null when nothing is.
     */
    public val showing: String?
        get() = host.currentSnackbarData?.visuals?.message

    /**
     * Space reserved at the bottom of the snackbar layer, so a snackbar can rise above content
     * occupying it.
     */
    internal var clearance: Dp by mutableStateOf(Dp.Hairline)
}

/*
 * Lets any composable show snackbars through the nearest SnackbarLayer, and draws them as Link's
 * inverse-colored card. SnackbarLayer creates a Snackbars holder around a SnackbarHostState and a
 * coroutine scope, and publishes it through LocalSnackbars. SnackbarOn and rememberSnackbars send
 * messages to that holder, and SnackbarsAbove writes its clearance. The layer shows a bottom popup
 * only while the host has a current snackbar, and each snackbar is drawn through LinkSnackbar. The
 * data overload of LinkSnackbar maps the host's SnackbarData, including an optional second action,
 * onto the host-free card.
 */

/**
 * Reserves [height] of bottom clearance for the snackbars of the enclosing [SnackbarLayer], so they
 * sit above content of that height (e.g. a composer) instead of over it.
 */
@Composable
fun SnackbarsAbove(height: Dp) {
    // Outside any layer there is nowhere to reserve space, so this does nothing.
    val snackbars = LocalSnackbars.current ?: return
    // When height changes, onDispose runs before the effect runs again with the new value. The
    // clearance goes back to zero once this call leaves composition.
    DisposableEffect(snackbars, height) {
        snackbars.clearance = height
        onDispose { snackbars.clearance = 0.dp }
    }
}

/** The [Snackbars] of the nearest [SnackbarLayer]; null outside any layer. */
val LocalSnackbars = staticCompositionLocalOf<Snackbars?> { null }

/**
 * This screen's [Snackbars]: the nearest [SnackbarLayer]'s, or, outside any layer, a fresh instance
 * bound to this composition, so call sites never branch on composition context (tests/previews).
 */
@Composable
fun rememberSnackbars(): Snackbars {
    val scope = rememberCoroutineScope()
    // Keying on scope gives a new instance only if the composition's scope changes. Otherwise the
    // same instance lasts across recompositions.
    return LocalSnackbars.current ?: remember(scope) { Snackbars(SnackbarHostState(), scope) }
}

/**
 * Shows [message] as a snackbar whenever [key] changes while [message] is non-null, then calls [onShown].
 * Other call sites name the message [notice], the handler [onDismiss] or [onDismissed], and pass
 * [visible] false while there is nothing to show.
 */
@Composable
fun SnackbarOn(
    message: String? = null,
    key: Any? = message,
    onShown: () -> Unit = {},
    visible: Boolean = true,
    notice: String? = null,
    onDismiss: (() -> Unit)? = null,
    onDismissed: (() -> Unit)? = null,
) {
    val message = (message ?: notice).takeIf { visible }
    val key = key ?: message
    val onShown = onDismiss ?: onDismissed ?: onShown
    val snackbars = rememberSnackbars()
    // The effect calls the latest onShown after show returns, so a new lambda does not restart the
    // effect.
    val shown = rememberUpdatedState(onShown)
    // The effect restarts only when key changes or message switches between null and non-null.
    // With the default key, going from "A" to "B" shows again, while recomposing with "A" does
    // not. A restart cancels the earlier run, and then onShown is not called for it.
    LaunchedEffect(key, message != null) {
        message?.let {
            snackbars.show(it)
            shown.value()
        }
    }
}

/**
 * Hosts the snackbars of [content]: provides [LocalSnackbars] and renders the current snackbar
 * through [LinkSnackbar] in a bottom-center popup, clear of the safe insets and of any
 * [SnackbarsAbove] clearance, with its width capped at `snackbarMax`.
 *
 * Inside another layer, [content] simply uses that layer's snackbars, unless [own] is set: then this
 * layer hosts its own. With [posted], the layer also shows the snackbars posted through [SnackbarFeed].
 */
@Composable
fun SnackbarLayer(posted: Boolean = false, own: Boolean = false, content: @Composable () -> Unit) {
    // A nested layer without own adds no host of its own, so its content posts to the outer
    // layer's snackbars.
    if (LocalSnackbars.current != null && !own) {
        content()
        return
    }
    val scope = rememberCoroutineScope()
    // The holder lasts as long as this layer's composition scope, so snackbars queued in it
    // survive recomposition.
    val snackbars = remember(scope) { Snackbars(SnackbarHostState(), scope) }
    if (posted) {
        // Collection runs while this layer is composed and stops when it leaves, so only layers
        // with posted set pick up feed snackbars.
        LaunchedEffect(snackbars) {
            SnackbarFeed.posted.collect { it.showIn(snackbars) }
        }
    }
    CompositionLocalProvider(LocalSnackbars provides snackbars) {
        content()
        // Reading the host's current data recomposes this block as snackbars come and go. The
        // popup exists only while one is showing.
        if (snackbars.host.currentSnackbarData != null) {
            // A non-focusable popup leaves focus and key input with the content underneath.
            Popup(alignment = Alignment.BottomCenter, properties = PopupProperties(focusable = false)) {
                val safe = WindowInsets.safeUi
                // The larger of the safe bottom inset and the reserved clearance.
                val bottomReservation = maxOf(safe.asPaddingValues().calculateBottomPadding(), snackbars.clearance)
                // Modifiers apply in order: side and top insets, then the bottom reservation, then
                // s4 spacing on all sides, then the width cap. For example, a 24dp inset with 56dp
                // clearance reserves 56dp, plus s4.
                SnackbarHost(
                    hostState = snackbars.host,
                    modifier = Modifier
                        // Side and top insets here; the bottom is covered by the reservation below.
                        .windowInsetsPadding(safe.only(WindowInsetsSides.Horizontal + WindowInsetsSides.Top))
                        .padding(bottom = bottomReservation)
                        .padding(LinkTheme.spacing.s4)
                        .widthIn(max = LinkSizes.snackbarMax),
                ) { LinkSnackbar(it) }
            }
        }
    }
}

/** A [SnackbarLayer] that hosts its own snackbars even inside another layer, so [content]'s posts show here. */
@Composable
fun OwnSnackbars(content: @Composable () -> Unit) {
    SnackbarLayer(own = true, content = content)
}

/**
 * Link's snackbar card for a host's [SnackbarData] - what [SnackbarLayer] renders for each snackbar,
 * including the second action of a [LinkSnackbarVisuals].
 */
@Composable
fun LinkSnackbar(data: SnackbarData) {
    // Only LinkSnackbarVisuals carry a second label. Plain visuals give null here, so the card
    // shows at most one action.
    val second = (data.visuals as? LinkSnackbarVisuals)?.secondActionLabel
    // Both actions call performAction, so the host reports the same result for either.
    // secondChosen is set first, so it is already true when that result arrives.
    LinkSnackbar(
        message = data.visuals.message,
        action = data.visuals.actionLabel,
        onAction = data::performAction,
        secondAction = second,
        onSecondAction = {
            (data.visuals as? LinkSnackbarVisuals)?.secondChosen = true
            data.performAction()
        },
        onDismiss = if (data.visuals.withDismissAction) data::dismiss else null,
    )
}

/** The snackbar card without a host - for custom surfaces and previews. */
@Composable
fun LinkSnackbar(
    message: String,
    action: String? = null,
    onAction: () -> Unit = {},
    secondAction: String? = null,
    onSecondAction: () -> Unit = {},
    onDismiss: (() -> Unit)? = null,
) {
    // Action labels in the inverse palette's primary, to read on the inverse-surface bar.
    val actionColor = MaterialTheme.colorScheme.inversePrimary
    // With neither label there is no action slot, and the card is just the message.
    val actions: (@Composable () -> Unit)? = if (action == null && secondAction == null) {
        null
    } else {
        {
            // Both actions in one row.
            Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                if (action != null) {
                    // The test tags let end-to-end tests find each button.
                    TextButton(onAction, Modifier.testTag("e2e:snackbar.action")) {
                        Text(action, color = actionColor)
                    }
                }
                if (secondAction != null) {
                    TextButton(onSecondAction, Modifier.testTag("e2e:snackbar.action2")) {
                        Text(secondAction, color = actionColor)
                    }
                }
            }
        }
    }
    // The close button appears only when a dismiss callback exists. In the host overload, that
    // means when withDismissAction is set.
    val dismiss: (@Composable () -> Unit)? = onDismiss?.let {
        {
            IconButton(it, Modifier.testTag("e2e:snackbar.dismiss")) {
                Icon(Icons.Default.Close, contentDescription = "Dismiss")
            }
        }
    }
    // BoxWithConstraints supplies the maxWidth that decides the action layout. A single action
    // always stays beside the message. Two actions wrap only below snackbarTwoActionsBeside.
    BoxWithConstraints {
        Snackbar(
            action = actions,
            dismissAction = dismiss,
            // Two actions go under the message when the bar is too narrow to keep them beside it.
            actionOnNewLine = action != null && secondAction != null &&
                maxWidth < LinkSizes.snackbarTwoActionsBeside,
            shape = LinkTheme.shapes.md,
            // The inverse palette for the bar itself.
            containerColor = MaterialTheme.colorScheme.inverseSurface,
            contentColor = MaterialTheme.colorScheme.inverseOnSurface,
        ) { Text(message) }
    }
}

/**
 * Shows the single-action sample at pointer density.
 */
@Preview
@Composable
private fun SnackbarPreview() = LinkTheme(LinkDensity.Pointer) { SnackbarSamples() }

/**
 * Shows the same sample at touch density, so the two layouts can be compared.
 */
@Preview
@Composable
private fun SnackbarTouchPreview() = LinkTheme(LinkDensity.Touch) { SnackbarSamples() }

/**
 * Shows the two-action card with a dismiss button at touch density. It exercises the layout that
 * may move both actions under the message.
 */
@Preview
@Composable
private fun SnackbarFileArrivedPhonePreview() = LinkTheme(LinkDensity.Touch) {
    // The card sits on Wallpaper rather than in a host, so no popup or insets apply.
    Wallpaper {
        LinkSnackbar(
            message = "download.svg",
            action = "Save to device",
            secondAction = "Save to vault",
            onAction = {},
            onSecondAction = {},
            onDismiss = {},
        )
    }
}

/**
 * Shared by both density previews: one long action label on a padded Wallpaper.
 */
@Composable
internal fun SnackbarSamples() {
    Wallpaper(Modifier.padding(LinkTheme.spacing.s6)) {
        LinkSnackbar(message = "sam@chat.example is not on this server", action = "Send invite by email")
    }
}
