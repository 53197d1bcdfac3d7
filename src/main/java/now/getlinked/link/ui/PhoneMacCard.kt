/*
 * Turns a PhoneLinkStatus into what the home Mac card shows: a title, a presence, a detail line
 * and the card itself. Each extension branches over Connected, Searching and NotLinked. Only
 * Searching carries the last-seen time, the nearby flag and the plan and failure flags that the
 * detailed text and presence need. PhoneMacCard collects these values and hands them, along with
 * art and action slots, to DeviceHeroCard.
 */
package now.getlinked.link.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkSpacing
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.components.pressable
import now.getlinked.link.domain.MacAway
import now.getlinked.link.domain.MacKind
import now.getlinked.presence.domain.DevicePresence
import now.getlinked.presence.ui.PresenceDot
import now.getlinked.presence.ui.PresenceTag
import now.getlinked.presence.ui.rememberInternet
import now.getlinked.presence.ui.rememberNow
import now.getlinked.store.domain.Capability
import now.getlinked.store.ui.LocalOpenStore
import now.getlinked.store.ui.StoreRequest
import now.getlinked.store.ui.capabilityName
import now.getlinked.store.ui.gated
import now.getlinked.store.ui.includedLead
import now.getlinked.store.ui.lacks
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.hero_open
import now.getlinked.ui.resources.home_away_body
import now.getlinked.ui.resources.home_unlinked
import now.getlinked.ui.resources.home_unlinked_detail
import now.getlinked.ui.resources.link_connect_failed
import now.getlinked.ui.resources.link_connect_failed_plan
import now.getlinked.ui.resources.link_unreachable
import now.getlinked.ui.resources.link_unreachable_plan
import now.getlinked.ui.resources.shut_down_status
import now.getlinked.ui.resources.store_upgrade
import org.jetbrains.compose.resources.stringResource

/** Test tags of the hero name pill. */
private const val HERO_NAME = "e2e:hero.name"
private const val HERO_OPEN = "e2e:hero.open"

private const val OPEN_ICON = "open"

private const val ELLIPSIS = "…"

private const val STACKED_ART_SHARE = 0.32f
private const val ONE_LINE_PILL_SHARE = 0.35f

private const val OPEN_ICON_SCALE = 0.75f
private const val OPEN_ICON_INK = 0.7f

/** The Mac card's detail line. */
@Composable
internal fun PhoneLinkStatus.detail(): String =
    when (this) {
        is PhoneLinkStatus.Connected -> ""
        is PhoneLinkStatus.Searching -> {
            // Copying away to a local val lets the null check below smart-cast it for macAwayText.
            val away = away
            // Order sets priority: the away-on-free text wins first, then the plan messages. So a
            // status with failed and blockedByPlan both set shows link_connect_failed_plan rather
            // than link_connect_failed.
            when {
                // Away on the free plan: its own message.
                awayOnFree() -> stringResource(Res.string.home_away_body)
                // Blocked by the plan: a plan-specific failed/unreachable message.
                blockedByPlan() ->
                    stringResource(
                        if (failed) Res.string.link_connect_failed_plan else Res.string.link_unreachable_plan,
                        macName,
                    )
                // When failed and unreachable are both set, only the failure message shows.
                failed -> stringResource(Res.string.link_connect_failed, macName)
                unreachable -> stringResource(Res.string.link_unreachable, macName)
                // Asleep or quit: the away text only when the Mac was never seen.
                away == MacAway.Asleep || away == MacAway.Quit ->
                    if (seen == null) macAwayText(away, macName) else ""
                // Any away value other than Asleep or Quit always shows its text, whether or not
                // the Mac was seen.
                away != null -> macAwayText(away, macName)
                else -> ""
            }
        }
        PhoneLinkStatus.NotLinked -> stringResource(Res.string.home_unlinked_detail)
    }

/** The home card for the linked Mac, built on [DeviceHeroCard]. */
@Suppress("LongParameterList", "LongMethod")
@Composable
internal fun PhoneMacCard(
    link: PhoneLinkStatus,
    kind: MacKind,
    onConnect: () -> Unit,
    onCancel: () -> Unit,
    onOpen: (() -> Unit)?,
    modifier: Modifier = Modifier,
    morph: String? = null,
    onDisconnect: () -> Unit = {},
) {
    val presence = macPresence(link)
    val heroTitle = link.title()
    val statusText = macStatus(link)
    // The result is null for Connected and NotLinked, so busy is false for both.
    val searching = link as? PhoneLinkStatus.Searching
    // A connect attempt is in progress while connecting, staged or reconnecting.
    val busy = searching != null && (searching.connecting || searching.stage != null || searching.reconnecting)

    // Busy is passed as isSelected, so the card is highlighted for the whole connect attempt. The
    // kind value only shapes the art.
    DeviceHeroCard(
        presence = presence,
        title = heroTitle,
        art = { artModifier -> MacArt(kind, artModifier) },
        onOpen = onOpen,
        modifier = modifier.testTag("e2e:home.macCard"),
        status = statusText,
        morph = morph,
        connecting = busy,
        bottom = { MacFoot(link, onConnect, onCancel, onDisconnect) },
    )
}

