/*
 * Wraps a Material 3 Scaffold so its top strip stays in place and only changes color. The Scaffold
 * modifier receives the pinned scroll behavior's nested-scroll connection, so scrolling the
 * content updates the behavior's overlappedFraction. That value drives the animated color of a
 * Column holding the TopAppBar and the optional extra strip. The Column owns the inset padding,
 * while the app bar gets zero insets and transparent colors. A preview renders the scaffold inside
 * LinkTheme.
 */
package now.getlinked.designsystem.components

import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.unit.dp

import now.getlinked.designsystem.LinkColor
import now.getlinked.designsystem.LinkDensity
import now.getlinked.designsystem.LinkMotion
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.LinkType

import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * Scaffold with a pinned top bar that never collapses or hides.
 *
 * At rest the bar is fully transparent. Once content scrolls under it, the bar area animates to
 * [MaterialTheme.colorScheme.surfaceContainer] using [LinkMotion.color]. The wash covers the
 * status-bar inset as well, since the inset padding is applied inside the colored background.
 *
 * Pass [clear] to skip the scroll wash entirely and keep the top chrome transparent.
 * [belowBar] is optional content drawn directly under the bar inside the same strip; it is shown
 * regardless of [clear].
 *
 * [title] / [navigationIcon] / [actions] are composable slots passed on to the [TopAppBar].
 */
@Composable
public fun PinnedBarScaffold(
    title: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    navigationIcon: @Composable () -> Unit = {},
    actions: @Composable RowScope.() -> Unit = {},
    belowBar: (@Composable () -> Unit)? = null,
    clear: Boolean = false,
    content: @Composable (PaddingValues) -> Unit,
) {
    // The behavior's state changes only through the nestedScrollConnection that is attached to the
    // Scaffold below. Without that modifier, overlappedFraction stays at zero and the wash never
    // appears.
    val scrollBehavior = TopAppBarDefaults.pinnedScrollBehavior()
    // Content counts as scrolled under the bar once it overlaps it by more than 1%.
    val scrolledUnder = !clear && scrollBehavior.state.overlappedFraction > 0.01f
    // When clear is true, scrolledUnder is false and the target stays Transparent. Otherwise, each
    // crossing of the 1% threshold retargets the animation from the current color, so a quick
    // scroll reversal blends back instead of jumping.
    val barColor by
        animateColorAsState(
            targetValue = if (scrolledUnder) MaterialTheme.colorScheme.surfaceContainer else Color.Transparent,
            animationSpec = LinkMotion.color()
        )
    // The transparent container lets whatever is drawn behind the Scaffold show through. Because
    // contentWindowInsets is safeUi, the PaddingValues passed to content account for both the top
    // bar slot height and those insets.
    Scaffold(
        modifier = modifier.nestedScroll(scrollBehavior.nestedScrollConnection),
        containerColor = Color.Transparent,
        contentColor = MaterialTheme.colorScheme.onSurface,
        contentWindowInsets = WindowInsets.safeUi,
        topBar = {
            // The background is applied before the safeUi top+horizontal padding, so the wash
            // also covers the status-bar area.
            Column(
                modifier =
                    Modifier.background(barColor).windowInsetsPadding(
                        WindowInsets.safeUi.only(WindowInsetsSides.Top + WindowInsetsSides.Horizontal)
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Both app bar container colors are Transparent, which suppresses the bar's own
                // scroll-based color change. Only the Column's animated barColor is visible.
                TopAppBar(
                    title = title,
                    navigationIcon = navigationIcon,
                    actions = actions,
                    windowInsets = WindowInsets(0.dp), // the topBar block owns status-bar insets.
                    colors =
                        TopAppBarDefaults.topAppBarColors(
                            containerColor = Color.Transparent,
                            scrolledContainerColor = Color.Transparent
                        ),
                    scrollBehavior = scrollBehavior
                )
                // The extra strip is drawn inside the same Column, so it sits within the washed,
                // inset-padded area and adds its height to the top slot. That height then shows up
                // in the content padding.
                belowBar?.invoke()
            }
        },
        content = content
    )
}

/**
 * Uses touch density with a title and one centered line. Since the content does not scroll, the
 * bar stays transparent here.
 */
@Preview
@Composable
private fun PinnedBarScaffoldPreview() {
    LinkTheme(density = LinkDensity.Touch) {
        PinnedBarScaffold(
            title = {
                Text(text = "Behind", style = LinkType.pageTitle, color = LinkColor.Text(LinkColor.Position.Tab))
            }
        ) { padding ->
            Column(
                modifier = Modifier.fillMaxSize().padding(padding).padding(horizontal = 16.dp),
                verticalArrangement = Arrangement.Center
            ) {
                // The Scaffold padding is applied before the 16dp horizontal padding, so this text
                // is laid out below the top slot and inside the safe insets.
                Text(
                    text = "Now without a wall.",
                    style = LinkType.title,
                    color = LinkColor.Text(LinkColor.Position.Tab)
                )
            }
        }
    }
}
