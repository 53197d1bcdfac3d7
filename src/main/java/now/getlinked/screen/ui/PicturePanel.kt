/*
 * Renders the live stream's Picture panel, a floating card over the live screen with the stream's
 * figures, the picture controls and the Back to auto / Keep buttons. PicturePanelOverlay mounts
 * PicturePanel inside a full-screen scrim only when it has a state. PicturePanel stacks a title
 * row, PictureStatsStrip, PictureControls, the button row and a footer. Every user action leaves
 * through the single onEvent callback as a PicturePanelEvent; nothing here holds or changes
 * picture state itself. PictureStatsStrip draws one StatCell per non-null figure and formats
 * bitrates with mbps1, and the previews cover the main combinations of those figures.
 */
package now.getlinked.screen.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextAlign
import kotlin.math.roundToInt

import now.getlinked.connection.ui.ConnectionTag
import now.getlinked.designsystem.LinkDensity
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.IconPillButton
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.components.TonalPanel
import now.getlinked.designsystem.components.pressable
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.Res
import now.getlinked.designsystem.resources.action_back
import now.getlinked.designsystem.resources.ic_arrow_back
import now.getlinked.designsystem.resources.ic_warning
import now.getlinked.link.domain.ConnectionLabel
import now.getlinked.link.domain.LinkNetwork
import now.getlinked.link.domain.LinkRoute
import now.getlinked.screen.domain.LivePicture
import now.getlinked.screen.domain.PictureChoice
import now.getlinked.screen.domain.PictureFps
import now.getlinked.screen.domain.PictureRoute
import now.getlinked.screen.domain.PictureSize
import now.getlinked.screen.domain.ScreenMessage
import now.getlinked.screen.domain.ScreenQuality
import now.getlinked.settings.ui.short
import now.getlinked.ui.resources.Res as UiRes
import now.getlinked.ui.resources.picture_back_to_auto
import now.getlinked.ui.resources.picture_bitrate
import now.getlinked.ui.resources.picture_fps
import now.getlinked.ui.resources.picture_keep
import now.getlinked.ui.resources.picture_kept
import now.getlinked.ui.resources.picture_panel
import now.getlinked.ui.resources.picture_panel_footer
import now.getlinked.ui.resources.picture_resolution
import now.getlinked.ui.resources.picture_stats_delay
import now.getlinked.ui.resources.picture_stats_delay_label
import now.getlinked.ui.resources.picture_stats_dropped
import now.getlinked.ui.resources.picture_stats_fps
import now.getlinked.ui.resources.picture_stats_gap
import now.getlinked.ui.resources.picture_stats_gap_label
import now.getlinked.ui.resources.picture_stats_lowered
import now.getlinked.ui.resources.picture_stats_mbps
import now.getlinked.ui.resources.picture_stats_round_trip
import now.getlinked.ui.resources.picture_stats_round_trip_label
import now.getlinked.ui.resources.picture_stats_sending_label
import now.getlinked.ui.resources.picture_stats_size

import org.jetbrains.compose.resources.stringResource
import org.jetbrains.compose.ui.tooling.preview.Preview

/** Alpha of the dark scrim behind [PicturePanelOverlay]. */
private const val SCRIM = 0.32f

/**
 * The Picture panel: a floating card with the live stream's figures, the picture controls and
 * the Back to auto / Keep buttons.
 */
