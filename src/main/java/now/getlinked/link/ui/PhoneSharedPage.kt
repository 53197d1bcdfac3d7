/*
 * Builds the phone's Shared tab in Compose: a scaffold with an optional account button, a
 * scrolling column capped at the phone page width, and a floating Send button. The column shows
 * the clipboard card only while linked, then either an empty state or the recent-activity list.
 * Every user action is turned into a PhoneHomeEvent and handed to the caller's onEvent; the page
 * keeps no state of its own beyond scroll position and remembered lambdas. Recent builds one
 * segmented row per share, and RecentTile picks its tint and icon from the share's kind and, for
 * files, the title's extension. The previews run the page inside PhoneAppShell on several
 * simulated screens.
 */
package now.getlinked.link.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextOverflow
import now.getlinked.account.ui.AccountEvent
import now.getlinked.account.ui.AccountUiState
import now.getlinked.account.ui.PhoneAccountButton
import now.getlinked.designsystem.Feature
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.CardTone
import now.getlinked.designsystem.components.EmptyState
import now.getlinked.designsystem.components.FeatureBadge
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.components.PreviewOnScreen
import now.getlinked.designsystem.components.PreviewScreen
import now.getlinked.designsystem.components.SegmentRow
import now.getlinked.designsystem.components.SegmentedList
import now.getlinked.designsystem.components.SegmentedListScope
import now.getlinked.designsystem.components.TabScaffold
import now.getlinked.designsystem.components.TonalCard
import now.getlinked.designsystem.components.tone
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.Res as DesignRes
import now.getlinked.designsystem.resources.ic_arrow_up
import now.getlinked.designsystem.resources.ic_chat
import now.getlinked.designsystem.resources.ic_clipboard
import now.getlinked.designsystem.resources.ic_document
import now.getlinked.designsystem.resources.ic_image
import now.getlinked.designsystem.resources.ic_inbox
import now.getlinked.designsystem.resources.ic_plus
import now.getlinked.history.domain.SharedDirection
import now.getlinked.history.domain.SharedKind
import now.getlinked.presence.domain.SeenAgo
import now.getlinked.presence.ui.agoText
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.action_send
import now.getlinked.ui.resources.device_clipboard
import now.getlinked.ui.resources.phone_tab_shared
import now.getlinked.ui.resources.shared_clipboard_copy
import now.getlinked.ui.resources.shared_clipboard_from
import now.getlinked.ui.resources.shared_clipboard_image
import now.getlinked.ui.resources.shared_clipboard_none
import now.getlinked.ui.resources.shared_clipboard_send
import now.getlinked.ui.resources.shared_clipboard_to
import now.getlinked.ui.resources.shared_empty_body
import now.getlinked.ui.resources.shared_empty_title
import now.getlinked.ui.resources.shared_received_from
import now.getlinked.ui.resources.shared_recent
import now.getlinked.ui.resources.shared_sent_to
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.stringResource
import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * Shared tab — the clipboard card plus the recent-activity list.
 *
 * The segmented list applies only to the recent-activity list below the card, never the card itself.
 */
