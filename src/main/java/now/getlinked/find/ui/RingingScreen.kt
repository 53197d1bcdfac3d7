/*
 * Draws a full-screen ringing alert whose background and text colours cycle through the theme's
 * flash frames, plus a compact heads-up card for the same state. RingingScreen picks the current
 * frame, then either stacks Message above Stop or places them side by side, depending on the space
 * it gets. The frame's colours flow down into the clock, title, subtitle and keys hint, while the
 * Stop button and the fact chips take fixed scheme colours so they look the same on every frame.
 * Passing a fixed frame index turns the animation off, which the previews use to get static
 * output.
 */
package now.getlinked.find.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.min
import androidx.compose.ui.unit.sp
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.delay
import now.getlinked.designsystem.Feature
import now.getlinked.designsystem.LinkDensity
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.RingFlash
import now.getlinked.designsystem.RingFrame
import now.getlinked.designsystem.focusRing
import now.getlinked.designsystem.initialFocus
import now.getlinked.designsystem.components.FeatureBadge
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.components.PreviewOnScreen
import now.getlinked.designsystem.components.PreviewScreen
import now.getlinked.designsystem.components.TonalCard
import now.getlinked.designsystem.components.pressable
import now.getlinked.designsystem.components.safeUi
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.ic_bell_ring
import now.getlinked.designsystem.resources.ic_stop
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.find_screen_keys
import now.getlinked.ui.resources.find_screen_looking_device
import now.getlinked.ui.resources.find_screen_looking_phone
import now.getlinked.ui.resources.find_screen_loud
import now.getlinked.ui.resources.find_screen_title
import now.getlinked.ui.resources.find_screen_torch
import now.getlinked.ui.resources.find_stop
import org.jetbrains.compose.resources.stringResource
import org.jetbrains.compose.ui.tooling.preview.Preview
import now.getlinked.designsystem.resources.Res as DesignRes

/**
 * Time each flash frame is held. With three frames the index runs 0, 1, 2, 0… and one full cycle
 * takes 750 ms.
 */
private val FlashEvery = 250.milliseconds

/**
 * Shared preview state; the previews derive their variants from it with copy.
 */
private val SampleRing: RingingUiState =
    RingingUiState(macName = "MacBook Pro", clock = "10:42 · Thursday")

/**
 * Full-screen "find my device" ringing UI. Strong, alarm-style flashing of the accent colours to
 * be impossible to miss; a fixed [frame] stops the flashing. The stop control adapts to the form
 * factor: a stacked column on portrait/phone, side-by-side when the screen is short and wider than
 * tall (wide landscape).
 */
@Composable
public fun RingingScreen(
    state: RingingUiState,
    onStop: () -> Unit,
    modifier: Modifier = Modifier,
    frame: Int? = null,
) {
    // The frames list supplies both the colours and, through its size, the bound on the index that
    // wraps.
    val frames = RingFlash.of(MaterialTheme.colorScheme)
    // Index of the animated frame. It is read only when the frame argument is null.
    var flashing by remember { mutableIntStateOf(0) }
    // The effect is composed only while frame is null. If a caller later passes a frame, the
    // effect leaves composition and its loop is cancelled.
    if (frame == null) {
        // Keyed on Unit, so the loop starts once and is not restarted on recomposition.
        LaunchedEffect(Unit) {
            while (true) {
                delay(FlashEvery)
                // The modulo wraps the index back to 0 after the last frame, so frames[flashing]
                // stays in range.
                flashing = (flashing + 1) % frames.size
            }
        }
    }
    // A caller's fixed frame takes priority over the animated counter.
    val current = frames[frame ?: flashing]
    val spacing = LinkTheme.spacing
    BoxWithConstraints(modifier.fillMaxSize().background(current.background)) {
        // Caps the bell emblem at 30% of the available height. With maxHeight 400 dp the cap is
        // 120 dp, so the emblem is 120 dp unless ringCookie is smaller.
        val cookie = min(LinkSizes.ringCookie, maxHeight * 0.30f)
        // Keeps content out of the system bars and cutouts first, then adds uniform spacing inside
        // that area.
        val pad = Modifier.windowInsetsPadding(WindowInsets.safeUi).padding(spacing.s6)
        // Side by side only when both hold: the height is below ringSideBySide and the width
        // exceeds the height. A tall landscape screen, or any square or portrait one, stacks.
        if (maxHeight >= LinkSizes.ringSideBySide || maxWidth <= maxHeight) {
            // Portrait / phone (and tall-but-wide) — content stacks, centered, scrolling if tight.
            Column(
                Modifier.fillMaxWidth().heightIn(min = maxHeight).verticalScroll(rememberScrollState()).then(pad),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.SpaceBetween,
            ) {
                // Message and Stop are the only two children, so SpaceBetween puts the message at
                // the top and the stop control at the bottom. heightIn(min = maxHeight) gives them
                // the full height to spread over, while verticalScroll lets the column grow and
                // scroll when the content is taller.
                Message(state, current, cookie)
                Stop(current, onStop, Modifier.padding(top = spacing.s6))
            }
        } else {
            // Wide landscape — content on the start side, stop control on the end side.
            Row(
                Modifier.fillMaxSize().then(pad),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(spacing.s6),
            ) {
                // Both halves weigh 1f, so each gets half the row. Only the message half scrolls;
                // the stop control stays fixed and centred vertically.
                Box(Modifier.weight(1f).verticalScroll(rememberScrollState()), contentAlignment = Alignment.Center) {
                    Message(state, current, cookie)
                }
                Stop(current, onStop, Modifier.weight(1f))
            }
        }
    }
}