@Composable
fun PicturePanel(
    state: PicturePanelUiState,
    onEvent: (PicturePanelEvent) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The theme's spacing scale, used for every gap and padding in the card.
    val s = LinkTheme.spacing
    val picture = state.picture
    // Resolved once here because it is the format argument of the Keep button's label, whichever
    // of its two strings is chosen.
    val kindName = stringResource(PictureRoute.of(picture.route).short)
    // The choice in force is the one saved for this kind of connection.
    val kept = picture.choice == picture.default
    // widthIn caps the card at the floating-card width, and PICTURE_PANEL_TAG lets end-to-end
    // tests find it.
    TonalPanel(
        modifier = modifier.widthIn(max = LinkSizes.floatingCard).testTag(PICTURE_PANEL_TAG),
        shape = LinkTheme.shapes.card,
        containerPadding = PaddingValues(s.s4),
    ) {
        // Scrolls vertically so every control stays reachable when the content is taller than the
        // space the card is given.
        Column(
            modifier = Modifier.verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(s.s4),
            horizontalAlignment = Alignment.Start,
        ) {
            // Title row: back arrow and the panel's title.
            Row(
                horizontalArrangement = Arrangement.spacedBy(s.s2_5),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Sends Close, the same event the overlay's scrim sends, so both ways out are
                // handled in one place.
                IconPillButton(
                    icon = painterResource(Res.drawable.ic_arrow_back),
                    contentDescription = stringResource(Res.string.action_back),
                    onClick = { onEvent(PicturePanelEvent.Close) },
                    style = PillStyle.Tonal,
                    size = LinkTheme.density.smallControl,
                )
                // weight(1f) gives the title all the row width left over after the back button.
                Text(
                    text = stringResource(UiRes.string.picture_panel),
                    modifier = Modifier.weight(1f),
                    style = MaterialTheme.typography.titleMedium,
                )
            }
            // The strip only displays figures; it sends no events.
            PictureStatsStrip(stats = state.stats)

            // Gets the current choice and the auto settings; every change is wrapped in Choose and
            // passed up rather than applied here.
            PictureControls(
                picture = picture.choice,
                capability = picture.quality,
                onChange = { onEvent(PicturePanelEvent.Choose(it)) },
            )

            // Back to auto and Keep, side by side; each is disabled once it has nothing to do.
            Row(
                horizontalArrangement = Arrangement.spacedBy(s.s2),
                verticalAlignment = Alignment.Top,
            ) {
                // Enabled only while the choice is not auto. Its weight of 1 against Keep's 1.4
                // gives Keep about 58% of the row (1.4 / 2.4).
                PillButton(
                    text = stringResource(UiRes.string.picture_back_to_auto),
                    onClick = { onEvent(PicturePanelEvent.BackToAuto) },
                    style = PillStyle.Neutral,
                    enabled = !picture.choice.auto,
                    modifier = Modifier.weight(1f).testTag("e2e:picturePanel.auto"),
                )
                // Names the kind of connection the choice is kept for.
                PillButton(
                    text = stringResource(
                        if (kept) UiRes.string.picture_kept else UiRes.string.picture_keep,
                        kindName,
                    ),
                    onClick = { onEvent(PicturePanelEvent.Keep) },
                    style = PillStyle.Primary,
                    enabled = !kept,
                    modifier = Modifier.weight(1.4f).testTag("e2e:picturePanel.keep"),
                )
            }
            // A centred footer note in the secondary text colour, below the buttons.
            Text(
                text = stringResource(UiRes.string.picture_panel_footer),
                modifier = Modifier.fillMaxWidth(),
                color = LinkTheme.colors.text2,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}

/**
 * Mounts the Picture panel over the live screen behind a scrim, or nothing when [state] is null.
 * Tapping the scrim closes the panel.
 */
@Composable
fun PicturePanelOverlay(
    state: PicturePanelUiState?,
    onEvent: (PicturePanelEvent) -> Unit,
    modifier: Modifier = Modifier,
) {
    // A null state returns before anything is composed, so no scrim is drawn and nothing blocks
    // the live screen.
    val panel = state ?: return
    // Remembered so the same interaction source survives recomposition; indication = null means
    // the scrim shows no press ripple.
    val outer = remember { MutableInteractionSource() }
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = SCRIM))
            .pressable(outer, indication = null) { onEvent(PicturePanelEvent.Close) },
        contentAlignment = Alignment.BottomCenter,
    ) {
        // Consume taps on the card so they cannot fall through to the scrim and close the panel.
        val inner = remember { MutableInteractionSource() }
        // The outer Box's BottomCenter alignment seats the card at the bottom of the screen, and
        // the s3 padding keeps it off the edges.
        Box(
            modifier = Modifier.padding(LinkTheme.spacing.s3).pressable(inner, indication = null) {},
            contentAlignment = Alignment.TopStart,
        ) {
            // The caller's onEvent is passed straight through, so the card's events and the
            // scrim's Close reach one handler.
            PicturePanel(state = panel, onEvent = onEvent)
        }
    }
}

/**
 * The Picture panel's live read-out: the connection, the received stream's figures, and a
 * warning line when the sender lowered the bitrate.
 */
