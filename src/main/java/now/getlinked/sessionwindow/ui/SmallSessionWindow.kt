/*
 * Draws the small window for one live session. It picks a listening-only level meter, a terminal
 * view, or a black box around the caller's video, based on the kind and video flag of a
 * SessionWindow. The terminal path runs through TerminalWindow, which puts a title bar laid out by
 * a hand-written measure policy over TerminalTail. TerminalTail measures a mono cell, asks
 * SessionWindows for a grid, and hands both to readTail, which draws the cursor into each line and
 * wraps the lines to that grid. SessionWindowControls turns each window button into an icon, label
 * and pill style, and reports clicks by button. The previews build windows from plain SessionFacts
 * through SessionWindows.window.
 */
package now.getlinked.sessionwindow.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.DpSize

import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkTheme
import now.getlinked.terminal.ui.TerminalPalette
import now.getlinked.designsystem.WindowLights
import now.getlinked.designsystem.components.IconPillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.Res
import now.getlinked.designsystem.resources.ic_hearing
import now.getlinked.designsystem.resources.ic_mic_off
import now.getlinked.designsystem.resources.ic_microphone
import now.getlinked.designsystem.resources.ic_stop
import now.getlinked.designsystem.resources.ic_volume_mute
import now.getlinked.designsystem.resources.ic_volume_up
import now.getlinked.link.domain.ConnectionLabel
import now.getlinked.link.domain.ConnectionMedium
import now.getlinked.link.domain.ConnectionReach
import now.getlinked.connection.ui.text
import now.getlinked.remote.domain.PictureZoom
import now.getlinked.remote.domain.PointerShape
import now.getlinked.remote.ui.MacPointerLayer
import now.getlinked.remotecamera.ui.Waveform
import now.getlinked.sessionwindow.application.SessionWindows
import now.getlinked.sessionwindow.domain.SessionFacts
import now.getlinked.sessionwindow.domain.SessionKind
import now.getlinked.sessionwindow.domain.SessionWindow
import now.getlinked.sessionwindow.domain.WindowButton
import now.getlinked.terminal.domain.TerminalScreen
import now.getlinked.terminal.ui.TerminalSamples
import now.getlinked.terminal.ui.annotated
import now.getlinked.ui.resources.Res as UiRes
import now.getlinked.ui.resources.hero_latency
import now.getlinked.ui.resources.session_window_end
import now.getlinked.ui.resources.session_window_mic_off
import now.getlinked.ui.resources.session_window_mic_on
import now.getlinked.ui.resources.session_window_sound_off
import now.getlinked.ui.resources.session_window_sound_on

import org.jetbrains.compose.resources.stringResource
import org.jetbrains.compose.ui.tooling.preview.Preview

// Small session windows: one per [SessionKind], described by the shared [SessionWindow] model;
// [SessionWindows] turns the live facts into it.

// The terminal's line height, as a multiple of its font size.
private const val LINE_HEIGHT = 1.2f

// How many glyphs the cell advance is measured over.
private const val ADVANCE_SAMPLE = 20

private const val TITLE_MIN_BARS = 3

// The ANSI blues, which take the accent colour.
private const val ANSI_BLUE = 4
/**
 * Index 12 is 8 + 4: the bright half of the 16-colour ANSI table repeats the normal colours eight
 * places on, so both entries for blue are listed.
 */
private const val ANSI_BRIGHT_BLUE = 12

/**
 * Public so tests can find the pointer layer drawn over the remote screen; it is the only tag
 * passed into MacPointerLayer here.
 */
const val SESSION_WINDOW_POINTER_TAG = "e2e:sessionwindow.RemoteScreen.pointer"

/** The small window for one session, sized by the caller. The listening-only window shows a
 *  level meter, not a screen. */
