/*
 * Builds the pinned top bars that sit above page content. TabScaffold and PageScaffold both hand
 * their title, actions and content to PinnedBarScaffold; they differ in title style, default
 * actions and whether a navigation slot is filled. PageScaffold's clear flag does two jobs: it
 * goes on to PinnedBarScaffold and it picks between the disc back button and the plain one.
 * BackButton reaches IconPillButton through BarIcon, while CircleBackButton draws its own circles.
 * The private previews render both bars in a small phone frame around the same sample body.
 */
package now.getlinked.designsystem.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp

import now.getlinked.designsystem.LinkDensity
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.PreviewBars
import now.getlinked.designsystem.icons.LinkIcons
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.Res
import now.getlinked.designsystem.resources.action_add
import now.getlinked.designsystem.resources.action_back
import now.getlinked.designsystem.resources.action_edit
import now.getlinked.designsystem.resources.ic_arrow_back

import org.jetbrains.compose.resources.stringResource
import org.jetbrains.compose.ui.tooling.preview.Preview

// --- Page top bar ---------------------------------------------------------------------------------
// Non-floating header shared by tab and sub-pages.

@Composable
fun TabScaffold(
    title: String,
    modifier: Modifier = Modifier,
    trailing: @Composable (RowScope.() -> Unit)? = {
        PlatformChipButton(
            icon = LinkIcons.Add,
            contentDescription = stringResource(Res.string.action_add),
            color = MaterialTheme.colorScheme.primary,
            onClick = {},
            tag = "plus"
        )
    },
    /** [trailing] under the name other call sites give it. */
    actions: @Composable (RowScope.() -> Unit)? = null,
    content: @Composable (PaddingValues) -> Unit,
) = PinnedBarScaffold(
    title = {
        Text(
            title,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = TabTitleStyle()
        )
    },
    modifier = modifier,
    actions = actions ?: trailing ?: {},
    content = content,
)

/**
 * Sub-page bar with a back control in the navigation slot. The default actions are an edit
 * RowButton tagged "edit". belowBar is forwarded unchanged and defaults to null.
 */
@Composable
fun PageScaffold(
    title: String,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    actions: @Composable (RowScope.() -> Unit)? = {
        RowButton(
            label = stringResource(Res.string.action_edit),
            onClick = {},
            tag = "edit"
        )
    },
    belowBar: @Composable (() -> Unit)? = null,
    clear: Boolean = false,
    // The content's own header runs under the bar to the top edge, so the bar stays clear.
    fullBleedHeader: Boolean = false,
    // The page fills an expanded window: its title takes the page-title size.
    expanded: Boolean = false,
    content: @Composable (PaddingValues) -> Unit,
) = PinnedBarScaffold(
    title = {
        Text(
            title,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = if (expanded) MaterialTheme.typography.headlineSmall else MaterialTheme.typography.titleLarge
        )
    },
    modifier = modifier,
    belowBar = belowBar,
    navigationIcon = {
        // The detail pane of a list/detail layout shows no back button.
        if (LocalListDetailPane.current != ListDetailPane.Detail) {
            // Both branches get the same start padding of spacing s1, so toggling clear changes
            // how the back control looks but not where it sits.
            if (clear || fullBleedHeader) {
                CircleBackButton(onBack, Modifier.padding(start = LinkTheme.spacing.s1))
            } else {
                BackButton(onBack, Modifier.padding(start = LinkTheme.spacing.s1))
            }
        }
    },
    actions = actions ?: {},
    clear = clear || fullBleedHeader,
    content = content,
)

/**
 * Carries the test tag "e2e:page.back", the same tag as CircleBackButton. Tests can therefore find
 * the back control whichever variant is showing. The tag is appended after the caller's modifier.
 */
@Composable
fun BackButton(
    onBack: (() -> Unit)? = null,
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
) = BarIcon(
    icon = painterResource(Res.drawable.ic_arrow_back),
    contentDescription = stringResource(Res.string.action_back),
    onClick = onBack ?: onClick ?: {},
    modifier = modifier.testTag("e2e:page.back"),
)