/** The message block: clock, the bell emblem, title, subtitle, and the fact chips. */
@Composable
private fun Message(state: RingingUiState, frame: RingFrame, cookie: Dp) {
    // All content is centred horizontally and drawn in frame.content, so the text flashes together
    // with the background.
    val spacing = LinkTheme.spacing
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        // When clock is null no text is drawn, but the spacer below still adds its gap above the
        // bell.
        state.clock?.let {
            Text(
                text = it,
                color = frame.content,
                style = MaterialTheme.typography.titleMedium,
                modifier = Modifier.alpha(0.85f),
            )
        }
        Spacer(Modifier.height(spacing.s6))
        Bell(cookie)
        Spacer(Modifier.height(spacing.s6))
        Text(
            text = stringResource(Res.string.find_screen_title),
            color = frame.content,
            style = MaterialTheme.typography.displaySmall,
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(spacing.s2))
        // The subtitle template depends on the phone flag, and macName fills its argument either
        // way.
        Text(
            text =
                stringResource(
                    if (state.phone) Res.string.find_screen_looking_phone else Res.string.find_screen_looking_device,
                    state.macName,
                ),
            color = frame.content,
            style = MaterialTheme.typography.titleMedium,
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(spacing.s4))
        Chips(state, frame)
    }
}

/** The alarm emblem — the Find feature badge in an outline ring. */
@Composable
private fun Bell(size: Dp) {
    val scheme = MaterialTheme.colorScheme
    Box(Modifier.size(size), contentAlignment = Alignment.Center) {
        // The outline fills the emblem's full square as a circle. Its colour is a faint primary
        // tint from the scheme, not from the frame.
        Box(Modifier.fillMaxSize().border(LinkSizes.ringOutline, scheme.primary.copy(alpha = 0.35f), CircleShape))
        // At 92% the badge leaves 4% of the size on each side for the ring. At 120 dp the badge is
        // 110.4 dp, with a 4.8 dp gap per side.
        FeatureBadge(feature = Feature.Find, size = size * 0.92f)
    }
}

/**
 * The fact chips, wrapping — the loud chip always, the torch chip too when [RingingUiState.torch]
 * is set.
 */
@Composable
private fun Chips(state: RingingUiState, frame: RingFrame) {
    val gap = LinkTheme.spacing.s2
    // FlowRow wraps the chips onto new lines when the width is too small. Each line is centred,
    // with the same gap between chips and between lines.
    FlowRow(
        horizontalArrangement = Arrangement.spacedBy(gap, Alignment.CenterHorizontally),
        verticalArrangement = Arrangement.spacedBy(gap),
    ) {
        Fact(stringResource(Res.string.find_screen_loud), frame)
        if (state.torch) {
            Fact(stringResource(Res.string.find_screen_torch), frame)
        }
    }
}

/**
 * One chip: label text on a secondaryContainer chip-shaped background. These colours come from the
 * scheme, so they stay the same on every flash frame.
 */
@Composable
private fun Fact(text: String, frame: RingFrame) {
    val scheme = MaterialTheme.colorScheme
    Text(
        text = text,
        color = scheme.onSecondaryContainer,
        style = MaterialTheme.typography.labelLarge,
        modifier =
            Modifier.background(scheme.secondaryContainer, LinkTheme.shapes.chip)
                .padding(horizontal = LinkTheme.spacing.s3, vertical = LinkTheme.spacing.s1_5),
    )
}

/** The big "Stop" button — a fixed high-contrast palette (primary fill, on-primary ink/icon), not
 *  the frame colour, so it stays legible against the accent flash. */
@Composable
private fun StopButton(onStop: () -> Unit) {
    // Colours come only from the scheme, so they are the same whatever frame is showing.
    val scheme = MaterialTheme.colorScheme
    val shape = LinkTheme.shapes.pill
    // widthIn before fillMaxWidth makes the button fill the available width up to ringStopWidth.
    // Clip comes before background so the fill follows the pill shape. initialFocus makes this
    // button the starting focus target, so keyboard or remote users can stop the alarm right away.
    Row(
        Modifier.widthIn(max = LinkSizes.ringStopWidth)
            .fillMaxWidth()
            .height(LinkSizes.ringStopHeight)
            .initialFocus()
            .focusRing(shape)
            .clip(shape)
            .background(scheme.primary)
            .pressable(role = Role.Button, onClick = onStop),
        horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s3, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The content description is null because the Stop text beside the icon carries the label.
        Icon(
            painterResource(DesignRes.drawable.ic_stop),
            null,
            Modifier.size(LinkSizes.ringStopIcon),
            tint = scheme.onPrimary,
        )
        Text(
            stringResource(Res.string.find_stop),
            color = scheme.onPrimary,
            fontSize = 26.sp,
            fontWeight = FontWeight.W700,
        )
    }
}

