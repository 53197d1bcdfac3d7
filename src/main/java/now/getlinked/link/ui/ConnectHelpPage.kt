/*
 * Builds a scrolling help screen inside PageScaffold: a full-width HelpBand that takes the top
 * inset, then a width-capped column of titled sections. Every section goes through Section, which
 * hands a SegmentedListScope block to SegmentedList, and its rows come from IcdIllustration or the
 * two Row overloads. The capability section reads HostFeatures from LocalHostFeatures and uses
 * canDo to turn feature-to-label pairs into one comma-joined line, or null when nothing applies,
 * and null lines add no item. The only outside inputs are onBack and the optional onGetLink, which
 * decides whether the add-device row is clickable. The previews render the page on several
 * PreviewScreen sizes, with and without onGetLink.
 */
package now.getlinked.link.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import now.getlinked.designsystem.Feature
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.IconTile
import now.getlinked.designsystem.components.PageScaffold
import now.getlinked.designsystem.components.PreviewOnScreen
import now.getlinked.designsystem.components.PreviewScreen
import now.getlinked.designsystem.components.SegmentRow
import now.getlinked.designsystem.components.SegmentedList
import now.getlinked.designsystem.components.SegmentedListScope
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.Res as DesignRes
import now.getlinked.designsystem.resources.ic_chevron_right
import now.getlinked.designsystem.resources.ic_device
import now.getlinked.designsystem.resources.ic_mac
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.android_action_clipboard
import now.getlinked.ui.resources.android_action_mirror
import now.getlinked.ui.resources.android_action_send
import now.getlinked.ui.resources.android_action_sound
import now.getlinked.ui.resources.connect_help_add
import now.getlinked.ui.resources.connect_help_add_body
import now.getlinked.ui.resources.connect_help_add_title
import now.getlinked.ui.resources.connect_help_away
import now.getlinked.ui.resources.connect_help_by_hand
import now.getlinked.ui.resources.connect_help_can_extend
import now.getlinked.ui.resources.connect_help_can_title
import now.getlinked.ui.resources.connect_help_can_tv
import now.getlinked.ui.resources.connect_help_kind_device
import now.getlinked.ui.resources.connect_help_kind_mac
import now.getlinked.ui.resources.connect_help_lead
import now.getlinked.ui.resources.connect_help_nearby
import now.getlinked.ui.resources.connect_help_shared
import now.getlinked.ui.resources.connect_help_shared_body
import now.getlinked.ui.resources.connect_help_shared_title
import now.getlinked.ui.resources.connect_help_title
import now.getlinked.ui.resources.connect_help_wifi
import now.getlinked.ui.resources.phone_send_files
import now.getlinked.ui.resources.remote_screen
import now.getlinked.ui.resources.terminal_title
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource
import org.jetbrains.compose.ui.tooling.preview.Preview

/** Key of the morph on the help band's surface. */
internal const val CONNECT_HELP_MORPH = "connect-help"

/**
 * The connect help page: a band with the page title over a column of sections, covering the ways two
 * devices find each other, what this host can do, adding another device and what is shared.
 */
