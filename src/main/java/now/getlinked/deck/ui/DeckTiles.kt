/*
 * Sizes deck tiles: corner radius and icon size scale with the cell and are clamped to DeckSizes
 * bounds, and a modifier enlarges a tile while it is shown or focused by keyboard. Focus state is
 * remembered and set by onFocusChanged, which recomposes so graphicsLayer reads the new scale.
 */
package now.getlinked.deck.ui

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.stateDescription
import now.getlinked.designsystem.icons.painterResource
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.InputMode
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalInputModeManager
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.roundToInt
import now.getlinked.deck.application.DeckTileContent
import now.getlinked.deck.domain.Stat
import now.getlinked.deck.domain.StatReading
import now.getlinked.deck.domain.StatShow
import now.getlinked.designsystem.DeckSizes
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.LocalReduceMotion
import now.getlinked.designsystem.TonalHue
import now.getlinked.designsystem.components.FittedText
import now.getlinked.designsystem.components.logged
import now.getlinked.designsystem.focusRing
import now.getlinked.designsystem.focusRingShown
import now.getlinked.stats.domain.StatsFormat
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.deck_stat_battery
import now.getlinked.ui.resources.deck_stat_charged
import now.getlinked.ui.resources.deck_stat_charging
import now.getlinked.ui.resources.deck_stat_cores
import now.getlinked.ui.resources.deck_stat_cpu
import now.getlinked.ui.resources.deck_stat_cpu_cores
import now.getlinked.ui.resources.deck_stat_described
import now.getlinked.ui.resources.deck_stat_disk
import now.getlinked.ui.resources.deck_stat_down
import now.getlinked.ui.resources.deck_stat_free
import now.getlinked.ui.resources.deck_stat_gpu
import now.getlinked.ui.resources.deck_stat_link
import now.getlinked.ui.resources.deck_stat_link_sub
import now.getlinked.ui.resources.deck_stat_load
import now.getlinked.ui.resources.deck_stat_memory
import now.getlinked.ui.resources.deck_stat_network
import now.getlinked.ui.resources.deck_stat_none
import now.getlinked.ui.resources.deck_stat_not_live
import now.getlinked.ui.resources.deck_stat_now_playing
import now.getlinked.ui.resources.deck_stat_of_total
import now.getlinked.ui.resources.deck_stat_percent
import now.getlinked.ui.resources.deck_stat_pressure_critical
import now.getlinked.ui.resources.deck_stat_pressure_warn
import now.getlinked.ui.resources.deck_stat_time_left
import now.getlinked.ui.resources.deck_stat_top_app
import now.getlinked.ui.resources.deck_stat_top_app_line
import now.getlinked.ui.resources.deck_stat_up
import now.getlinked.ui.resources.deck_stat_uptime
import now.getlinked.ui.resources.deck_stat_uptime_days
import now.getlinked.ui.resources.deck_stat_warn
import now.getlinked.ui.resources.deck_state_off
import now.getlinked.ui.resources.deck_state_on
import now.getlinked.ui.resources.deck_state_running
import org.jetbrains.compose.resources.stringResource

private const val SHORT_SUB = 8
/**
 * Seconds in a day and in an hour.
 */
private const val DAY = 86400L
private const val HOUR = 3600L

/** Corner radius grows with the cell, so bigger tiles get proportionally rounder edges. */
fun deckCorner(cell: Dp): Dp =
    (cell * 0.28f).coerceIn(DeckSizes.cornerMin, DeckSizes.cornerMax)

/** Icon size grows with the cell so icons stay proportional to their tile. */
private fun deckIconSize(cell: Dp): Dp =
    (cell * 0.40f).coerceIn(DeckSizes.iconMin, DeckSizes.iconMax)

/**
 * Scales the element up while it is shown, or while it holds focus in keyboard input mode.
 */
@Composable
private fun Modifier.focusGrow(shown: Boolean): Modifier {
    var focused by remember { mutableStateOf(false) }
    val inputMode = LocalInputModeManager.current
    // Focus gained by touch does not grow the tile.
    val growForKeyboardFocus = focused && inputMode.inputMode == InputMode.Keyboard
    val grow = shown || growForKeyboardFocus
    return onFocusChanged { focused = it.isFocused }
        .graphicsLayer {
            val scale = if (grow) DeckSizes.focusedScale else 1f
            scaleX = scale
            scaleY = scale
            // Half the extra height, so a scale of 1.1 on a 100 px tile gives 5 px; the next line
            // keeps the shift non-negative either way.
            val lift = (scale - 1f) * size.height / 2f
            translationY = if (scale >= 1f) lift else -lift
        }
}