private const val CHIP_TINT = 0.10f

/** Whether the away chip shows on the card. */
@Composable
private fun PhoneLinkStatus.awayChip(): Boolean = (this as? PhoneLinkStatus.Searching)?.awayOnFree() == true

@Composable
public fun macPresence(link: PhoneLinkStatus): DevicePresence? =
    link.presence()?.takeIf { link != PhoneLinkStatus.NotLinked && !link.awayChip() }

@Composable
public fun macStatus(link: PhoneLinkStatus): (@Composable () -> Unit)? =
    if (link.awayChip()) ({}) else null

@Composable
public fun MacFoot(
    link: PhoneLinkStatus,
    onConnect: () -> Unit,
    onCancel: () -> Unit,
    onDisconnect: () -> Unit,
    disconnectTag: String? = "e2e:home.heroDisconnect",
) {
    // Not linked renders nothing at all, not even the row.
    if (link == PhoneLinkStatus.NotLinked) return
    // Each safe cast is null for the other states, so the defaults below fall back to false or
    // null.
    val searching = link as? PhoneLinkStatus.Searching
    val connected = link as? PhoneLinkStatus.Connected
    val away = link.awayChip()
    val open = LocalOpenStore.current
    // Only offer the store when the current plan blocks the search.
    val upgrade = open?.takeIf { searching?.blockedByPlan() == true }
    Row(
        Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s2),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // upgrade is null when no store opener is provided or the search is not plan-blocked.
        if (upgrade != null) {
            val lead = includedLead(capabilityName(Capability.Away))
            PillButton(
                stringResource(Res.string.store_upgrade),
                { upgrade(StoreRequest(lead, Capability.Away)) },
                style = PillStyle.Tonal,
                density = LinkTheme.density.heroPill,
            )
        }
        // Only in the away state does connecting pass through gated.
        DeviceFoot(
            kind = ConnectKind.Mac,
            name = link.title(),
            connected = connected != null,
            onConnect = if (away) gated(Capability.Away, includedLead(capabilityName(Capability.Away)), onConnect) else onConnect,
            onDisconnect = onDisconnect,
            modifier = Modifier.weight(1f),
            connection = connected?.connection,
            busy = searching?.connecting == true || searching?.stage != null,
            unreached = searching?.failed ?: false,
            onCancel = onCancel,
            stage = searching?.stage,
            reconnecting = searching?.reconnecting ?: false,
            mending = connected?.mending ?: false,
            connectTag = "e2e:home.heroConnect",
            disconnectTag = disconnectTag ?: "e2e:home.heroDisconnect",
        )
    }
}

/*
 * Builds a full-width device hero card. The caller's modifier gains an optional morph, a clip to
 * the hero shape and optional press handling, in that order. A Surface in the given colours then
 * hosts deviceHeroCardLambda0, which is handed every remaining parameter.
 */

/**
 * Full-width hero card for a device, drawn as a [Surface] clipped to the theme's
 * device-hero shape in [container] / [content] colours.
 *
 * A non-null [morph] applies the device morph to the card. A non-null [onOpen]
 * makes the card pressable as a button labelled with the "open" string; a null
 * `onOpen` renders a flat, non-interactive card.
 */
@Composable
fun DeviceHeroCard(
    presence: DevicePresence?,
    title: String,
    art: @Composable (Modifier) -> Unit,
    onOpen: (() -> Unit)?,
    modifier: Modifier = Modifier,
    status: (@Composable () -> Unit)? = null,
    container: Color = LinkTheme.colors.primaryContainer,
    content: Color = LinkTheme.colors.onPrimaryContainer,
    corner: (@Composable () -> Unit)? = null,
    morph: String? = null,
    connecting: Boolean = false,
    bottom: (@Composable () -> Unit)? = {},
) {
    // One shape value serves both the clip and the Surface, so whatever pressable draws stays
    // inside the same outline as the background.
    val columnShape = LinkTheme.shapes.deviceHero
    // Morph is applied before clipping; press handling only when the card can be opened.
    val cardModifier = modifier
        .fillMaxWidth()
        .then(if (morph != null) Modifier.deviceMorph(morph, false) else Modifier)
        .clip(columnShape)
        .then(
            if (onOpen != null) {
                // stringResource is read only on this branch, so a flat card never resolves the
                // label.
                Modifier.pressable(onClick = onOpen, label = stringResource(Res.string.hero_open), role = Role.Button)
            } else {
                // then(Modifier) returns the chain unchanged, so a null onOpen adds no click
                // handling.
                Modifier
            },
        )
    Surface(
        modifier = cardModifier,
        shape = columnShape,
        color = container,
        contentColor = content,
    ) {
        // onOpen is passed on as well. The body can still tell an openable card from a flat one.
        // bottom arrives as an empty lambda by default, not null.
        HeroContent(
            presence = presence,
            title = title,
            art = art,
            status = status,
            corner = corner,
            morph = morph,
            page = false,
            fill = false,
            connecting = connecting,
            opens = onOpen != null,
            bottom = { bottom?.invoke() },
        )
    }
}