@Composable
fun ConnectHelpPage(
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    onGetLink: (() -> Unit)? = null,
) {
    // Spacing is read once here and used for the gaps between the band and the column, between
    // sections, and for the page margins.
    val spacing = LinkTheme.spacing

    // The scaffold gets an empty title because the page title is drawn as text inside HelpBand.
    PageScaffold(
        title = "",
        onBack = onBack,
        modifier = modifier.testTag("e2e:connectHelp.page"),
        actions = null,
    ) { padding ->
        val layoutDirection = LocalLayoutDirection.current
        // Scrolls whole (band included). The band spans the full width and takes the top inset itself;
        // the side insets and page margins belong to the column below.
        Column(
            modifier = Modifier.fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(bottom = padding.calculateBottomPadding()),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(spacing.s5),
        ) {
                // Only the top inset goes to the band; it gets no start or end padding, so its
                // surface runs edge to edge while the column below carries the side insets.
                HelpBand(
                    top = padding.calculateTopPadding(),
                )

                // widthIn comes before fillMaxWidth, so on a wide screen the column stops at
                // phonePageMax and the parent's CenterHorizontally centres it, while on a narrow
                // screen it fills the width; the paddings that follow sit inside that capped
                // width.
                Column(
                    modifier = Modifier.widthIn(max = LinkSizes.phonePageMax).fillMaxWidth()
                        .padding(
                            start = padding.calculateStartPadding(layoutDirection),
                            end = padding.calculateEndPadding(layoutDirection),
                        )
                        .padding(horizontal = spacing.s4)
                        .padding(bottom = spacing.s4),
                    horizontalAlignment = Alignment.Start,
                    verticalArrangement = Arrangement.spacedBy(spacing.s5),
                ) {

                    // Lead paragraph in the secondary text colour, placed above the first section.
                    Text(
                        text = stringResource(Res.string.connect_help_lead),
                        style = MaterialTheme.typography.bodyLarge,
                        color = LinkTheme.colors.text2,
                    )

                    // Each of the four discovery sections holds a single item: an IcdIllustration
                    // of the matching ConnectProtocol packet, inset by s2 horizontally and s1
                    // vertically.
                    Section(Res.string.connect_help_wifi) {
                        item {
                            IcdIllustration(
                                packet = ConnectProtocol.lanDiscovery,
                                modifier = Modifier.padding(
                                    horizontal = spacing.s2, vertical = spacing.s1,
                                ),
                            )
                        }
                    }
                    Section(Res.string.connect_help_nearby) {
                        item {
                            IcdIllustration(
                                packet = ConnectProtocol.nearbyDiscovery,
                                modifier = Modifier.padding(
                                    horizontal = spacing.s2, vertical = spacing.s1,
                                ),
                            )
                        }
                    }
                    // The same single-illustration form, here for the byHand packet.
                    Section(Res.string.connect_help_by_hand) {
                        item {
                            IcdIllustration(
                                packet = ConnectProtocol.byHand,
                                modifier = Modifier.padding(
                                    horizontal = spacing.s2,
                                    vertical = spacing.s1,
                                ),
                            )
                        }
                    }
                    // Last illustration section; everything after it depends on host features or
                    // on onGetLink.
                    Section(Res.string.connect_help_away) {
                        item {
                            IcdIllustration(
                                packet = ConnectProtocol.whenAway,
                                modifier = Modifier.padding(
                                    horizontal = spacing.s2, vertical = spacing.s1,
                                ),
                            )
                        }
                    }

                    // Both lines below and the TV row change with the HostFeatures that the
                    // composition provides through LocalHostFeatures.
                    val host = LocalHostFeatures.current
                    // Each line lists only the features this host offers.
                    val onMac = host.canDo(
                        Feature.Extend to Res.string.connect_help_can_extend,
                        Feature.Mirror to Res.string.android_action_mirror,
                        Feature.RemoteScreen to Res.string.remote_screen,
                        Feature.Terminal to Res.string.terminal_title,
                        Feature.SendFiles to Res.string.phone_send_files,
                    )
                    // The order of the pairs sets the order of the labels; for example, a host
                    // that offers only SendFiles and Clipboard gets the send and clipboard labels
                    // here, and only the send-files label in onMac.
                    val fromMac = host.canDo(
                        Feature.SendFiles to Res.string.android_action_send,
                        Feature.Sound to Res.string.android_action_sound,
                        Feature.Mirror to Res.string.android_action_mirror,
                        Feature.Clipboard to Res.string.android_action_clipboard,
                    )

                    // A line with nothing to list gets no row at all.
                    Section(Res.string.connect_help_can_title) {
                        // it is the shape that SegmentedList gives each item, passed on to the
                        // row; items are added conditionally, so this section can end up with
                        // anywhere from zero to three rows.
                        if (onMac != null) item {
                            Row(
                                it,
                                DesignRes.drawable.ic_mac,
                                Res.string.connect_help_kind_mac,
                                onMac,
                            )
                        }
                        // The joined label string is passed as the body, so this call uses the
                        // String overload of Row.
                        if (fromMac != null) item {
                            Row(
                                it,
                                DesignRes.drawable.ic_device,
                                Res.string.connect_help_kind_device,
                                fromMac,
                            )
                        }
                        // Shown only on a host with a TV remote.
                        if (host.tvRemote) item {
                            // The TV row reuses the device icon and kind label; its body is
                            // resolved here, so it goes through the String overload as well.
                            Row(
                                it,
                                DesignRes.drawable.ic_device,
                                Res.string.connect_help_kind_device,
                                stringResource(Res.string.connect_help_can_tv),
                            )
                        }
                    }

                    // A single-row section that offers to add another device.
                    Section(Res.string.connect_help_add) {
                        // Clickable, with a trailing affordance, only when there is a link to get.
                        item {
                            // onClick takes onGetLink as it is, so a null onGetLink leaves the row
                            // with no click handler, and trailing is null in the same case.
                            SegmentRow(
                                shape = it,
                                title = stringResource(Res.string.connect_help_add_title),
                                modifier = Modifier.testTag("e2e:connectHelp.getLink"),
                                body = stringResource(Res.string.connect_help_add_body),
                                onClick = onGetLink,
                                lead = { IconTile(painterResource(DesignRes.drawable.ic_device)) },
                                trailing = if (onGetLink != null) {
                                    {
                                        // contentDescription is null, so screen readers skip the
                                        // chevron and take the row's title and body instead.
                                        Icon(
                                            painterResource(DesignRes.drawable.ic_chevron_right),
                                            contentDescription = null,
                                        )
                                    }
                                } else null,
                            )
                        }
                    }

                    // Title and body are both StringResources here, so this goes through the
                    // overload that resolves the body first.
                    Section(Res.string.connect_help_shared) {
                        item {
                            Row(
                                it,
                                DesignRes.drawable.ic_device,
                                Res.string.connect_help_shared_title,
                                Res.string.connect_help_shared_body,
                            )
                        }
                    }
                }
        }
    }
}