/*
 * Draws one deck button tile in Compose. Colours come from the content's hue, a screen-reader
 * state label is chosen, and the tile is a clipped, tagged, clickable Box whose children take
 * their ink from LocalContentColor. The graphics-layer and semantics lambdas are remembered, so
 * they are rebuilt only when their keys change.
 */
/**
 * One button tile: the container is the hue's tone role, an on latch uses the full tone (`content`)
 * so it reads as held. Press → [onPress]; long-press → [onHold]; both are disabled while arranging.
 */
@Composable
fun DeckButtonTile(
    content: DeckTileContent.Button,
    cell: Dp,
    labels: Boolean,
    connected: Boolean,
    arranging: Boolean,
    onPress: () -> Unit,
    onHold: () -> Unit,
    modifier: Modifier = Modifier,
    showFocus: Boolean = false,
) {
    val tone = content.colour.hue().tone(MaterialTheme.colorScheme)
    // Here `on` is a nullable Boolean, so both null and false count as not latched.
    val latched = content.on == true
    // The latched tile does not compute new colours. It uses the same two tone colours with their
    // roles swapped.
    val container = if (latched) tone.content else tone.container
    val onContainer = if (latched) tone.container else tone.content
    // One shape, built from the cell-derived corner, is shared by the clip and the focus ring so
    // their outlines match.
    val corner = deckCorner(cell)
    val shape = RoundedCornerShape(corner)
    val onPressLogged = logged("deck button", onPress)
    val onHoldLogged = logged("deck hold", onHold)
    // A name is shown only when labels are enabled and the cell is at least DeckSizes.labelMin. A
    // smaller tile passes null as its name.
    val showLabel = labels && cell >= DeckSizes.labelMin
    // Reported state for screen readers: an active button announces "Running" / "On" / "Off".
    // Null ⇒ a plain button, no state cue.
    val stateLabel = when {
        // Branch order decides ties: a running button announces Running even when `on` is true. A
        // toggle whose `on` is null gets no state cue.
        content.running -> stringResource(Res.string.deck_state_running)
        content.on == true -> stringResource(Res.string.deck_state_on)
        content.toggle && content.on == false -> stringResource(Res.string.deck_state_off)
        else -> null
    }
    
    // Keyed on connected and arranging, the same lambda instance is reused across recompositions
    // until one of them changes.
    val layerBlock = remember(connected, arranging) {
        { scope: GraphicsLayerScope ->
            graphicsLayerBlock(connected, arranging, scope)
        }
    }

    // The semantics lambda is rebuilt only when content or stateLabel compares unequal to its
    // previous value.
    val semanticsConfig = remember(content, stateLabel) {
        { properties: SemanticsPropertyReceiver ->
            semanticsBlock(content, stateLabel, properties)
        }
    }
    
    val focusModifier = modifier.graphicsLayer(layerBlock).focusGrow(showFocus).let {
        if (showFocus) it.focusRingShown(shape) else it.focusRing(shape)
    }

    // The clip comes before the background so the fill is rounded. mergeDescendants makes the
    // tile's children read as a single accessibility node.
    Box(
        modifier = focusModifier
            .clip(shape)
            .background(container)
            .testTag("e2e:deck.tile.${content.action}")
            .semantics(mergeDescendants = true, properties = semanticsConfig)
            .combinedClickable(
                onLongClick = onHoldLogged,
                onClick = onPressLogged,
                enabled = !arranging,
            ),
        contentAlignment = Alignment.Center,
    ) {
        // Content inherits the tile's ink through LocalContentColor.
        CompositionLocalProvider(LocalContentColor provides onContainer) {
            // The name goes in only when showLabel is true, and `this` passes the Box's scope on.
            buttonContentLayer(
                cell,
                content,
                if (showLabel) content.name else null,
                this,
                onContainer,
            )
        }
    }
}

/** Dims a button tile while its host is disconnected, unless the tiles are being arranged. */
private fun graphicsLayerBlock(connected: Boolean, arranging: Boolean, scope: GraphicsLayerScope) {
    scope.alpha = if (!connected && !arranging) 0.38f else 1f
}

/** The tile reads as one button named after its action, with its state cue when it has one. */
private fun semanticsBlock(content: DeckTileContent.Button, stateLabel: String?, properties: SemanticsPropertyReceiver) {
    properties.contentDescription = content.name
    properties.role = Role.Button
    if (stateLabel != null) properties.stateDescription = stateLabel
}