// Clear variant: the back arrow on a background-coloured disc.
@Composable
fun CircleBackButton(
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Read once and used twice: as the click label for pressable and as the semantics content
    // description. This keeps the spoken action and the element's name identical.
    val contentDescription = stringResource(Res.string.action_back)
    // The outer box sets the tappable area to the touch-target size and is clipped to a circle, so
    // press feedback is round. onBack is not passed directly; it is wrapped by logged with the key
    // "back".
    Box(
        modifier = modifier
            .size(LinkSizes.touchTarget)
            .clip(CircleShape)
            .pressable(
                onClickLabel = contentDescription,
                role = Role.Button,
                onClick = logged("back", onBack)
            )
            .semantics { this.contentDescription = contentDescription }
            .testTag("e2e:page.back"),
        contentAlignment = Alignment.Center
    ) {
        // Only this inner box is painted, at backCircle size and centred. The hit area stays the
        // outer box's touch-target size, whatever size the disc is drawn at.
        Box(
            modifier = Modifier
                .size(LinkSizes.backCircle)
                .background(MaterialTheme.colorScheme.background, CircleShape).testTag("e2e:page.backCircle"),
            contentAlignment = Alignment.Center
        ) {
            // The description is null because the outer box already exposes it, so accessibility
            // services announce the button once rather than twice.
            Icon(
                painter = painterResource(Res.drawable.ic_arrow_back),
                contentDescription = null,
                modifier = Modifier.size(LinkSizes.actionTileIcon),
                tint = MaterialTheme.colorScheme.onBackground
            )
        }
    }
}

// Plain icon button for the top bars, sized to the touch target.
@Composable
fun BarIcon(
    icon: Painter,
    contentDescription: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) = IconPillButton(
    icon = icon,
    contentDescription = contentDescription,
    onClick = onClick,
    modifier = modifier,
    style = PillStyle.Plain,
    size = LinkSizes.touchTarget,
    iconSize = LinkSizes.actionTileIcon
)

// Title style of the tab top bar.
@Composable
fun TabTitleStyle(): TextStyle =
    MaterialTheme.typography.headlineMedium.copy(fontSize = 30.sp, lineHeight = 36.sp)

// --- Previews -------------------------------------------------------------------------------------

// Shows the tab or the page top bar on a small phone frame.
@Composable
private fun TopBarSample(tab: Boolean) = LinkTheme(LinkDensity.Touch) {
    // Touch density and the phone system bars are applied around the sample, so the bars render at
    // the spacing and insets used on a small phone.
    PreviewSystemBars(
        modifier = Modifier.size(LinkSizes.smallPhoneScreen), bars = PreviewBars.phone, content = {
            Wallpaper {
                // Both scaffolds receive this one body lambda, so the two previews differ only in
                // their top bar. The PaddingValues argument is ignored here.
                val body: @Composable (PaddingValues) -> Unit = {
                    Box(
                        content = {
                            Avatar(initials = "Wolf")
                        },
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(LinkTheme.spacing.s4),
                        contentAlignment = Alignment.Center
                    )
                }
                // tab chooses the bar. true shows the tab title style with trailing actions; false
                // shows the page bar with a back button.
                if (tab) {
                    // trailing is overridden with a chip that has no tag, which replaces the
                    // default "plus"-tagged chip.
                    TabScaffold(
                        title = "Devices",
                        content = body,
                        trailing = {
                            PlatformChipButton(
                                icon = LinkIcons.Add,
                                contentDescription = "Add",
                                color = MaterialTheme.colorScheme.primary,
                                onClick = {}
                            )
                        }
                    )
                } else {
                    // The default edit RowButton is swapped for an icon PlatformButton. onBack is
                    // a no-op, so tapping back in the preview does nothing.
                    PageScaffold(
                        title = "Appearance",
                        content = body,
                        onBack = {},
                        actions = {
                            PlatformButton(
                                icon = LinkIcons.Edit,
                                contentDescription = "Edit",
                                onClick = {},
                                iconSize = LinkSizes.iconAction
                            )
                        }
                    )
                }
            }
        })
}

/**
 * Renders the tab variant of TopBarSample.
 */
@Preview
@Composable
private fun TabScaffoldPreview() =
    TopBarSample(tab = true)

/**
 * Renders the page variant, which shows the plain BackButton because clear keeps its default of
 * false.
 */
@Preview
@Composable
private fun PageScaffoldPreview() =
    TopBarSample(tab = false)

/**
 * Shows the disc back button on its own, outside any scaffold. This lets its two circles be
 * checked without a bar around them.
 */
@Preview
@Composable
private fun CircleBackButtonPreview() = LinkTheme(LinkDensity.Touch) {
    CircleBackButton(onBack = {})
}