@Composable
fun PhoneSharedPage(
    state: PhoneHomeUiState,
    onEvent: (PhoneHomeEvent) -> Unit,
    modifier: Modifier = Modifier,
    account: AccountUiState? = null,
    onAccountEvent: (AccountEvent) -> Unit = {},
    onPlan: () -> Unit = {},
) {
    val spacing = LinkTheme.spacing
    // Any status other than NotLinked counts as linked. This one flag controls three parts
    // together: the clipboard card, the bottom spacer and the floating Send button.
    val linked = state.link != PhoneLinkStatus.NotLinked
    TabScaffold(
        title = stringResource(Res.string.phone_tab_shared),
        modifier = modifier,
        actions = {
            if (account != null) {
                // Remembering the lambda, keyed on onEvent, keeps the same instance across
                // recompositions until onEvent itself changes, so PhoneAccountButton is not handed
                // a fresh callback every frame.
                val onOpenSettings = remember(onEvent) { { onEvent(PhoneHomeEvent.Settings) } }
                PhoneAccountButton(
                    state = account,
                    onEvent = onAccountEvent,
                    onManageDevices = onOpenSettings,
                    onPlan = onPlan,
                    modifier = Modifier.padding(end = spacing.s3),
                )
            }
        },
    ) { padding ->
        Box(
            modifier = Modifier.fillMaxSize().padding(padding),
            contentAlignment = Alignment.TopCenter,
        ) {
            // widthIn caps the column on wide screens, and the Box's TopCenter alignment then
            // centres it. verticalScroll comes before padding, so the padding scrolls along with
            // the content instead of staying fixed at the edges.
            Column(
                modifier = Modifier
                    .widthIn(max = LinkSizes.phonePageMax)
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(spacing.s4),
                verticalArrangement = Arrangement.spacedBy(spacing.s5),
            ) {
                // The clipboard card shows only once a phone is linked.
                if (linked) ClipboardCard(state.lastClip, onEvent)

                // An empty recent list shows the empty state in the list's place. While linked,
                // the clipboard card still sits above it.
                if (state.recent.isEmpty()) {
                    EmptyState(
                        icon = painterResource(DesignRes.drawable.ic_inbox),
                        title = stringResource(Res.string.shared_empty_title),
                        body = stringResource(Res.string.shared_empty_body),
                    )
                } else {
                    Recent(state.recent, onEvent)
                }

                // Leave room for the floating Send button, which shows only while linked.
                if (linked) Spacer(Modifier.height(LinkSizes.fabClearance))
            }

            // The floating button sits outside the scrolling column, in the Box, so it stays
            // pinned to the bottom-end corner while the list scrolls beneath it.
            if (linked) {
                val send = tone(Feature.SendFiles)
                // The event is sent with a null argument. The lambda is remembered against onEvent
                // for the same reason as the settings callback.
                val onSend = remember(onEvent) { { onEvent(PhoneHomeEvent.SendFiles(null)) } }
                ExtendedFloatingActionButton(
                    text = { Text(stringResource(Res.string.action_send)) },
                    icon = { Icon(painterResource(DesignRes.drawable.ic_plus), contentDescription = null) },
                    onClick = onSend,
                    modifier = Modifier.align(Alignment.BottomEnd).padding(spacing.s4),
                    containerColor = send.container,
                    contentColor = send.content,
                    shape = LinkTheme.shapes.fab,
                )
            }
        }
    }
}

/**
 * The last clipboard share: its direction, peer and age, a preview of its content, and the Send and
 * Copy actions. With no clip yet, a single placeholder line takes the place of the preview.
 *
 * The content preview and the Send button carry e2e test tags.
 */
@Composable
fun ClipboardCard(clip: RecentShare?, onEvent: (PhoneHomeEvent) -> Unit, modifier: Modifier = Modifier) {
    val spacing = LinkTheme.spacing
    // The caller's modifier is applied before fillMaxWidth, so a caller can add to the card's
    // layout but the card always spans the available width.
    TonalCard(modifier.fillMaxWidth(), contentPadding = PaddingValues(spacing.s4)) {
        Column(verticalArrangement = Arrangement.spacedBy(spacing.s3)) {
            // Header: the clipboard badge beside the title and the direction line.
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(spacing.s3),
            ) {
                FeatureBadge(
                    feature = Feature.Clipboard,
                    size = LinkSizes.featureBadgeSmall,
                )
                // weight(1f) gives this column all the width left beside the badge, which lets the
                // direction line wrap to two lines and then ellipsize rather than push the row
                // wider.
                Column(Modifier.weight(1f)) {
                    Text(
                        text = stringResource(Res.string.device_clipboard),
                        style = MaterialTheme.typography.titleMedium,
                    )
                    if (clip != null) {
                        // Only Received picks the "from" line; every other direction falls to the
                        // "to" line. Both formats receive the peer and the age text as their
                        // arguments.
                        val line = if (clip.direction == SharedDirection.Received) {
                            Res.string.shared_clipboard_from
                        } else {
                            Res.string.shared_clipboard_to
                        }
                        Text(
                            text = stringResource(line, clip.peer, agoText(clip.ago)),
                            style = MaterialTheme.typography.bodyMedium,
                            color = LinkTheme.colors.text2,
                            maxLines = 2,
                            overflow = TextOverflow.Ellipsis,
                        )
                    }
                }
            }

            // With no clip yet, one placeholder line replaces the sunken preview box. The Send
            // button below still shows, and Copy does not.
            if (clip == null) {
                Text(
                    text = stringResource(Res.string.shared_clipboard_none),
                    style = MaterialTheme.typography.bodyMedium,
                    color = LinkTheme.colors.text2,
                )
            } else {
                TonalCard(
                    Modifier.fillMaxWidth(),
                    tone = CardTone.Sunken,
                    shape = LinkTheme.shapes.md,
                    contentPadding = PaddingValues(spacing.s3),
                ) {
                    // An image clip shows the image placeholder string instead of its title. Every
                    // other kind shows its title in the monospace font, cut to four lines with an
                    // ellipsis.
                    Text(
                        text = if (clip.kind == SharedKind.ClipImage) {
                            stringResource(Res.string.shared_clipboard_image)
                        } else {
                            clip.title
                        },
                        style = MaterialTheme.typography.bodyMedium.copy(fontFamily = LinkTheme.mono),
                        maxLines = 4,
                        overflow = TextOverflow.Ellipsis,
                        modifier = Modifier.testTag("e2e:shared.clipboard.text"),
                    )
                }
            }

            // FlowRow moves the Copy button onto a new line when both pills do not fit side by
            // side, for example on a narrow cover screen.
            FlowRow(horizontalArrangement = Arrangement.spacedBy(spacing.s2), verticalArrangement = Arrangement.spacedBy(spacing.s2)) {
                val sendLabel = stringResource(Res.string.shared_clipboard_send)
                // Send is always offered, even with no clip, and it raises SendClipboard without
                // any data from the card.
                val onSend = remember(onEvent) { { onEvent(PhoneHomeEvent.SendClipboard) } }
                PillButton(
                    label = sendLabel,
                    onClick = onSend,
                    modifier = Modifier.testTag("e2e:shared.clipboard.send"),
                    style = PillStyle.Tonal,
                    leadingIcon = painterResource(DesignRes.drawable.ic_arrow_up),
                    density = LinkTheme.density.smallControl,
                )
                // Copy is offered only for text clips; the clip's text travels in the event.
                if (clip != null && clip.kind == SharedKind.Clip) {
                    val copyLabel = stringResource(Res.string.shared_clipboard_copy)
                    // The key includes clip, so a new clip rebuilds the lambda and Copy always
                    // carries the title of the clip currently shown.
                    val onCopy = remember(onEvent, clip) { { onEvent(PhoneHomeEvent.CopyAgain(clip.title)) } }
                    PillButton(
                        label = copyLabel,
                        onClick = onCopy,
                        style = PillStyle.Tonal,
                        leadingIcon = painterResource(DesignRes.drawable.ic_clipboard),
                        density = LinkTheme.density.smallControl,
                    )
                }
            }
        }
    }
}