/*
 * Compose pieces that draw a device's presence as a row holding a dot and a one-line label.
 * StatusLine picks the label: a connecting text from heroStatusText or the PresenceTag. The
 * shut-down variant always pairs an unknown dot with a fixed status string. Test tags, when given,
 * go on the label and never on the row.
 */

/**
 * With a null id this returns a bare Modifier and applies no morph; otherwise deviceMorphPart is
 * built on an empty Modifier.
 */
@Composable
fun morphPart(id: String?, part: MorphPart, page: Boolean = false): Modifier =
    if (id != null) Modifier.deviceMorphPart(id, part, page) else Modifier

/**
 * Presence line for a shut-down device: an unknown-presence dot followed by
 * the shut-down status label.
 */
@Composable
internal fun ShutDownStatusLine(tag: String?) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s1_5),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Unknown is fixed here, because a shut-down device has no live presence to show.
        PresenceDot(presence = DevicePresence.Unknown)
        Text(
            text = stringResource(Res.string.shut_down_status),
            style = MaterialTheme.typography.labelLarge,
            maxLines = 1,
            modifier = if (tag != null) Modifier.testTag(tag) else Modifier,
        )
    }
}

@Composable
fun StatusLine(presence: DevicePresence, tag: String? = null, connecting: Boolean = false) {
    val spacing = LinkTheme.spacing
    Row(
        horizontalArrangement = Arrangement.spacedBy(spacing.s1_5),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        PresenceDot(presence = presence)
        // The connecting text shows only until presence reaches Connected. For example,
        // connecting=true with Connected still falls through to PresenceTag.
        if (connecting && presence != DevicePresence.Connected) {
            Text(
                text = heroStatusText(presence, true),
                style = MaterialTheme.typography.labelLarge,
                maxLines = 1,
                modifier = if (tag != null) Modifier.testTag(tag) else Modifier,
            )
        } else {
            // Passing the current content color lets the tag match the surrounding text, and
            // labelLarge keeps both branches the same size.
            PresenceTag(
                presence,
                if (tag != null) Modifier.testTag(tag) else Modifier,
                LocalContentColor.current,
                MaterialTheme.typography.labelLarge,
            )
        }
    }
}

/*
 * Provides small Compose pieces for the phone's Mac card: a tinted status chip, two predicates
 * over a searching link status, and a tappable action tile. The chip and tile take their colors,
 * spacing and shapes from LinkTheme and their painters and text from the caller, so they keep no
 * state of their own. The predicates combine the status' cable, failure, reachability and away
 * fields with the plan check lacks(Capability.Away). They are marked @Composable, so they can
 * only be called during composition.
 */

/**
 * The card-family status chip: a tinted surface, a small icon, the text line,
 * and an optional trailing icon.
 */
@Composable
fun CardChip(
    text: String,
    icon: Painter,
    modifier: Modifier = Modifier,
    trailing: Painter? = null,
    trailingLabel: String? = null
) {
    val spacing = LinkTheme.spacing
    val ink = LinkTheme.colors.onPrimaryContainer
    // The background is the ink color at 10% alpha, so the chip's tint always follows
    // onPrimaryContainer, while contentColor gives the text and icons the full ink.
    Surface(
        modifier = modifier,
        shape = LinkTheme.shapes.chip,
        color = ink.copy(alpha = 0.1f),
        contentColor = ink
    ) {
        Row(
            modifier = Modifier.padding(spacing.s1_5),
            horizontalArrangement = Arrangement.spacedBy(spacing.s1_5),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The leading icon has a null description, so accessibility services read only the
            // text and, when given, the trailing label.
            Icon(icon, contentDescription = null, modifier = Modifier.size(16.dp))
            Text(text, style = MaterialTheme.typography.labelMedium)
            // With no trailing painter nothing more is drawn and trailingLabel is ignored, leaving
            // just the icon and the text.
            if (trailing != null) {
                Icon(trailing, contentDescription = trailingLabel, modifier = Modifier.size(16.dp))
            }
        }
    }
}