@Composable
fun PictureStatsStrip(stats: PictureStats, modifier: Modifier = Modifier) {
    // Theme colours and spacing are read once and shared by the strip's background, padding and
    // warning tint.
    val colors = LinkTheme.colors
    val s = LinkTheme.spacing
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(colors.well, LinkTheme.shapes.lg)
            .padding(horizontal = s.s3, vertical = s.s2_5)
            .testTag("e2e:picturePanel.stats"),
        verticalArrangement = Arrangement.spacedBy(s.s2),
    ) {
        // The connection tag appears only when a connection label is known; the relay preview
        // leaves it out by passing null.
        stats.connection?.let {
            ConnectionTag(it, color = colors.onSurface, style = MaterialTheme.typography.labelMedium)
        }
        // Wraps the figures onto further lines rather than squeezing them.
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(s.s4),
            verticalArrangement = Arrangement.spacedBy(s.s2),
        ) {
            // The size cell needs both dimensions; if either is null the cell is left out.
            if (stats.width != null && stats.height != null) {
                StatCell(
                    label = stringResource(UiRes.string.picture_resolution),
                    value = stringResource(UiRes.string.picture_stats_size, stats.width, stats.height),
                    tag = "size",
                )
            }
            // Frame rate is rounded to a whole number, e.g. 58.0 gives 58 and 57.5 gives 58.
            stats.fps?.let {
                StatCell(
                    label = stringResource(UiRes.string.picture_fps),
                    value = stringResource(UiRes.string.picture_stats_fps, it.roundToInt()),
                    tag = "fps",
                )
            }
            // The longest gap between frames is narrowed with toInt, e.g. 34 gives 34 ms.
            stats.longestGapMs?.let {
                StatCell(
                    label = stringResource(UiRes.string.picture_stats_gap_label),
                    value = stringResource(UiRes.string.picture_stats_gap, it.toInt()),
                    tag = "gap",
                )
            }
            // Received bitrate is shown to one decimal through mbps1, e.g. 14.8 gives "14.8".
            stats.mbps?.let {
                StatCell(
                    label = stringResource(UiRes.string.picture_bitrate),
                    value = stringResource(UiRes.string.picture_stats_mbps, mbps1(it)),
                    tag = "mbps",
                )
            }
            // The sending rate uses the same value format as the received bitrate under its own
            // label; in the first-second preview it is the only rate shown.
            stats.sendingMbps?.let {
                StatCell(
                    label = stringResource(UiRes.string.picture_stats_sending_label),
                    value = stringResource(UiRes.string.picture_stats_mbps, mbps1(it)),
                    tag = "sending",
                )
            }
            // Delay is converted with toInt rather than rounded.
            stats.delayMs?.let {
                StatCell(
                    label = stringResource(UiRes.string.picture_stats_delay_label),
                    value = stringResource(UiRes.string.picture_stats_delay, it.toInt()),
                    tag = "delay",
                )
            }
            // Round trip is a fractional value rounded to whole milliseconds, e.g. 192.0 gives
            // 192.
            stats.roundTripMs?.let {
                StatCell(
                    label = stringResource(UiRes.string.picture_stats_round_trip_label),
                    value = stringResource(UiRes.string.picture_stats_round_trip, it.roundToInt()),
                    tag = "roundTrip",
                )
            }
        }
        // Shown when the sender lowered the bitrate: a warning mark and the lowered figure.
        val lowered = stats.loweredMbps
        // The whole warning row depends on loweredMbps; a dropped count without a lowered figure
        // is never shown.
        if (lowered != null) {
            Row(
                modifier = Modifier.testTag("e2e:picturePanel.stats.lowered"),
                horizontalArrangement = Arrangement.spacedBy(s.s1_5),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // contentDescription is null because the text beside the icon carries the meaning.
                Icon(
                    painter = painterResource(Res.drawable.ic_warning),
                    contentDescription = null,
                    modifier = Modifier.size(s.s4),
                    tint = colors.warning,
                )
                // Dropped frames, when known, join the same line.
                val sentence = listOfNotNull(
                    stringResource(UiRes.string.picture_stats_lowered, mbps1(lowered)),
                    stats.dropped?.let { stringResource(UiRes.string.picture_stats_dropped, it.toInt()) },
                ).joinToString(" \u00b7 ")
                // With lowered 6.8 and a dropped count of 12, the text is the lowered sentence, a
                // spaced middle dot, then the dropped sentence; with no dropped count, only the
                // lowered sentence.
                Text(
                    text = sentence,
                    color = colors.warning,
                    style = MaterialTheme.typography.labelMedium,
                )
            }
        }
    }
}

/** One figure in the strip: a two-line label/value pair. */
@Composable
private fun StatCell(label: String, value: String, tag: String) {
    // The tag is the strip's tag plus the cell's name, e.g. "e2e:picturePanel.stats.fps", so tests
    // can check each figure on its own.
    Column(
        modifier = Modifier.testTag("e2e:picturePanel.stats.$tag"),
        horizontalAlignment = Alignment.Start,
    ) {
        // maxLines = 1 on both texts keeps every cell exactly two lines tall as the FlowRow wraps
        // cells.
        Text(
            text = label,
            color = LinkTheme.colors.text2,
            maxLines = 1,
            style = MaterialTheme.typography.labelSmall,
        )
        // The value uses the theme's mono font family, set apart from the smaller label above it.
        Text(
            text = value,
            maxLines = 1,
            style = MaterialTheme.typography.titleSmall.copy(fontFamily = LinkTheme.mono),
        )
    }
}