/**
 * Lays out the recent shares as one titled segmented list, one row per share, in the order given.
 */
@Composable
private fun Recent(recent: List<RecentShare>, onEvent: (PhoneHomeEvent) -> Unit) {
    // The builder runs in SegmentedListScope. Each item lambda receives its segment shape as it,
    // which is passed on to SegmentRow so the rows draw as one grouped block.
    val rows: SegmentedListScope.() -> Unit = {
        recent.forEach { share ->
            item {
                // Like the card preview, image clips show the placeholder label instead of their
                // title, which may be empty.
                val title = if (share.kind == SharedKind.ClipImage) stringResource(Res.string.shared_clipboard_image) else share.title
                // Both branches pass the same peer; only the format string changes. Any direction
                // other than Sent uses the "received from" wording, which is the reverse of the
                // card's default.
                val (resId, peer) = if (share.direction == SharedDirection.Sent) {
                    Res.string.shared_sent_to to share.peer
                } else {
                    Res.string.shared_received_from to share.peer
                }
                val subtitle = stringResource(resId, peer, agoText(share.ago))
                // Open is offered only for files.
                val onClick = if (share.kind == SharedKind.File) {
                    // Only file rows get a click handler; the others pass null to SegmentRow. The
                    // lambda is keyed on share, so it always opens the title and location of the
                    // row's current share.
                    remember(onEvent, share) {
                        { onEvent(PhoneHomeEvent.OpenFile(share.title, share.location)) }
                    }
                } else {
                    null
                }
                SegmentRow(
                    shape = it,
                    leading = { RecentTile(share) },
                    title = title,
                    subtitle = subtitle,
                    onClick = onClick,
                )
            }
        }
    }
    SegmentedList(title = stringResource(Res.string.shared_recent), content = rows)
}

/**
 * Used as an expression, this when must cover every SharedKind, so any kind added later needs a
 * branch here before the code compiles.
 */