/**
 * Whether a searching Mac is blocked by the plan: it is not on the cable, it failed or
 * is unreachable, and the plan lacks Away.
 */
@Composable
internal fun PhoneLinkStatus.Searching.blockedByPlan(): Boolean =
    !cable && (failed || unreachable) && lacks(Capability.Away)

/**
 * On a plan without Away, whether the Mac is out of the house: it is not on the cable and
 * either reports AwayFromHome or has no away state and failed or is unreachable, while the
 * status' presence is Online.
 */
@Composable
internal fun PhoneLinkStatus.Searching.awayOnFree(): Boolean =
    !cable &&
        lacks(Capability.Away) &&
        (away == MacAway.AwayFromHome || (away == null && (failed || unreachable))) &&
        presence() == DevicePresence.Online

/**
 * An icon tile with its label beneath. The [main] tile is filled with the primary color;
 * a disabled tile is dimmed and does not react to taps.
 */
@Composable
fun PhoneActionTile(
    icon: Painter,
    label: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    main: Boolean = false,
    enabled: Boolean = true
) {
    val colors = LinkTheme.colors
    val spacing = LinkTheme.spacing
    // Clip comes before pressable, so anything pressable draws stays inside the md shape. A
    // disabled tile is passed as disabled to pressable and drawn at half alpha.
    Column(
        modifier = modifier
            .clip(LinkTheme.shapes.md)
            .pressable(enabled, label, Role.Button, onClick)
            .alpha(if (enabled) 1f else 0.5f),
        verticalArrangement = Arrangement.spacedBy(spacing.s1_5),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The tile fills 85% of the column's width at the fixed LinkSizes.actionTile height. A
        // main tile uses primary and onPrimary; any other tile uses the theme's selected pair.
        Surface(
            modifier = Modifier.fillMaxWidth(0.85f).height(LinkSizes.actionTile),
            shape = LinkTheme.shapes.actionTile,
            color = if (main) MaterialTheme.colorScheme.primary else colors.selected,
            contentColor = if (main) MaterialTheme.colorScheme.onPrimary else colors.onSelected
        ) {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                // The icon has no description because the label text below names the action.
                Icon(icon, contentDescription = null)
            }
        }
        // The label is centered and capped at two lines, so a long label wraps once and is then
        // cut off instead of making the tile taller.
        Text(
            label,
            textAlign = TextAlign.Center,
            maxLines = 2,
            style = MaterialTheme.typography.labelMedium
        )
    }
}

/*
 * Two stateless composables that lay out small Material 3 pieces in centered rows: a chip's icon,
 * label and optional trailing icon, and an action tile's icon. The chip takes its spacing tokens
 * as a parameter, while the tile icon reads a fixed size from LinkSizes.
 */

/**
 * Content of a card chip: a leading icon, a single-line label and an
 * optional trailing icon described by [trailingLabel].
 */
@Composable
private fun CardChipContent(
    spacing: LinkSpacing,
    icon: Painter,
    text: String,
    trailing: Painter?,
    trailingLabel: String?,
) {
    // Padding and the gap between children all come from the passed spacing, so the chip's size
    // follows the caller's spacing set.
    Row(
        modifier = Modifier.padding(horizontal = spacing.s2_5, vertical = spacing.s1_5),
        horizontalArrangement = Arrangement.spacedBy(spacing.s1_5),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The leading icon has no content description, so only the label text speaks for the chip.
        Icon(painter = icon, contentDescription = null, modifier = Modifier.size(spacing.s4))
        // No wrapping and one line keep a long label from growing the chip; the overflow ends in
        // an ellipsis.
        Text(
            text = text,
            style = MaterialTheme.typography.labelMedium,
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 1,
        )
        // With no trailing painter, trailingLabel is ignored.
        if (trailing != null) {
            // This icon is announced through trailingLabel and uses the s3_5 token rather than the
            // leading icon's s4.
            Icon(
                painter = trailing,
                contentDescription = trailingLabel,
                modifier = Modifier.size(spacing.s3_5),
            )
        }
    }
}

/** Centers the action tile's icon inside a row. */
@Composable
private fun PhoneActionTileIcon(icon: Painter) {
    Row(
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon is decorative and its size comes from LinkSizes, not from spacing tokens.
        Icon(
            painter = icon,
            contentDescription = null,
            modifier = Modifier.size(LinkSizes.actionTileIcon),
        )
    }
}