@Composable
fun SmallSessionWindow(
    window: SessionWindow,
    modifier: Modifier = Modifier,
    // Not invoked for a session without a screen (listening-only, the terminal).
    video: @Composable (Modifier) -> Unit,
    terminal: TerminalScreen? = null,
    terminalVersion: Long = 0L,
    terminalShell: String? = null,
    levels: List<Float> = emptyList(),
    // The mac's cursor position, in the host's coordinates, read lazily.
    cursor: () -> Pair<Float, Float>? = remember { { null } },
    cursorShape: PointerShape? = null,
    pointWidth: Int = 0,
) {
    // Checked first, so a LookAndListen window that does have video skips the meter and falls
    // through to the video box below; the video lambda is never called on this path.
    if (window.kind == SessionKind.LookAndListen && !window.video) {
        ListeningWindow(
            window.title,
            levels,
            modifier
                .fillMaxSize()
                .testTag("e2e:sessionwindow." + window.kind.name + ".listening"),
        )
        // The early return keeps the black video box from also being composed under the meter.
        return
    }
    // The terminal path never calls video; a null terminal leaves only the title bar.
    if (window.kind == SessionKind.Terminal) {
        TerminalWindow(
            window,
            terminal,
            terminalVersion,
            terminalShell,
            modifier.fillMaxSize().testTag("e2e:sessionwindow." + window.kind.name),
        )
        return
    }
    // The black fill letterboxes the picture, which is centred by contentAlignment whenever its
    // aspect differs from the window's.
    Box(
        modifier =
            modifier
                .fillMaxSize()
                .background(Color.Black)
                .testTag("e2e:sessionwindow." + window.kind.name),
        contentAlignment = Alignment.Center,
    ) {
        // The picture keeps the screen's aspect; a portrait one is fitted to the height first.
        val picture = Modifier.fillMaxWidth().aspectRatio(window.aspect.ratio, window.aspect.ratio < 1f)
        // A remote screen wraps the picture in BoxWithConstraints, so maxWidth and maxHeight are
        // the picture's real size, not the window's. The pointer layer needs that size to place
        // the host's cursor on the shown picture.
        if (window.kind == SessionKind.RemoteScreen) {
            // The mac's pointer, drawn over the picture at the picture's size.
            BoxWithConstraints(picture) {
                // The video fills the constrained box, so the picture and the pointer layer share
                // the same bounds.
                video(Modifier.fillMaxSize())
                // Composed after the video, so the Box draws the pointer on top of it; it takes a
                // default PictureZoom and reads the cursor through the lazy lambda.
                MacPointerLayer(
                    cursor,
                    cursorShape,
                    PictureZoom(),
                    maxWidth,
                    maxHeight,
                    pointWidth,
                    SESSION_WINDOW_POINTER_TAG,
                )
            }
        } else {
            // Other kinds get the aspect-keeping modifier directly; for a portrait ratio such as
            // 1080/2400 = 0.45, height is matched first so the picture fits inside the window's
            // height.
            video(picture)
        }
    }
}