/** The button's icon over its name (when [name] is given), and the running bar along the bottom. */
@Composable
private fun buttonContentLayer(cell: Dp, content: DeckTileContent.Button, name: String?, box: BoxScope, ink: Color) {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
        modifier = Modifier.padding(DeckSizes.runBar),
    ) {
        Icon(
            painter = painterResource(deckIcon(content.icon)),
            contentDescription = null,
            modifier = Modifier.size(deckIconSize(cell)),
            tint = ink,
        )
        if (name != null) {
            Text(
                text = name,
                style = MaterialTheme.typography.labelSmall,
                textAlign = TextAlign.Center,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
    if (content.running) {
        with(box) {
            RunningBar(ink, Modifier.align(Alignment.BottomCenter).padding(horizontal = deckCorner(cell), vertical = DeckSizes.runBar))
        }
    }
}

/*
 * Builds small pieces for deck tiles: a thin animated bar that shows activity, the mapping of a
 * Stat and its StatReading onto a chart scale or a 0–1 ring fill, and the localised labels and
 * time text. graphValue and ringFraction read the same reading in different ways, so a change to
 * one scale should be checked against the other. The label helpers read string resources and so
 * must be called from composition.
 */
/** A thin bar showing that something is running; holds still at the midpoint when motion is reduced. */
@Composable
private fun RunningBar(colour: Color, modifier: Modifier = Modifier) {
    val still = LocalReduceMotion.current
    val progress = if (still) {
        0.5f
    } else {
        val transition = rememberInfiniteTransition()
        // Sweeps linearly from 0 to 1 every 1200 ms, then jumps back to 0.
        val sweep by transition.animateFloat(
            initialValue = 0f,
            targetValue = 1f,
            animationSpec = infiniteRepeatable(tween(durationMillis = 1200, easing = LinearEasing), RepeatMode.Restart),
        )
        sweep
    }
    // The 30% alpha background is the track, and the full-colour segment is drawn over it. The
    // clip hides any part of the segment that lies past either end.
    Box(
        modifier
            .fillMaxWidth()
            .height(DeckSizes.runBar)
            .clip(LinkTheme.shapes.pill)
            .background(colour.copy(alpha = 0.3f))
            .drawBehind {
                // The moving segment is always a third of the bar's width.
                val segment = size.width / 3
                // With width 300 and segment 100, progress 0 gives a start of -100, fully off the
                // left edge, and progress 1 gives 300, fully off the right edge. The segment
                // therefore slides all the way in and out. When still, it starts at 100, which
                // centres it.
                val start = if (still) (size.width - segment) / 2 else (size.width + segment) * progress - segment
                drawRect(colour, topLeft = Offset(start, 0f), size = Size(segment, size.height))
            },
    )
}

/** The stat's own value against the scale its chart runs on - null when there's no sane one. */
fun graphValue(stat: Stat, reading: StatReading?): Double? = when (stat) {
    // These values are taken as they are, on the 0–100 scale that ringFraction divides by. For
    // memory, a value of 4 with a total of 16 charts as 25, and a missing or zero total gives
    // null.
    Stat.CPU, Stat.GPU, Stat.BATTERY -> reading?.value
    // Memory charts as a percentage of the total.
    Stat.MEMORY -> reading?.let { r ->
        r.total?.takeIf { it > 0 }?.let { total -> r.value?.let { value -> value / total * 100 } }
    }
    // Network is charted on its raw value. Every other stat gets null and has no chart.
    Stat.NETWORK -> reading?.value
    else -> null
}

/** Fraction around the face's ring - null keeps it bare, like an unreadable sensor. */
private fun ringFraction(stat: Stat, reading: StatReading): Float? {
    // A reading with no value leaves the ring bare, whatever the stat.
    val value = reading.value ?: return null
    // Memory 4 of 16 gives 0.25 (used share). Disk with value 400 of total 500 gives (500 - 400) /
    // 500 = 0.2 (free share). A zero or missing total gives null.
    val fraction = when (stat) {
        Stat.CPU, Stat.GPU, Stat.BATTERY -> value / 100
        Stat.MEMORY -> reading.total?.takeIf { it > 0 }?.let { value / it }
        // Disk fills with the free share.
        Stat.DISK -> reading.total?.takeIf { it > 0 }?.let { (it - value) / it }
        else -> null
    }
    // Clamping keeps out-of-range readings on the ring, so a CPU value of 120 (1.2) shows as a
    // full ring.
    return fraction?.toFloat()?.coerceIn(0f, 1f)
}

/** A percentage with its unit. */
@Composable
private fun percent(value: Double): String = stringResource(Res.string.deck_stat_percent, value.roundToInt())

/** The localised name of a stat. */
@Composable
fun statName(stat: Stat): String = stringResource(
    when (stat) {
        // The when has no else branch, so adding a Stat means adding a case here.
        Stat.CPU -> Res.string.deck_stat_cpu
        Stat.GPU -> Res.string.deck_stat_gpu
        Stat.BATTERY -> Res.string.deck_stat_battery
        Stat.MEMORY -> Res.string.deck_stat_memory
        Stat.NETWORK -> Res.string.deck_stat_network
        Stat.DISK -> Res.string.deck_stat_disk
        Stat.LINK -> Res.string.deck_stat_link
        Stat.TOP_APP -> Res.string.deck_stat_top_app
        Stat.UPTIME -> Res.string.deck_stat_uptime
        Stat.NOW_PLAYING -> Res.string.deck_stat_now_playing
    },
)

/**
 * Splits a count into whole minutes and zero-padded seconds, so 125 becomes "2:05".
 */
@Composable
private fun minutes(total: Double): String = "${(total / 60).toInt()}:${(total % 60).toInt().toString().padStart(2, '0')}"

/*
 * Builds the text a deck tile shows from a stat card's reading: a title, a main value, an optional
 * subtitle, an optional ring fraction and a live flag, packed into a StatFace. statFace is
 * composable because every label comes from string resources through stringResource. A card with
 * no usable reading gets a "not live" face. Otherwise one branch per Stat decides which reading
 * fields (value, label, second, total, parts, detail) feed each line.
 */
/**
 * perCore only changes the CPU title, and only when the reading has parts.
 */
@Composable
private fun statFace(content: DeckTileContent.StatCard, perCore: Boolean): StatFace {
    val stat = content.stat
    val reading = content.reading
    val title = statName(stat)
    val none = stringResource(Res.string.deck_stat_none)
    // Now Playing is textual: it counts as live with a label even when it has no value.
    val hasReading = reading != null &&
        (reading.value != null || (stat == Stat.NOW_PLAYING && reading.label != null))
    // The explicit null check lets the compiler treat reading as non-null in the branches below.
    if (!hasReading || reading == null) {
        return StatFace(title, none, stringResource(Res.string.deck_stat_not_live), null, false)
    }
    // value is null here only for Now Playing, and that branch never reads it.
    val value = reading.value ?: 0.0
    val fraction = ringFraction(stat, reading)
    return when (stat) {
        // Per-core title needs parts; if absent fall back to the aggregate name.
        Stat.CPU -> {
            // With no parts, cores is null and the subtitle falls back to the label alone. If the
            // label is also missing, joinToString gives an empty string, which ifEmpty turns into
            // null.
            val cores = reading.parts.size.takeIf { it > 0 }?.let {
                stringResource(Res.string.deck_stat_cores, it)
            }
            StatFace(
                key = if (perCore && reading.parts.isNotEmpty()) {
                    stringResource(Res.string.deck_stat_cpu_cores, reading.parts.size)
                } else {
                    title
                },
                value = percent(value),
                sub = listOfNotNull(
                    cores,
                    reading.label,
                ).joinToString(" · ").ifEmpty { null },
                fraction = fraction,
                live = true,
            )
        }
        Stat.GPU -> StatFace(title, percent(value), null, fraction, true)
        Stat.BATTERY -> {
            // Only the exact labels "charging" and "charged" produce a state line; any other label
            // is dropped.
            val state = when (reading.label) {
                "charging" -> stringResource(Res.string.deck_stat_charging)
                "charged" -> stringResource(Res.string.deck_stat_charged)
                else -> null
            }
            // second = remaining time, shown via minutes().
            val eta = reading.second?.takeIf { it > 0 }?.let {
                // This is reached only for a positive second, so a zero remaining time shows no
                // time-left text.
                stringResource(Res.string.deck_stat_time_left, minutes(it))
            }
            StatFace(
                title, percent(value),
                listOfNotNull(state, eta).joinToString(" · ").ifEmpty { null },
                fraction, true,
            )
        }
        // Memory = used bytes with total and pressure tier; Network = down + up.
        Stat.MEMORY -> {
            // Only "warn" and "critical" map to a pressure line. The subtitle lists the of-total
            // part first, then the status.
            val status = when (reading.label) {
                "warn" -> stringResource(Res.string.deck_stat_pressure_warn)
                "critical" -> stringResource(Res.string.deck_stat_pressure_critical)
                else -> null
            }
            // Both the used value and the total are truncated to whole bytes before formatting.
            StatFace(
                title, StatsFormat.bytes(value.toLong()),
                listOfNotNull(reading.total?.let { stringResource(Res.string.deck_stat_of_total, StatsFormat.bytes(it.toLong())) }, status)
                    .joinToString(" · ").ifEmpty { null },
                fraction, true,
            )
        }
        // Network has no ring. The subtitle is null when second is missing, so only the download
        // line shows.
        Stat.NETWORK -> StatFace(
            title,
            stringResource(Res.string.deck_stat_down, StatsFormat.bytes(value.toLong())),
            reading.second?.let { stringResource(Res.string.deck_stat_up, StatsFormat.bytes(it.toLong())) },
            null, true,
        )
        // The Disk subtitle is always the fixed free label, whatever the reading holds.
        Stat.DISK -> StatFace(title, StatsFormat.bytes(value.toLong()), stringResource(Res.string.deck_stat_free), fraction, true)
        // Link joins the label with the value formatted as milliseconds and draws no ring.
        Stat.LINK -> StatFace(
            title,
            listOfNotNull(reading.label, StatsFormat.ms(value)).joinToString(" · "),
            stringResource(Res.string.deck_stat_link_sub), null, true,
        )
        // Top app line: app name and its rounded value.
        Stat.TOP_APP -> StatFace(
            title,
            stringResource(Res.string.deck_stat_top_app_line, reading.label ?: none, value.roundToInt()),
            null, null, true,
        )
        Stat.UPTIME -> StatFace(
            title,
            value.toLong().let {
                // For example, 200,000 gives 2 days, then 27,200 left over divided by 3600 gives 7
                // hours, truncated. Below one day, the duration formatter is used instead.
                if (it >= DAY) {
                    stringResource(Res.string.deck_stat_uptime_days, it / DAY, (it % DAY) / HOUR)
                } else {
                    StatsFormat.duration(it)
                }
            },
            // second = system load for the subtitle line.
            reading.second?.let { stringResource(Res.string.deck_stat_load, StatsFormat.number(it)) },
            null, true,
        )
        // Now Playing shows its label as the value and detail as the subtitle, with no ring.
        Stat.NOW_PLAYING -> StatFace(title, reading.label ?: none, reading.detail, null, true)
    }
}

/*
 * Renders one live stat card on the deck. A colour is picked from the stat and its state, an
 * accessibility description is built, and the drawing overload is wrapped in a Box. The Box's
 * modifier chain handles dimming, focus, clipping, background and gestures. statHue supplies the
 * per-stat colour only for a live face without a warning. The face and history are passed to the
 * inner DeckStatTile overload, which draws under tone.content as the content colour.
 */
/** Which stat belongs to which colour — one hue per stat, so a tile reads at a glance.
 *  Warn overrides in [DeckStatTile]. */
internal fun statHue(stat: Stat): TonalHue = when (stat) {
    Stat.CPU -> TonalHue.Blue
    Stat.GPU -> TonalHue.Purple
    Stat.BATTERY -> TonalHue.Lime
    Stat.MEMORY -> TonalHue.Teal
    Stat.NETWORK -> TonalHue.Green
    Stat.DISK -> TonalHue.Sand
    Stat.LINK -> TonalHue.Indigo
    Stat.TOP_APP -> TonalHue.Pink
    Stat.UPTIME -> TonalHue.Amber
    Stat.NOW_PLAYING -> TonalHue.Coral
}

/** A live stat card. Grey when the face isn't live, warn flips hue to coral. Press runs
 *  [onPress] and hold runs [onHold]; without [onPress] only a hold is detected, and only
 *  while not arranging. */
@Composable
internal fun DeckStatTile(
    content: DeckTileContent.StatCard,
    w: Int,
    h: Int,
    cell: Dp,
    connected: Boolean,
    arranging: Boolean,
    history: List<Double>,
    onPress: (() -> Unit)?,
    onHold: () -> Unit,
    modifier: Modifier = Modifier,
    showFocus: Boolean = false,
) {
    // The per-core flag is true only for StatShow.PerCore; the face's live, key, value and sub
    // drive colour, alpha and the description.
    val face = statFace(content, content.show == StatShow.PerCore)
    // Order matters here: a face that isn't live stays grey even with warn set, while a live CPU
    // face is Coral with warn and Blue without.
    val hue = if (!face.live) TonalHue.Grey else if (content.warn) TonalHue.Coral else statHue(content.stat)
    val tone = hue.tone(MaterialTheme.colorScheme)
    val shape = RoundedCornerShape(deckCorner(cell))
    // A null onPress becomes a logged no-op, but only the combinedClickable branch uses this
    // value.
    val loggedPress = logged("deck stat", onPress ?: {})
    val loggedHold = logged("deck hold", onHold)
    // Nulls are dropped before joining, so with no sub the text ends at the value; a warning
    // appends a second phrase after ", ".
    val description = stringResource(
        Res.string.deck_stat_described,
        face.key,
        listOfNotNull(face.value, face.sub).joinToString(", "),
    ) + if (content.warn) ", " + stringResource(Res.string.deck_stat_warn, face.key) else ""

    // Clip comes before background so the fill follows the rounded corners, and the focus ring is
    // applied outside the clip.
    val grown = modifier
        .graphicsLayer {
            // Dim tiles that are offline or stale; shrink slightly while the deck is being arranged.
            alpha = if (connected && face.live) 1f else 0.6f
            if (arranging) {
                scaleX = 0.96f
                scaleY = 0.96f
            }
        }
        .focusGrow(showFocus)
        .let { if (showFocus) it.focusRingShown(shape) else it.focusRing(shape) }
        .clip(shape)
        .background(tone.container)
        .testTag("e2e:deck.stat.${content.stat.wire}")
        .semantics(mergeDescendants = true) { contentDescription = description }
        .let {
            if (onPress != null) {
                // Disabled while arranging, so neither press nor hold fires then.
                it.combinedClickable(enabled = !arranging, onLongClick = loggedHold, onClick = loggedPress)
            } else {
                // Keying on arranging restarts the gesture block when it flips; while arranging
                // the block detects nothing.
                it.pointerInput(arranging) {
                    if (!arranging) detectTapGestures(onLongPress = { loggedHold() })
                }
            }
        }
    CompositionLocalProvider(LocalContentColor provides tone.content) {
        // propagateMinConstraints hands the Box's minimum size to the inner tile so it fills the
        // card.
        Box(modifier = grown, propagateMinConstraints = true) {
            StatBody(content, face, w, h, cell, history)
        }
    }
}

/*
 * Draws the inside of a stat tile from a DeckTileContent.StatCard, a StatFace, the tile's span in
 * cells (w by h), the cell size and a history of samples. StatBody works out the shared text
 * styles and size flags once. A single when then picks the first layout whose conditions hold: the
 * plain readout for a face that isn't live, then a ring, per-core bars or a history graph, and
 * finally text layouts chosen only by span. Each rich layout needs its own data (a fraction,
 * parts, or at least two history points), so a tile lacking that data falls through to a text
 * layout.
 */
/**
 * The body of a stat tile, laid out by [StatShow] and the tile's span: a ring, a per-core
 * strip, a history graph, or KEY/VALUE/SUB. A face that isn't live shows the plain readout.
 */
@Composable
private fun BoxScope.StatBody(
    content: DeckTileContent.StatCard,
    face: StatFace,
    w: Int,
    h: Int,
    cell: Dp,
    history: List<Double>,
) {
    val type = MaterialTheme.typography
    val keyStyle = type.labelSmall.copy(fontWeight = FontWeight.Bold, letterSpacing = 0.4.sp)
    // Sub fits only when the tile spans more than one cell, or the cell itself is
    // large enough that even a single-cell tile has the vertical room.
    val roomy = w * h > 1
    val showSub = roomy || cell >= DeckSizes.dense
    // Big needs both dimensions: a 3x1 tile is roomy but not big, so its hero value uses
    // titleMedium rather than headlineMedium.
    val big = w >= 2 && h >= 2
    // The hero value grows only once the tile can carry it.
    val heroValue = if (big) type.headlineMedium else if (roomy) type.titleMedium else type.titleSmall.copy(fontWeight = FontWeight.SemiBold)
    // Dims the secondary labels (key and sub).
    val quiet = Modifier.graphicsLayer { alpha = 0.7f }
    val show = content.show
    // A null reading gives an empty list, which fails the PerCore check, so that tile falls
    // through to a later branch.
    val parts = content.reading?.parts.orEmpty()

    // Branch order matters because the first true condition wins; the live check comes first, so a
    // face that isn't live never draws a ring, bars or a graph.
    when {
        !face.live -> Column(
            Modifier.align(Alignment.Center),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            FittedText(face.key.uppercase(), quiet, keyStyle)
            FittedText(face.value, style = heroValue)
            // On a single-cell tile the sub shows only if it has 8 characters or fewer, and only
            // when the cell is at least DeckSizes.dense; on a roomy tile any length shows, wrapped
            // to two lines.
            if (showSub) face.sub?.takeIf { roomy || it.length <= SHORT_SUB }?.let {
                FittedText(it, quiet, type.labelSmall, maxLines = 2)
            }
        }

        show == StatShow.Ring && face.fraction != null -> {
            // A single-cell tile is never roomy, so its ring is 62% of the cell and scales with
            // it. Multi-cell tiles start from the fixed DeckSizes.statRing.
            val size = if (roomy) DeckSizes.statRing else cell * 0.62f
            if (w * h == 1) {
                // The classic widget: a ring with the reading in its core.
                Box(Modifier.align(Alignment.Center)) {
                    StatRing(fraction = face.fraction, size = size)
                    FittedText(
                        face.value,
                        Modifier
                            .align(Alignment.Center)
                            .padding(LinkTheme.spacing.s1),
                        style = type.labelMedium.copy(fontWeight = FontWeight.Bold),
                        textAlign = TextAlign.Center,
                    )
                }
            } else {
                // Ring left, the reading right.
                Row(
                    Modifier.align(Alignment.CenterStart),
                    horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s2_5),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Big tiles enlarge the fixed ring 1.6 times, to fill the extra height.
                    StatRing(fraction = face.fraction, size = if (big) size * 1.6f else size)
                    // With fill = false the text column takes only what it needs, up to the space
                    // left after the ring, so long values are fitted rather than pushing the ring
                    // out.
                    Column(
                        Modifier.weight(1f, fill = false),
                        horizontalAlignment = Alignment.Start,
                    ) {
                        FittedText(face.key.uppercase(), quiet, keyStyle)
                        FittedText(face.value, style = heroValue)
                        if (showSub) face.sub?.let {
                            FittedText(it, quiet, type.labelSmall)
                        }
                    }
                }
            }
        }

        show == StatShow.PerCore && parts.isNotEmpty() -> Column(
            Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s1_5),
            horizontalAlignment = Alignment.Start,
        ) {
            FittedText(face.key.uppercase(), quiet, keyStyle)
            // The bars take all height left under the key label.
            CoreBars(parts, Modifier.weight(1f).fillMaxWidth())
        }

        // A graph needs at least two samples and two columns; a 1-wide tile or a single sample
        // falls through to the text layouts below. Height alone decides stacked or strip.
        show == StatShow.Graph && history.size >= 2 && w >= 2 -> if (h >= 2) {
            // Stacked: readout above, graph along the tile's bottom edge.
            Column(
                Modifier.fillMaxSize(),
                horizontalAlignment = Alignment.Start,
            ) {
                FittedText(face.key.uppercase(), quiet, keyStyle)
                FittedText(face.value, style = heroValue)
                if (showSub) face.sub?.takeIf { roomy || it.length <= SHORT_SUB }?.let {
                    FittedText(it, quiet, type.labelSmall, maxLines = 2)
                }
                // The weighted spacer soaks up spare height, pinning the graph to the bottom edge.
                Spacer(Modifier.weight(1f))
                StatGraph(
                    history,
                    content.stat,
                    Modifier
                        .fillMaxWidth()
                        .height(DeckSizes.statGraph),
                )
            }
        } else {
            // A one-row strip: readout left, graph right.
            Row(
                Modifier.fillMaxSize(),
                horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s3),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column(
                    Modifier.weight(1f, fill = false),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.Start,
                ) {
                    FittedText(face.key.uppercase(), quiet, keyStyle)
                    FittedText(face.value, style = heroValue)
                }
                // The graph takes an even share of the row's width, while the readout column
                // beside it stays no wider than its text.
                StatGraph(
                    history,
                    content.stat,
                    Modifier
                        .weight(1f)
                        .fillMaxHeight(),
                )
            }
        }

        // Only single-cell tiles with no rich layout reach here. The value may wrap to two centred
        // lines because the cell is narrow.
        w * h == 1 -> Column(
            Modifier.align(Alignment.Center),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            FittedText(face.key.uppercase(), quiet, keyStyle)
            FittedText(face.value, style = heroValue, maxLines = 2, textAlign = TextAlign.Center)
            if (showSub) face.sub?.takeIf { roomy || it.length <= SHORT_SUB }?.let {
                FittedText(it, quiet, type.labelSmall, maxLines = 2)
            }
        }

        // Wide single-row strips show only key and value, with no sub; 2x1 and 3x1 tiles go to the
        // final branch.
        w >= 4 && h == 1 -> Row(
            Modifier.align(Alignment.CenterStart),
            horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s3),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(
                Modifier.weight(1f, fill = false),
                horizontalAlignment = Alignment.Start,
            ) {
                FittedText(face.key.uppercase(), quiet, keyStyle)
                FittedText(face.value, style = heroValue)
            }
        }

        else -> Column(
            Modifier.align(Alignment.CenterStart),
            horizontalAlignment = Alignment.Start,
        ) {
            FittedText(face.key.uppercase(), quiet, keyStyle)
            // The big headline style stays on one line; smaller styles may wrap to two.
            FittedText(face.value, style = heroValue, maxLines = if (big) 1 else 2)
            // Here w * h is always above one, so roomy is true and any sub is shown.
            if (showSub) face.sub?.takeIf { roomy || it.length <= SHORT_SUB }?.let {
                FittedText(it, quiet, type.labelSmall, maxLines = 2)
            }
        }
    }
}