/**
 * Wraps the button with the keys hint below it. The hint uses frame.content, so unlike the button
 * it flashes with the screen.
 */
@Composable
private fun Stop(frame: RingFrame, onStop: () -> Unit, modifier: Modifier = Modifier) {
    Column(modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        StopButton(onStop)
        Spacer(Modifier.height(LinkTheme.spacing.s3))
        Text(
            stringResource(Res.string.find_screen_keys),
            color = frame.content,
            style = MaterialTheme.typography.bodyMedium,
            textAlign = TextAlign.Center,
            modifier = Modifier.alpha(0.85f),
        )
    }
}

/**
 * The "this device is ringing" heads-up — a compact, quiet card (not the full alarm) with an
 * inline Stop.
 */
@Composable
public fun RingHeadsUpCard(state: RingingUiState, onStop: () -> Unit, modifier: Modifier = Modifier) {
    // The card layout does not use any flash frames: it has a static bell icon, title, subtitle
    // and an inline Stop.
    TonalCard(modifier.fillMaxWidth()) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s3)) {
            Icon(
                painterResource(DesignRes.drawable.ic_bell_ring),
                null,
                Modifier.size(LinkTheme.spacing.s6),
                tint = MaterialTheme.colorScheme.primary,
            )
            // weight(1f) gives the text column all the width the icon and button leave free, so
            // the button keeps its natural size at the end of the row.
            Column(Modifier.weight(1f)) {
                Text(stringResource(Res.string.find_screen_title), style = MaterialTheme.typography.titleSmall)
                Text(
                    stringResource(
                        if (state.phone) Res.string.find_screen_looking_phone else Res.string.find_screen_looking_device,
                        state.macName,
                    ),
                    color = LinkTheme.colors.text2,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            // The Danger pill style marks this Stop as the card's destructive action.
            PillButton(text = stringResource(Res.string.find_stop), onClick = onStop, style = PillStyle.Danger, icon = painterResource(DesignRes.drawable.ic_stop))
        }
    }
}

/**
 * Fixes the theme density and a phone-sized box, and passes an explicit frame so the preview
 * renders one static frame instead of animating.
 */
@Composable
private fun RingingPreview(state: RingingUiState, frame: Int) {
    LinkTheme(density = LinkDensity.Touch) {
        Box(Modifier.size(LinkSizes.phonePreview)) {
            RingingScreen(state = state, onStop = {}, frame = frame)
        }
    }
}

@Preview
@Composable
private fun RingingScreenPreview() = RingingPreview(SampleRing, frame = 0)

/**
 * Frame 1 shows the second colour set in the flash cycle.
 */
@Preview
@Composable
private fun RingingScreenFlashPreview() = RingingPreview(SampleRing, frame = 1)

/**
 * With phone false the device subtitle is used, and with torch false only the loud chip appears.
 */
@Preview
@Composable
private fun RingingScreenNoTorchPreview() =
    RingingPreview(SampleRing.copy(phone = false, torch = false), frame = 0)

/**
 * Passes no frame and no size box, so this preview runs the animated path at whatever size the
 * preview host gives it.
 */
@Preview
@Composable
private fun RingingScreenShortPreview() =
    LinkTheme(density = LinkDensity.Touch) { RingingScreen(state = SampleRing, onStop = {}) }

@Preview
@Composable
private fun RingHeadsUpCardPreview() =
    LinkTheme(density = LinkDensity.Touch) { RingHeadsUpCard(state = SampleRing, onStop = {}) }

/**
 * Matches the phone flag to the preview screen, so each form factor shows its own subtitle; frame
 * 0 keeps it static.
 */
@Composable
private fun RingingOn(screen: PreviewScreen) =
    PreviewOnScreen(screen) { RingingScreen(state = SampleRing.copy(phone = screen.phone), onStop = {}, frame = 0) }

@Preview
@Composable
private fun RingingOnSmallPhonePreview() = RingingOn(PreviewScreen.SmallPhone)

@Preview
@Composable
private fun RingingOnFoldCoverPreview() = RingingOn(PreviewScreen.FoldCover)

@Preview
@Composable
private fun RingingOnFoldInnerPreview() = RingingOn(PreviewScreen.FoldInner)

/**
 * A phone in landscape is the case that can be short and wider than tall, and so use the
 * side-by-side layout.
 */
@Preview
@Composable
private fun RingingOnPhoneLandscapePreview() = RingingOn(PreviewScreen.PhoneLandscape)

@Preview
@Composable
private fun RingingOnDevicePortraitPreview() = RingingOn(PreviewScreen.DevicePortrait)

@Preview
@Composable
private fun RingingOnDevicePreview() = RingingOn(PreviewScreen.Device)

/**
 * A TV screen is wider than tall, so it goes side by side only if its height is also below
 * ringSideBySide.
 */
@Preview
@Composable
private fun RingingOnTvPreview() = RingingOn(PreviewScreen.Tv)