/** The listening-only window: an icon, the name, and the audio levels as a [Waveform]. */
@Composable
fun ListeningWindow(
    name: String,
    levels: List<Float>,
    modifier: Modifier = Modifier,
) {
    // The colours and spacing are read once from the theme and shared by the icon, the name and
    // the surface behind them.
    val scheme = MaterialTheme.colorScheme
    val spacing = LinkTheme.spacing
    // The clip runs before the background so the surface takes the rounded shape, and the padding
    // then insets the content inside it.
    Column(
        modifier =
            modifier
                .clip(LinkTheme.shapes.md)
                .background(scheme.surface)
                .padding(spacing.s3),
        verticalArrangement = Arrangement.spacedBy(spacing.s2, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The icon and name sit on one line, centred above the meter by the column's horizontal
        // alignment.
        Row(
            horizontalArrangement = Arrangement.spacedBy(spacing.s1),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // No content description: the name beside it already says what the window is.
            Icon(
                painter = painterResource(Res.drawable.ic_hearing),
                contentDescription = null,
                modifier = Modifier.size(LinkSizes.remotePillIcon),
                tint = scheme.primary,
            )
            // A long name is cut to one ellipsized line, so the row's height never changes.
            Text(name, style = MaterialTheme.typography.titleSmall, color = scheme.onSurface, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
        // The weight gives the meter all the height the row and the spacing leave.
        Waveform(levels, Modifier.fillMaxWidth().weight(1f))
    }
}

/** The terminal window: a title bar over the tail of the session's screen. */
@Composable
fun TerminalWindow(
    window: SessionWindow,
    screen: TerminalScreen?,
    version: Long,
    shell: String?,
    modifier: Modifier = Modifier,
) {
    // The column is clipped to the medium shape, so the bar's square corners and the tail are
    // rounded with it.
    val scheme = MaterialTheme.colorScheme
    Column(
        modifier =
            modifier
                .clip(LinkTheme.shapes.md)
                .background(scheme.surface),
    ) {
        // The session title, then the shell when there is one.
        TerminalTitleBar(
            title = listOfNotNull(window.title, shell?.takeIf { it.isNotBlank() }).joinToString(" · "),
            route = window.route,
            latencyMs = window.latencyMs,
        )
        // Without a screen only the bar is drawn, and the rest of the window shows the surface
        // colour.
        if (screen != null) TerminalTail(screen, version, Modifier.fillMaxSize())
    }
}

/** The macOS-style bar: the three lights, the title, then a pill with the route and the
 *  latency. */
@Composable
private fun TerminalTitleBar(
    title: String,
    route: ConnectionLabel?,
    latencyMs: Int?,
) {
    // The bar text sets its line height equal to its font size, so the title and the pill text
    // line up within the bar's fixed height.
    val scheme = MaterialTheme.colorScheme
    val spacing = LinkTheme.spacing
    // Small, medium-weight text with the line height equal to its size.
    val textStyle =
        MaterialTheme.typography.labelMedium.copy(
            fontSize = LinkSizes.sessionWindowBarText,
            fontWeight = FontWeight.Medium,
            lineHeight = LinkSizes.sessionWindowBarText,
        )
    // Route first, then the latency.
    val comms =
        route?.let {
            // The pill exists only with a route; a latency alone is dropped. With a route and a
            // latency of 12 ms, comms reads as the route name, " · ", then the latency string.
            listOfNotNull(it.text(), latencyMs?.let { ms -> stringResource(UiRes.string.hero_latency, ms) })
                .joinToString(" · ")
        }
    // Text with no colour of its own, such as the title, takes onPrimaryContainer from here; the
    // pill text sets its own colour.
    CompositionLocalProvider(
        LocalContentColor provides scheme.onPrimaryContainer,
    ) {
        val modifier =
            Modifier
                .fillMaxWidth()
                .height(LinkSizes.sessionWindowBar)
                .background(scheme.primaryContainer)
                .padding(horizontal = spacing.s2)
        // The lights and the pill at their own size; the title takes the width left between
        // them, with the pill right after it.
        val policy =
            remember(spacing) {
                // The policy relies on the content order in Layout below: index 0 is the lights
                // row, 1 the title, and 2 the pill, which may be absent. Reordering the content
                // breaks the measuring. It is remembered per spacing, so a new policy is only
                // built when the gap changes.
                object : MeasurePolicy {
                    override fun MeasureScope.measure(
                        measurables: List<Measurable>,
                        constraints: Constraints,
                    ): MeasureResult {
                        // The gap is the same s1 spacing the lights row uses between its dots,
                        // here in pixels.
                        val gap = spacing.s1.roundToPx()
                        // Dropping the minimums lets each child take its natural size, even when
                        // the bar's own constraints force an exact width and height.
                        val loose = constraints.copy(minWidth = 0, minHeight = 0)
                        val lights = measurables[0].measure(loose)
                        // getOrNull because the pill is only composed when comms is not null.
                        val pill = measurables.getOrNull(2)?.measure(loose)
                        // Example: lights 40 px, gap 4 px, pill 60 px gives taken = 40 + 4 + 60 +
                        // 4 = 108. In a 300 px bar the title then gets room = 192.
                        val taken = lights.width + gap + (pill?.let { it.width + gap } ?: 0)
                        val room =
                            if (constraints.hasBoundedWidth) (constraints.maxWidth - taken).coerceAtLeast(0) else Constraints.Infinity
                        // The title is measured last, within the room left, so its one-line Text
                        // ellipsizes instead of pushing the pill out.
                        val titlePlaceable = measurables[1].measure(loose.copy(maxWidth = room))
                        val titleX = lights.width + gap
                        val width =
                            if (constraints.hasBoundedWidth) {
                                // With a bounded width the bar takes all of it, whatever the
                                // children measured.
                                constraints.maxWidth
                            } else {
                                // Without a bound the bar is just as wide as its parts and their
                                // gaps.
                                titleX + titlePlaceable.width + (pill?.let { it.width + gap } ?: 0)
                            }
                        val height =
                            if (constraints.hasBoundedHeight) {
                                // The fixed height modifier bounds this, so every child is centred
                                // within the bar's full height.
                                constraints.maxHeight
                            } else {
                                // Without a bound the bar is as tall as its tallest child.
                                maxOf(lights.height, titlePlaceable.height, pill?.height ?: 0)
                            }
                        return layout(width, height) {
                            // Each child is centred on its own height, so dots, title and pill
                            // share a midline.
                            lights.placeRelative(0, (height - lights.height) / 2)
                            titlePlaceable.placeRelative(titleX, (height - titlePlaceable.height) / 2)
                            // The pill follows the title's measured width plus a gap, so with a
                            // short title it sits just after the text, not at the right edge.
                            pill?.placeRelative(titleX + titlePlaceable.width + gap, (height - pill.height) / 2)
                        }
                    }
                }
            }
        // The modifier is applied to the Layout itself, so the padding is already taken out of the
        // constraints the policy sees.
        Layout(
            content = {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(spacing.s1),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Traffic lights: fixed system colours, not the tone of the panel.
                    listOf(WindowLights.red, WindowLights.yellow, WindowLights.green).forEach { colour ->
                        Box(
                            Modifier
                                .size(LinkSizes.sessionWindowLight)
                                .background(colour, CircleShape),
                        )
                    }
                }
                // One line, ellipsized.
                Text(title, style = textStyle, maxLines = 1, overflow = TextOverflow.Ellipsis)
                comms?.let {
                    // The pill is a surface-coloured capsule, padded only at the sides; its height
                    // comes from the text.
                    Box(
                        modifier =
                            Modifier
                                .clip(LinkTheme.shapes.pill)
                                .background(scheme.surface)
                                .padding(horizontal = spacing.s1),
                        contentAlignment = Alignment.TopStart,
                    ) {
                        // Without wrapping, the pill is measured at its full natural width, which
                        // the policy then subtracts before it sizes the title.
                        Text(it, style = textStyle, color = scheme.onSurfaceVariant, softWrap = false, maxLines = 1)
                    }
                }
            },
            modifier = modifier,
            measurePolicy = policy,
        )
    }
}

/** A window's terminal: the tail of its screen, as many rows and columns as fit. The cell width
 *  is measured from the mono text; the palette is the app terminal's with the blues set to the
 *  accent.
 */
@Composable
fun TerminalTail(
    screen: TerminalScreen,
    version: Long,
    modifier: Modifier = Modifier,
) {
    // The panel and cursor colours come straight from the colour scheme, so the tail matches the
    // window's surface.
    val scheme = MaterialTheme.colorScheme
    // The full ANSI set of the base palette, with the blues taking the accent colour.
    val base = TerminalPalette.of(scheme)
    // Only ANSI entries 4 and 12 are replaced; every other index keeps the base palette's colour,
    // so the list keeps the base's length.
    val palette =
        TerminalPalette(
            background = scheme.surface,
            foreground = scheme.onSurface,
            cursor = scheme.primary,
            onCursor = scheme.onPrimary,
            selection = scheme.primaryContainer,
            ansi =
                base.ansi.mapIndexed { index, colour ->
                    when (index) {
                        // Text the shell prints in blue or bright blue takes the primary colour.
                        ANSI_BLUE, ANSI_BRIGHT_BLUE -> scheme.primary
                        else -> colour
                    }
                },
        )
    val mono = LinkTheme.mono
    val fontSize = LinkSizes.sessionWindowText
    // The line height is the font size times 1.2; a 10 sp font gives 12 sp rows.
    val style = TextStyle(fontSize = fontSize, fontFamily = mono, lineHeight = LinkSizes.sessionWindowText * LINE_HEIGHT)
    val measurer = rememberTextMeasurer()
    // The advance of one mono cell, measured once per style.
    val charWidth =
        remember(style, measurer) {
            // Twenty glyphs are measured and divided, so the fractional advance survives. For
            // example 132 px / 20 = 6.6 px, where one glyph's rounded width would put the grid's
            // column count off on a wide box.
            measurer.measure("M".repeat(ADVANCE_SAMPLE), style).size.width / ADVANCE_SAMPLE.toFloat()
        }
    // The padding comes before BoxWithConstraints measures, so the grid is sized to the padded
    // inner area.
    BoxWithConstraints(
        modifier.background(palette.background).padding(LinkTheme.spacing.s1),
    ) {
        // The row height is computed the same way as the style's line height, so the grid's row
        // count matches the rows the Text lines really take.
        val lineHeightPx = with(LocalDensity.current) { (LinkSizes.sessionWindowText * LINE_HEIGHT).toPx() }
        // The grid is recomputed whenever the constraints change, so resizing the window changes
        // how many rows and columns readTail is asked for.
        val grid =
            SessionWindows.terminalGrid(
                constraints.maxWidth.toFloat(),
                constraints.maxHeight.toFloat(),
                charWidth,
                lineHeightPx,
            )
        // readTail does its work in every composition of this box; a failed read gives no rows
        // rather than an error.
        val rows = readTail(screen, grid, version, palette)
        // Newest rows at the bottom.
        Column(
            modifier = Modifier.fillMaxSize().testTag("e2e:sessionwindow.terminal.lines"),
            verticalArrangement = Arrangement.Bottom,
            horizontalAlignment = Alignment.Start,
        ) {
            // Each row is its own one-line Text that clips and never wraps, so a row cannot add
            // extra lines; the Bottom arrangement keeps a short tail against the bottom edge.
            rows.forEach { row ->
                Text(
                    row,
                    modifier = Modifier.testTag("e2e:sessionwindow.terminal.row"),
                    style = style,
                    maxLines = 1,
                    overflow = TextOverflow.Clip,
                    softWrap = false,
                )
            }
        }
    }
}

/** The tail's display rows: the screen's lines wrapped to the grid's columns by
 *  [SessionWindows.wrapTail], newest at the bottom. Empty if the read fails, as while the
 *  screen and the grid are briefly out of step. */
private fun readTail(
    screen: TerminalScreen,
    grid: SessionWindows.TerminalGrid,
    version: Long,
    palette: TerminalPalette,
): List<AnnotatedString> =
    try {
        val window = SessionWindows.terminalTail(screen.lineCount, screen.scrollbackSize, screen.cursorRow, grid.rows)
        // The cursor's row counts from the top of the screen, below the scrollback.
        val cursorLine = screen.scrollbackSize + screen.cursorRow
        // Each row paired with its used length, which the wrap reads.
        val rendered =
            window.map { line ->
                val cursor = screen.cursorCol.takeIf { line == cursorLine && screen.cursorVisible }
                // lineOrEmpty gives a blank row rather than failing for a line the screen does not
                // hold.
                val row = screen.lineOrEmpty(line)
                // The row's cells become styled text in the adjusted palette, so the blues already
                // show the accent.
                val text = row.annotated(palette)
                // The unstyled length is kept apart because the cursor may sit past the text's
                // end.
                val text0 = text.length
                val shown =
                    cursor?.let { cursorCol ->
                        buildAnnotatedString {
                            // Over a blank the cursor is drawn as a block; over a character the
                            // character is painted on the cursor colour.
                            val blank = cursorCol >= text0 || text[cursorCol].isWhitespace()
                            if (blank) {
                                // Copies the text up to the cursor, or all of it when the line is
                                // shorter. The length test comes first in blank, so
                                // text[cursorCol] is never read past the end.
                                append(text.subSequence(0, minOf(cursorCol, text0)))
                                // Pads out to the cursor. For "abc" with the cursor at column 6,
                                // three spaces follow the text, so the block lands in column 6.
                                if (cursorCol > text0) append(" ".repeat(cursorCol - text0))
                                withStyle(SpanStyle(color = palette.cursor)) {
                                    append(CURSOR_BLOCK)
                                }
                                // Skips the blank cell under the cursor, so the block takes its
                                // place and later columns stay aligned: for length 10 and cursor
                                // 4, the result is 0 until 4, the block, then 5 until 10.
                                if (cursorCol + 1 < text0) {
                                    append(text.subSequence(cursorCol + 1, text0))
                                }
                            } else {
                                append(text)
                                // Over a character the text is kept whole and only that one cell
                                // is restyled, so the line's length does not change.
                                addStyle(SpanStyle(color = palette.onCursor, background = palette.cursor), cursorCol, cursorCol + 1)
                            }
                        }
                    } ?: text
                // The trailing blanks are trimmed, so the wrap does not count the screen's empty
                // right margin as content.
                val paintedLength = shown.text.usedLength()
                // The counted length always reaches at least the cell after the cursor, so the
                // cursor's cell is never wrapped away.
                shown to maxOf(paintedLength, if (cursor != null) cursor + 1 else 0)
            }
        // Only the lengths go to wrapTail; it answers with slices of these lines by index, start
        // and end.
        val lines = rendered.map { it.second }
        SessionWindows
            .wrapTail(lines, grid.cols, grid.rows)
            .map { row ->
                val text = rendered[row.line].first
                // Both ends are capped at the text's length before subSequence, which throws for
                // an index past the end.
                text.subSequence(row.start.coerceAtMost(text.length), row.end.coerceAtMost(text.length))
            }
    } catch (_: RuntimeException) {
        // Any RuntimeException in the read, not only a mismatch between grid and screen, leaves
        // the tail empty for that composition.
        emptyList()
    }

/** The used length: the trailing blanks are the screen's rectangle, not content. */
private fun String.usedLength(): Int {
    // Walks back over whitespace: "ab  " gives 2, and a line of only blanks gives 0.
    var end = length
    while (end > 0 && this[end - 1].isWhitespace()) end--
    return end
}

// The cursor glyph drawn over a blank cell.
private const val CURSOR_BLOCK = "█"

/** The action row for a window that has one: the mic and sound toggles and end, at the
 *  touch-target size with the remote pill's icon size. */
@Composable
fun SessionWindowControls(
    window: SessionWindow,
    onButton: (WindowButton) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The spacing between pills comes from the theme's s2 step.
    val spacing = LinkTheme.spacing
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(spacing.s2),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // One pill per entry, in the order of window.buttons, so an empty list gives an empty row.
        window.buttons.forEach { toggle ->
            val (icon, label) =
                when (toggle.button) {
                    // The icon and label follow the toggle's state; the label describes the
                    // current state, on or off.
                    WindowButton.Mic ->
                        if (toggle.on) Res.drawable.ic_microphone to UiRes.string.session_window_mic_on else Res.drawable.ic_mic_off to UiRes.string.session_window_mic_off
                    WindowButton.Sound ->
                        if (toggle.on) Res.drawable.ic_volume_up to UiRes.string.session_window_sound_on else Res.drawable.ic_volume_mute to UiRes.string.session_window_sound_off
                    // End has no state and always shows the same icon and label.
                    WindowButton.End -> Res.drawable.ic_stop to UiRes.string.session_window_end
                }
            // The click lambda is remembered per onButton and toggle, so it only changes when one
            // of them does. The tag is the lowercased button name, as in "e2e:sessionwindow.mic",
            // and only End takes the danger style.
            IconPillButton(
                icon = painterResource(icon),
                description = stringResource(label),
                onClick = remember(onButton, toggle) { { onButton(toggle.button) } },
                modifier = Modifier.testTag("e2e:sessionwindow.${toggle.button.name.lowercase()}"),
                style = if (toggle.button == WindowButton.End) PillStyle.Danger else PillStyle.Elevated,
                size = LinkSizes.touchTarget,
                iconSize = LinkSizes.remotePillIcon,
            )
        }
    }
}

// Previews: [SessionWindow] is built from plain [SessionFacts], so the renders need no app graph.

private fun sample(facts: SessionFacts): SessionWindow = SessionWindows.window(facts, 12)!!

/**
 * Lays out one window as the app would, with a theme around it and, optionally, the action row
 * centred over it.
 */
@Composable
private fun SmallWindowPreview(
    window: SessionWindow,
    terminal: TerminalScreen? = null,
    controls: Boolean = false,
    // The mac's cursor, in the host's coordinates.
    cursor: Pair<Float, Float>? = null,
    pointWidth: Int = 0,
) {
    // The theme wraps everything, so the window and the controls read the same colours, sizes and
    // shapes.
    LinkTheme {
        // The window at the screen's aspect, its long side fixed.
        val long = LinkSizes.sessionWindowLong
        val ratio = window.aspect.ratio
        // A landscape window takes the long side as its width; a portrait one takes long × ratio,
        // and aspectRatio then makes the height long. For a ratio of 0.45 the width is 0.45 of
        // long.
        val width = if (ratio >= 1f) long else long * ratio
        Box(
            Modifier.width(width).aspectRatio(ratio),
            contentAlignment = Alignment.TopStart,
        ) {
            // The fixed cursor, as the lambda a live source would be.
            val liveCursor = remember(cursor) { { cursor } }
            // The video slot draws a dark box with a centred glyph; only the picture kinds ever
            // call it.
            SmallSessionWindow(
                window = window,
                video = {
                    Box(
                        it.background(Color(0xFF0C1016)),
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(
                            "≋",
                            style = MaterialTheme.typography.labelLarge,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    }
                },
                terminal = terminal,
                cursor = liveCursor,
                pointWidth = pointWidth,
            )
            // The action row, centred over the window.
            if (controls) {
                // Aligned to the centre of the window's Box, on top of the window because it is
                // composed after it.
                SessionWindowControls(
                    window = window,
                    onButton = {},
                    modifier = Modifier.align(Alignment.Center),
                )
            }
        }
    }
}

/**
 * Uses the remote-screen path, so the pointer layer draws over the picture at the given cursor and
 * point width.
 */
@Preview
@Composable
private fun SmallSessionWindowRemoteScreenPreview() {
    SmallWindowPreview(
        sample(
            SessionFacts(SessionKind.RemoteScreen, "MacBook Pro", null, 3024, 1964, false, null, true, false, false),
        ),
        cursor = 0.60f to 0.45f,
        // The mac's point width for a Retina capture of this size.
        pointWidth = 1512,
    )
}

/**
 * A listening-only window goes to the level meter; with no levels given, the meter gets an empty
 * list.
 */
@Preview
@Composable
private fun SmallSessionWindowLookAndListenPreview() {
    SmallWindowPreview(
        sample(
            SessionFacts(SessionKind.LookAndListen, "Pixel 8a", null, 0, 0, false, false, true, true, false),
        ),
    )
}

/**
 * A portrait capture, so the window is sized from its long side as height and the picture is
 * matched height first.
 */
@Preview
@Composable
private fun SmallSessionWindowMirrorPreview() {
    SmallWindowPreview(
        sample(
            SessionFacts(SessionKind.Mirror, "Pixel 8a", null, 1080, 2400, false, null, null, false, false),
        ),
    )
}

/**
 * The terminal window at the small window size, with a sample screen.
 */
@Preview
@Composable
private fun SmallSessionWindowTerminalPreview() = TerminalWindowPreview(LinkSizes.sessionWindowSmall)

/**
 * The same terminal at the large window size, so more rows and columns fit the grid.
 */
@Preview
@Composable
private fun SmallSessionWindowTerminalLargePreview() = TerminalWindowPreview(LinkSizes.sessionWindowLarge)

// A square window at the small window's height.
@Preview
@Composable
private fun SmallSessionWindowTerminalNarrowPreview() =
    TerminalWindowPreview(
        DpSize(LinkSizes.sessionWindowSmall.height, LinkSizes.sessionWindowSmall.height),
    )

// A terminal window at the given size, with a sample screen.
@Composable
private fun TerminalWindowPreview(size: DpSize) {
    // The window is built with a route, so the title bar shows its pill.
    LinkTheme {
        val window =
            SessionWindows.window(
                SessionFacts(SessionKind.Terminal, "Studio", null, 0, 0, false, null, null, false, false),
                8,
                // A route, so the bar's pill renders beside the latency.
                ConnectionLabel(ConnectionMedium.WiFi, ConnectionReach.Local),
            )!!
        // The video slot is empty because the terminal path never calls it.
        SmallSessionWindow(
            window = window,
            modifier = Modifier.size(size),
            video = {},
            terminal = TerminalSamples.gitLog(),
            // The shell joins the title after the session name.
            terminalShell = "zsh",
        )
    }
}

/**
 * The level meter on its own, outside SmallSessionWindow.
 */
@Preview
@Composable
private fun SmallSessionWindowListeningPreview() =
    LinkTheme {
        // Forty levels on a sine wave: each is 0.5 + 0.4·sin(i/6), so they stay between 0.1 and
        // 0.9; i = 0 gives 0.5, and i near 9.4 gives the peak of 0.9.
        ListeningWindow("Pixel 8a", List(40) { (kotlin.math.sin(it / 6.0) * 0.4 + 0.5).toFloat() })
    }

// The action row over a Look & Listen window.
@Preview
@Composable
private fun SmallSessionWindowControlsPreview() {
    // The action row over a listening window, with each toggle in the state these facts give it.
    SmallWindowPreview(
        sample(
            SessionFacts(SessionKind.LookAndListen, "Pixel 8a", null, 0, 0, false, false, true, false, false),
        ),
        controls = true,
    )
}

/**
 * The same row with the facts changed, so the toggles show their other icons and labels.
 */
@Preview
@Composable
private fun SmallSessionWindowControlsOnPreview() {
    SmallWindowPreview(
        sample(
            SessionFacts(SessionKind.LookAndListen, "Pixel 8a", null, 0, 0, false, true, false, false, false),
        ),
        controls = true,
    )
}