/*
 * Draws the small visuals inside deck tiles: a progress ring, a row of load bars and a stat
 * sparkline. It also provides modifiers that scale a tile on focus and dim it while disconnected,
 * and a one-line text summary for a thermal row. Every drawing reads the current content colour
 * and changes only its alpha, so the visuals follow whatever colour their container sets. The
 * drawing is done in drawBehind, so nothing is measured or laid out beyond the box each helper is
 * given.
 */
/**
 * Draws a faint full circle as a track, then a stronger arc. The arc starts at the top (-90°) and
 * runs clockwise for the fraction, clamped to 0..1, so 0.25 sweeps 90°.
 */
@Composable
private fun StatRing(fraction: Float, size: Dp) {
    val ink = LocalContentColor.current
    val stroke = DeckSizes.statRingStroke
    Box(Modifier.size(size).drawBehind {
        // The bounds are inset by half the stroke width because the stroke is centred on the path;
        // without the inset it would be clipped at the box edge.
        val inset = stroke.toPx() / 2
        val arc = Size(this.size.width - inset * 2, this.size.height - inset * 2)
        drawArc(ink.copy(alpha = 0.14f), 0f, 360f, false, Offset(inset, inset), arc, style = Stroke(stroke.toPx()))
        drawArc(ink.copy(alpha = 0.7f), -90f, 360f * fraction.coerceIn(0f, 1f), false, Offset(inset, inset), arc, style = Stroke(stroke.toPx(), cap = StrokeCap.Round))
    })
}