/** [value] to one decimal, rounded with integer maths rather than a format string. */
private fun mbps1(value: Double): String {
    // Rounds to whole tenths, then integer division gives the whole part and the remainder gives
    // the single decimal digit, e.g. 6.84 gives 68 and "6.8", and 16.0 gives 160 and "16.0".
    val tenths = (value * 10).roundToInt()
    return "${tenths / 10}.${tenths % 10}"
}

private val PREVIEW_HEIGHT = LinkSizes.smallPhoneScreen.height

/**
 * Public so tests can find the card; the other test tags in this file extend this same prefix.
 */
const val PICTURE_PANEL_TAG = "e2e:picturePanel"

/**
 * Preview picture on the same-network route with a 1920 / 60 fps choice, the default choice, that
 * route's quality, and an asked start of size 1920, bitrate 16,000,000 and 60 fps.
 */
private val SAMPLE_PICTURE = LivePicture(
    route = LinkRoute.SameNetwork,
    choice = PictureChoice(size = PictureSize.P1920, fps = PictureFps.F60),
    default = PictureChoice(),
    quality = ScreenQuality.forRoute(LinkRoute.SameNetwork),
    asked = ScreenMessage.Start(maxSize = 1920, bitrate = 16_000_000, fps = 60),
)

/** A healthy link over WiFi. */
private val SAMPLE_STATS = PictureStats(
    connection = ConnectionLabel.of(LinkRoute.SameNetwork, LinkNetwork.WiFi),
    width = 1920,
    height = 886,
    fps = 58.0,
    mbps = 14.8,
    sendingMbps = 7.0,
    longestGapMs = 34L,
)

/**
 * Touch-density preview of the healthy WiFi link, with the size, fps, gap, bitrate and sending
 * cells.
 */
@Preview
@Composable
private fun PicturePanelPreview() =
    LinkTheme(LinkDensity.Touch) { PicturePanel(state = PicturePanelUiState(picture = SAMPLE_PICTURE, stats = SAMPLE_STATS), onEvent = {}) }

/** A stream whose bitrate the sender lowered. */
@Preview
@Composable
private fun PicturePanelLoweredPreview() =
    LinkTheme(LinkDensity.Touch) {
        // Lowered-bitrate case: 6.8 is shown in the warning line alone because no dropped count is
        // set, and the 752 ms gap and 15 fps show a struggling stream.
        PicturePanel(
            state = PicturePanelUiState(picture = SAMPLE_PICTURE, stats = SAMPLE_STATS.copy(mbps = 5.5, loweredMbps = 6.8, longestGapMs = 752L, fps = 15.0)),
            onEvent = {},
        )
    }

/** The first second: only the sending rate is known yet. */
@Preview
@Composable
private fun PicturePanelSendingPreview() =
    LinkTheme(LinkDensity.Touch) {
        // Only the sending rate is set among the rates, so the fps, gap and received bitrate cells
        // disappear while size and connection remain.
        PicturePanel(
            state = PicturePanelUiState(
                picture = SAMPLE_PICTURE,
                stats = SAMPLE_STATS.copy(
                    mbps = null,
                    sendingMbps = 7.0,
                    fps = null,
                    longestGapMs = null,
                ),
            ),
            onEvent = {},
        )
    }

/** A link with long gaps between frames. */
@Preview
@Composable
private fun PicturePanelDelayPreview() =
    LinkTheme(LinkDensity.Touch) {
        // The 2200 ms gap is shown as 2200 through toInt, and fps 12.0 shows as 12.
        PicturePanel(
            state = PicturePanelUiState(
                picture = SAMPLE_PICTURE,
                stats = SAMPLE_STATS.copy(
                    mbps = 16.0,
                    sendingMbps = 16.0,
                    longestGapMs = 2200L,
                    fps = 12.0,
                ),
            ),
            onEvent = {},
        )
    }

/** A relayed route with a measured delay and round trip. */
@Preview
@Composable
private fun PicturePanelRelayPreview() =
    LinkTheme(LinkDensity.Pointer) {
        // Relayed route under Pointer density: connection is null so the tag row is hidden, and
        // this is the only preview that fills the delay and round-trip cells.
        PicturePanel(
            state = PicturePanelUiState(
                picture = SAMPLE_PICTURE.copy(route = LinkRoute.Relayed),
                stats = SAMPLE_STATS.copy(
                    connection = null,
                    delayMs = 180,
                    roundTripMs = 192.0,
                    longestGapMs = 120L,
                    fps = 45.0,
                ),
            ),
            onEvent = {},
        )
    }

/** The strip on its own, with the lowered-bitrate warning. */
@Preview
@Composable
private fun PictureStatsStripPreview() =
    LinkTheme(LinkDensity.Pointer) {
        // The strip on its own, with the same lowered figures as the lowered preview and no
        // dropped count.
        PictureStatsStrip(stats = SAMPLE_STATS.copy(mbps = 5.5, loweredMbps = 6.8))
    }