private fun getIcon(share: RecentShare): DrawableResource = when (share.kind) {
    SharedKind.File -> {
        // The extension is the text after the last dot, lower-cased. "Photo.JPG" gives "jpg" and
        // the image icon, "archive.tar.gz" gives "gz", and "notes" has no dot, gives an empty
        // string and falls to the document icon.
        val ext = share.title.substringAfterLast('.', "").lowercase()
        if (ext in PICTURES) DesignRes.drawable.ic_image else DesignRes.drawable.ic_document
    }
    SharedKind.Clip -> DesignRes.drawable.ic_clipboard
    SharedKind.ClipImage -> DesignRes.drawable.ic_image
    SharedKind.Text -> DesignRes.drawable.ic_chat
}

/** File extensions shown with the image icon rather than the document icon. */
private val PICTURES = setOf("png", "jpg", "jpeg", "heic", "gif", "webp")

/**
 * A tinted square tile, [LinkSizes.recentTile] on each side, holding the share's icon.
 */
@Composable
private fun RecentTile(share: RecentShare) {
    // File tiles take the SendFiles tone; clips, image clips and text all take the Clipboard tone.
    // The icon, by contrast, comes from getIcon, so a picture file gets the image icon on the file
    // tint.
    val tone = tone(if (share.kind == SharedKind.File) Feature.SendFiles else Feature.Clipboard)
    Surface(
        modifier = Modifier.size(LinkSizes.recentTile),
        shape = LinkTheme.shapes.sm,
        color = tone.container,
        contentColor = tone.content,
    ) {
        // The Box centres the smaller actionTileIcon inside the larger recentTile square. The icon
        // has no content description, so the row's title and subtitle carry its meaning.
        Box(contentAlignment = Alignment.Center) {
            Icon(
                painter = painterResource(getIcon(share)),
                contentDescription = null,
                modifier = Modifier.size(LinkSizes.actionTileIcon),
            )
        }
    }
}

/** A linked Mac with a few shares either way, for the previews. */
private val previewHome = PhoneHomeUiState(
    link = PhoneLinkStatus.Connected("Studio iMac", connection = null),
    notificationsOn = true,
    notificationApps = 12,
    syncClipboard = true,
    shareScreen = false,
    recent = listOf(
        RecentShare(SharedKind.Clip, SharedDirection.Received, "https://app.example/setup", "Studio iMac", SeenAgo.JustNow),
        RecentShare(SharedKind.File, SharedDirection.Sent, "Boarding pass.pdf", "Studio iMac", SeenAgo.JustNow),
    ),
)

/** A signed-in account, for the previews. */
private val previewAccount = AccountUiState(signedInAs = "alex@example.com")

/**
 * Shared preview wrapper: the page sits in PhoneAppShell with the Shared tab selected, no-op tab
 * and event handlers, and the preview account, on FoldCover unless another screen is given.
 */
@Composable
private fun SharedPreview(state: PhoneHomeUiState, screen: PreviewScreen = PreviewScreen.FoldCover) =
    PreviewOnScreen(screen, false) {
        PhoneAppShell(selected = PhoneTab.Shared, onTabSelected = {}) {
            PhoneSharedPage(state, {}, account = previewAccount)
        }
    }

@Preview @Composable
private fun PhoneSharedPagePreview() = SharedPreview(previewHome)

@Preview @Composable
private fun PhoneSharedPageEmptyPreview() =
    SharedPreview(
        previewHome.copy(recent = emptyList()),
    )

/**
 * Puts a received ClipImage share with an empty title at the top of the list, so the first row
 * shows the image placeholder label and the image tile instead of a blank title.
 */
@Preview @Composable
private fun PhoneSharedPagePicturePreview() =
    SharedPreview(
        previewHome.copy(
            recent = listOf(RecentShare(SharedKind.ClipImage, SharedDirection.Received, "", "Studio iMac", SeenAgo.JustNow)) + previewHome.recent,
        ),
    )

/**
 * Unlinked with no recent shares: no clipboard card, no spacer and no Send button, leaving only
 * the empty state.
 */
@Preview @Composable
private fun PhoneSharedPageUnlinkedPreview() =
    SharedPreview(
        previewHome.copy(link = PhoneLinkStatus.NotLinked, recent = emptyList()),
    )

/**
 * The same default state is shown on other simulated screens to check the width cap, the wrapping
 * and the pinned button at other sizes.
 */
@Preview @Composable
private fun PhoneSharedPageOnSmallPhonePreview() = SharedPreview(previewHome, PreviewScreen.SmallPhone)

@Preview @Composable
private fun PhoneSharedPageOnFoldInnerPreview() = SharedPreview(previewHome, PreviewScreen.FoldInner)

@Preview @Composable
private fun PhoneSharedPageOnPhoneLandscapePreview() = SharedPreview(previewHome, PreviewScreen.PhoneLandscape)