/** The band at the top of the page: the no-Mac art over the page title, on a full-width surface that
 *  carries the [CONNECT_HELP_MORPH] morph. Its top padding starts at [top], the scaffold's top inset. */
@Composable
private fun HelpBand(
    top: Dp,
) {
    // Spacing for the band's vertical padding and for the gap between the art and the title.
    val spacing = LinkTheme.spacing

    // The surface fills the width and carries the CONNECT_HELP_MORPH key through deviceMorph;
    // shape and colours come from the theme's deviceBand and surfaceLow.
    Surface(
        modifier = Modifier.fillMaxWidth().deviceMorph(CONNECT_HELP_MORPH, true),
        shape = LinkTheme.shapes.deviceBand,
        color = LinkTheme.colors.surfaceLow,
        contentColor = LinkTheme.colors.onSurface,
    ) {
        // BoxWithConstraints supplies maxWidth for sizing the art; the content starts s1 below the
        // scaffold's top inset and ends s5 above the band's bottom edge.
        BoxWithConstraints(
            modifier = Modifier.fillMaxWidth()
                .padding(
                    top = top + spacing.s1,
                    bottom = spacing.s5,
                ),
            contentAlignment = Alignment.Center,
        ) {
            // The art takes 40% of the band's width, capped at its maximum size.
            val artWidth = minOf(maxWidth * 0.4f, LinkSizes.noMacArtMax)
            // The art and the title are stacked and centred, s3 apart.
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(spacing.s3),
            ) {
                // The padding is only top and bottom, so maxWidth is the full band width; a 360dp
                // band gives 144dp of art, unless noMacArtMax is smaller.
                NoMacArt(modifier = Modifier.width(artWidth))

                // The page title is drawn centred under the art, in headlineSmall.
                Text(
                    text = stringResource(Res.string.connect_help_title),
                    style = MaterialTheme.typography.headlineSmall,
                    textAlign = TextAlign.Center,
                )
            }
        }
    }
}