/** A row of bars, each filling to one part's relative load (in percent). */
@Composable
private fun CoreBars(parts: List<Double>, modifier: Modifier = Modifier) {
    val ink = LocalContentColor.current
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s1),
        verticalAlignment = Alignment.Bottom,
    ) {
        // Each value is a percent of the row's height, so 50 fills half the height. Values under 6
        // are raised to 6% so an idle part still shows a sliver, and values over 100 are capped at
        // full height.
        parts.forEach { v ->
            Box(
                Modifier
                    .weight(1f)
                    .fillMaxHeight((v / 100).toFloat().coerceIn(0.06f, 1f))
                    .background(ink.copy(alpha = 0.7f), RoundedCornerShape(LinkTheme.spacing.s0_5)),
            )
        }
    }
}

/** A slim sparkline of a stat's recent history, drawn in the content colour. */
@Composable
private fun StatGraph(history: List<Double>, stat: Stat, modifier: Modifier = Modifier) {
    val ink = LocalContentColor.current
    val stroke = DeckSizes.statRingStroke / 2
    Box(
        modifier.drawBehind {
            val values = history.ifEmpty { return@drawBehind }
            // Percentage stats have a fixed range rather than the data's own min and max, so the
            // scale stays put as the history changes; network runs from zero to its highest
            // sample. Samples outside the range are clamped to the top or bottom edge.
            val (lo, hi) = if (stat == Stat.NETWORK) 0.0 to (values.maxOrNull() ?: 0.0) else 0.0 to 100.0
            val span = (hi - lo).coerceAtLeast(1.0)
            val w = size.width
            val h = size.height
            // lo maps to the bottom and hi to the top, so 50 gives y = h/2.
            fun yOf(v: Double) = (h - h * ((v.coerceIn(lo, hi) - lo) / span)).toFloat()
            // A single sample sits at the right edge; otherwise the samples span the full width.
            val x0 = if (values.size < 2) w else 0f
            val n = values.size
            val y = values.map { v ->
                yOf(v)
            }
            val line = Path()
            values.forEachIndexed { i, _ ->
                val x = w - (n - 1 - i) * (w - x0) / (n - 1).coerceAtLeast(1)
                if (i == 0) line.moveTo(x, y[i]) else line.lineTo(x, y[i])
            }
            // Area under the line, faintly, then the line itself.
            val area = Path().apply {
                // Dropping from the line's end to the bottom-right corner and back to x0 closes
                // the region under the curve for the faint fill.
                addPath(line)
                lineTo(w, h)
                lineTo(x0, h)
                close()
            }
            drawPath(area, ink.copy(alpha = 0.10f))
            drawPath(line, ink.copy(alpha = 0.85f), style = Stroke(stroke.toPx(), cap = StrokeCap.Round))
        },
    )
}