/**
 * Resolves the section title to a String and passes the content block on to SegmentedList
 * unchanged, so each item lambda receives the shape SegmentedList chooses.
 */
@Composable
private fun Section(title: StringResource, content: SegmentedListScope.() -> Unit) {
    SegmentedList(title = stringResource(title), content = content)
}

/**
 * Overload chosen when the body is a StringResource; it resolves the body and delegates to the
 * String overload, so both build the same SegmentRow.
 */
@Composable
private fun Row(shape: Shape, ic: DrawableResource, title: StringResource, body: StringResource) =
    Row(shape, ic, title, stringResource(body))

/** A help row: an icon tile, a title and a plain body text. */
@Composable
private fun Row(shape: Shape, ic: DrawableResource, title: StringResource, body: String) =
    SegmentRow(
        shape = shape,
        title = stringResource(title),
        body = body,
        lead = { IconTile(painterResource(ic)) },
    )

/**
 * The labels of the features this host offers, joined with `", "`: `"Extend your desktop, Mirror,
 * Remote screen"`. Null when none of [things] is offered.
 */
@Composable
private fun HostFeatures.canDo(vararg things: Pair<Feature, StringResource>): String? =
    things.filter { offers(it.first) }
        .map { stringResource(it.second) }
        .takeIf { it.isNotEmpty() }
        ?.joinToString(", ")

/**
 * Previews with no onGetLink, so the add-device row shows no chevron and has no click handler.
 */
@Composable
private fun HelpOn(screen: PreviewScreen) {
    PreviewOnScreen(screen, false) {
        ConnectHelpPage(onBack = {})
    }
}

/**
 * Passes a no-op onGetLink, so these previews show the clickable add-device row with its trailing
 * chevron.
 */
@Composable
private fun HelpOnIos(screen: PreviewScreen) {
    PreviewOnScreen(screen, false) {
        ConnectHelpPage(onBack = {}, onGetLink = {})
    }
}

/**
 * The iPhone and iPad previews go through HelpOnIos and show the clickable add-device row.
 */
@Preview @Composable
private fun ConnectHelpPageOnIphonePreview() = HelpOnIos(PreviewScreen.IPhone)

@Preview @Composable
private fun ConnectHelpPageOnIphoneLandscapePreview() = HelpOnIos(PreviewScreen.IPhoneLandscape)

@Preview @Composable
private fun ConnectHelpPageOnIpadPortraitPreview() = HelpOnIos(PreviewScreen.IPadPortrait)

/**
 * The remaining previews go through HelpOn, so their add-device row is plain.
 */
@Preview @Composable
private fun ConnectHelpPageOnSmallPhonePreview() = HelpOn(PreviewScreen.SmallPhone)

@Preview @Composable
private fun ConnectHelpPagePreview() = HelpOn(PreviewScreen.FoldCover)

@Preview @Composable
private fun ConnectHelpPageOnFoldInnerPreview() = HelpOn(PreviewScreen.FoldInner)

@Preview @Composable
private fun ConnectHelpPageOnPhoneLandscapePreview() = HelpOn(PreviewScreen.PhoneLandscape)

@Preview @Composable
private fun ConnectHelpPageOnDevicePortraitPreview() = HelpOn(PreviewScreen.DevicePortrait)

/**
 * Renders the page on the Tv preview screen; the TV row depends on the host's tvRemote flag, not
 * on the screen size.
 */
@Preview @Composable
private fun ConnectHelpPageOnTvPreview() = HelpOn(PreviewScreen.Tv)
