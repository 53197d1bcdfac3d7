/*
 * Draws a media player's current track in two layouts: a large hero card and a one-line compact
 * strip. Both read a MediaPlayerUiState and turn taps into PlayingNowEvent values that carry the
 * player's id, so the receiver knows which player to command. They share the PlayToggle and
 * CardButton pieces. The hero takes its colours from rememberPlayingColours and stacks a masked
 * artwork layer under its words, controls and progress bar; inside a carousel it reads
 * LocalCarouselCard to size and fade itself. PhoneMediaFrame and the previews show the hero at
 * small-phone width with a fixed clock.
 */
package now.getlinked.media.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.DpSize
import now.getlinked.designsystem.ArtworkTint
import now.getlinked.designsystem.LinkDensity
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.pressable
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.Res
import now.getlinked.designsystem.resources.ic_music
import now.getlinked.designsystem.resources.ic_pause
import now.getlinked.designsystem.resources.ic_play_filled
import now.getlinked.designsystem.resources.ic_skip_next
import now.getlinked.designsystem.resources.ic_skip_previous
import now.getlinked.link.domain.DeviceForm
import now.getlinked.link.ui.LocalCarouselCard
import now.getlinked.link.ui.atHeroWidth
import now.getlinked.link.ui.carouselFade
import now.getlinked.link.ui.icon
import now.getlinked.media.domain.MediaCommand
import now.getlinked.media.domain.NowPlaying
import now.getlinked.presence.ui.FixedClock
import now.getlinked.presence.ui.LocalClock
import now.getlinked.ui.resources.Res as StringRes
import now.getlinked.ui.resources.media_next
import now.getlinked.ui.resources.media_pause
import now.getlinked.ui.resources.media_play
import now.getlinked.ui.resources.media_previous
import now.getlinked.ui.resources.playing_now_open
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.stringResource
import org.jetbrains.compose.ui.tooling.preview.Preview

/** The fraction of the width the hero's words take when the strip has art. */
private const val TEXT_SHARE = 0.68F

/** The artwork's opacity at the card's far edge. */
private const val ART_SHOWS = 0.85F

/** The alpha of a transport button the player can't use. */
private const val DISABLED = 0.38F

/** The track's opacity under the progress fill. */
private const val TRACK = .3F

/** The icon for the player's device kind, or a music note when the kind is unknown. */
val MediaPlayerUiState.deviceIcon: DrawableResource
    get() = when (val k = kind) {
        is PlayerDevice.Mac -> k.kind.icon
        is PlayerDevice.Android -> k.kind.icon
        // The when covers both device kinds and null, so the getter always returns an icon; only a
        // player with no kind falls back to the music note.
        null -> Res.drawable.ic_music
    }

/**
 * The colours a playing card paints: its [container], the [content] on it, a [muted] content
 * colour for the lesser lines, and whether they come from the artwork ([tinted]).
 */
data class PlayingColours(val container: Color, val content: Color, val muted: Color, val tinted: Boolean)

/**
 * The colours the strip paints, taken from this player's artwork where there is any and from the
 * scheme where there is not.
 */
@Composable
fun rememberPlayingColours(player: MediaPlayerUiState): PlayingColours {
    // Keyed on the artwork, so ArtworkTint.of runs again only when the player's artwork changes;
    // with no artwork the tint is null and the scheme branch below is used.
    val tint = remember(player.artwork) { player.artwork?.let { ArtworkTint.of(it) } }
    val colors = LinkTheme.colors
    // tinted = true makes PlayToggle swap the content and container colours, so the button
    // contrasts with the artwork's colour.
    return if (tint != null) {
        PlayingColours(
            container = tint,
            content = ArtworkTint.onTint,
            muted = ArtworkTint.onTintMuted,
            tinted = true,
        )
    } else {
        // Without artwork the strip uses the theme's surface colours, and PlayToggle falls back to
        // the scheme's primary colours.
        PlayingColours(
            container = colors.surfaceHigh,
            content = colors.onSurface,
            muted = colors.text2,
            tinted = false,
        )
    }
}

/**
 * The Playing Now card: what is playing, the transport controls and the progress. Tapping the card
 * opens the player.
 *
 * Inside a carousel card it sizes its words to the hero width ([atHeroWidth]) and fades them with
 * the card's position ([carouselFade]).
 */
@Composable
fun PlayingNowHero(
    player: MediaPlayerUiState,
    onEvent: (PlayingNowEvent) -> Unit,
    modifier: Modifier = Modifier,
    /**
     * How much of the card's own colours to paint: 1 paints them fully, less blends from the
     * surface colour and fades the artwork.
     */
    tint: Float = 1F,
) {
    // The colours, the carousel place and the spacing are read once here and shared by every layer
    // below.
    val colours = rememberPlayingColours(player)
    val place = LocalCarouselCard.current
    val spacing = LinkTheme.spacing
    val open = stringResource(StringRes.string.playing_now_open)
    // Tapping anywhere on the card sends Open for this player. The transport buttons inside take
    // their own taps.
    Surface(
        modifier = modifier
            .fillMaxWidth()
            .clip(LinkTheme.shapes.deviceHero)
            .pressable(label = open, role = Role.Button, onClick = { onEvent(PlayingNowEvent.Open(player.id)) })
            .testTag("e2e:home.playing"),
        shape = LinkTheme.shapes.deviceHero,
        color = when {
            // Fully tinted: the card's own colour.
            tint >= 1F -> colours.container
            else -> lerp(LinkTheme.colors.surfaceHigh, colours.container, tint.coerceIn(0F, 1F))
        },
        contentColor = colours.content,
    ) {
        Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
            player.artwork?.let { art ->
                // The artwork layer fades with the carousel position and the tint.
                Box(
                    Modifier.matchParentSize().graphicsLayer {
                        // The two fades multiply: outside a carousel place is null and only the
                        // tint's fade applies. For example, a half-faded carousel position times a
                        // fully tinted card gives half the opacity.
                        alpha = (place?.let { carouselFade(it.t()) } ?: 1F) * carouselFade(tint)
                    },
                    contentAlignment = Alignment.TopStart,
                ) {
                    // The backdrop fills the whole card in the container colour under the image,
                    // so the image's masked-out area blends into the card rather than showing the
                    // bare surface.
                    ArtworkBackdrop(
                        art,
                        colours.container,
                        Modifier.matchParentSize().testTag("e2e:home.playing.backdrop"),
                    )
                    // The image is cropped to fill the card, anchored at its right edge, so the
                    // right side of the artwork stays in view where the mask lets it show.
                    Image(
                        bitmap = art,
                        contentDescription = null,
                        contentScale = ContentScale.Crop,
                        alignment = Alignment.CenterEnd,
                        modifier = Modifier
                            .matchParentSize()
                            // A drawWithContent mask below needs an offscreen layer to erase from.
                            .graphicsLayer { compositingStrategy = CompositingStrategy.Offscreen }
                            .drawWithContent {
                                // The image is drawn first, then the gradient is drawn over it
                                // with DstIn. DstIn keeps the image only as far as the gradient is
                                // opaque.
                                drawContent()
                                // The gradient is transparent over the left 38% of the width and
                                // then rises to ART_SHOWS at the right edge. At 69% of the width
                                // the image shows at about 0.85 × (0.69 − 0.38) / 0.62 ≈ 0.43
                                // opacity.
                                drawRect(
                                    brush = Brush.horizontalGradient(
                                        0F to Color.Transparent,
                                        0.38F to Color.Transparent,
                                        1F to Color.Black.copy(alpha = ART_SHOWS),
                                    ),
                                    blendMode = BlendMode.DstIn,
                                )
                            },
                    )
                }
            }
            // In a carousel the column takes the hero width and the card's fade from place;
            // otherwise it fills the card. The padding is applied inside either width.
            Column(
                modifier = Modifier.then(if (place != null) Modifier.atHeroWidth(place).carouselFade(place) else Modifier.fillMaxWidth()).padding(spacing.s5),
                verticalArrangement = Arrangement.spacedBy(spacing.s3),
            ) {
                // TEXT_SHARE keeps the words in the left 68% of the column when there is art, the
                // side where the mask has faded the image.
                PlayingWords(
                    player.nowPlaying,
                    colours,
                    // With artwork, the words leave the right side of the card to the image.
                    Modifier.fillMaxWidth(if (player.artwork != null) TEXT_SHARE else 1F),
                )
                // Each command is wrapped with player.id before it reaches onEvent, so
                // PlayingControls never needs the player itself.
                PlayingControls(
                    player.nowPlaying,
                    colours,
                    onCommand = { onEvent(PlayingNowEvent.Command(player.id, it)) },
                )
                // The progress bar emits nothing when the duration is unknown, so the column then
                // ends with the controls.
                PlayingProgress(player.nowPlaying, colours)
            }
        }
    }
}

/** The words: the title, and beneath it the subtitle. */
@Composable
private fun PlayingWords(nowPlaying: NowPlaying, colours: PlayingColours, modifier: Modifier) {
    // The title and subtitle sit a small gap apart.
    val spacing = LinkTheme.spacing
    Column(modifier, verticalArrangement = Arrangement.spacedBy(spacing.s0_5)) {
        // The title may wrap to two lines before it ellipsises. The subtitle below is held to one
        // line.
        Text(
            text = nowPlaying.title,
            modifier = Modifier.testTag("e2e:home.playing.title"),
            style = MaterialTheme.typography.titleLarge,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
        )
        // The subtitle text comes from subtitle(nowPlaying) and is drawn in the muted colour,
        // below the title.
        Text(
            text = nowPlaying.subtitle(),
            color = colours.muted,
            style = MaterialTheme.typography.bodyMedium,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

/**
 * The controls: previous, play/pause and next, the skip buttons dimmed when the player can't skip
 * that way.
 */
@Composable
private fun PlayingControls(nowPlaying: NowPlaying, colours: PlayingColours, onCommand: (MediaCommand) -> Unit) {
    // The three buttons are laid out in a row, previous, toggle, next, with even gaps between
    // them.
    val spacing = LinkTheme.spacing
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(spacing.s2)) {
        // enabled comes from canSkipPrevious. When it is false the button stays drawn and labelled
        // but dimmed, and its tap is turned off through pressable.
        CardButton(
            icon = Res.drawable.ic_skip_previous,
            label = stringResource(StringRes.string.media_previous),
            enabled = nowPlaying.canSkipPrevious,
            tag = "e2e:home.playing.previous",
        ) { onCommand(MediaCommand.Previous) }
        // The hero's toggle is a square of playingNowPlay on each side, with medium corners.
        PlayToggle(
            nowPlaying,
            colours,
            DpSize(LinkSizes.playingNowPlay, LinkSizes.playingNowPlay),
            LinkTheme.shapes.md,
            "e2e:home.playing.toggle",
        ) {
            // Toggle carries no play or pause state. The receiving side decides which of the two
            // happens.
            onCommand(MediaCommand.Toggle)
        }
        // This mirrors the previous button, gated on canSkipNext.
        CardButton(
            icon = Res.drawable.ic_skip_next,
            label = stringResource(StringRes.string.media_next),
            enabled = nowPlaying.canSkipNext,
            tag = "e2e:home.playing.next",
        ) { onCommand(MediaCommand.Next) }
    }
}

/**
 * The play/pause toggle, labelled with the action it performs. Shared by the hero and the compact
 * strip, which differ only in its size and shape.
 */
@Composable
private fun PlayToggle(
    nowPlaying: NowPlaying,
    colours: PlayingColours,
    size: DpSize,
    shape: Shape,
    tag: String,
    onToggle: () -> Unit,
) {
    // The label names the action a tap would take: while playing it reads as pause, while paused
    // as play. It serves as both the press label and the content description.
    val label = stringResource(if (nowPlaying.playing) StringRes.string.media_pause else StringRes.string.media_play)
    Surface(
        modifier = Modifier
            .size(size)
            .clip(shape)
            .pressable(label = label, role = Role.Button, onClick = onToggle)
            .semantics { contentDescription = label }
            .testTag(tag),
        shape = shape,
        color = if (colours.tinted) colours.content else MaterialTheme.colorScheme.primary,
        contentColor = if (colours.tinted) colours.container else MaterialTheme.colorScheme.onPrimary,
    ) {
        // The icon is centred in the button whatever size or shape the caller passes.
        Box(contentAlignment = Alignment.Center) {
            // The icon follows the same playing flag as the label, so the two always agree. It has
            // no description of its own because the surface carries the label.
            Icon(
                painter = painterResource(if (nowPlaying.playing) Res.drawable.ic_pause else Res.drawable.ic_play_filled),
                contentDescription = null,
                modifier = Modifier.size(LinkTheme.spacing.s6),
            )
        }
    }
}

/**
 * The compact Playing Now strip: artwork, title and artist on one line over a progress fill, and,
 * when [interactive], the transport controls. Otherwise an empty box of the controls' width keeps
 * the layout.
 */
@Composable
fun PlayingNowCompact(player: MediaPlayerUiState, onEvent: (PlayingNowEvent) -> Unit, modifier: Modifier = Modifier, interactive: Boolean = true) {
    // The strip's layout gaps come from the theme spacing.
    val spacing = LinkTheme.spacing
    // The strip never tints from artwork: tinted is false, so its toggle always uses the primary
    // colours.
    val colours = PlayingColours(
        container = LinkTheme.colors.surfaceHigh,
        content = LinkTheme.colors.onSurface,
        muted = LinkTheme.colors.text2,
        tinted = false,
    )
    // The track is read once, and every child below uses this one value.
    val nowPlaying = player.nowPlaying
    // mediaProgressFill paints the playback progress in primaryContainer across the row, under the
    // artwork, the text and the buttons. The row is clipped first, so the fill keeps its rounded
    // shape.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(LinkSizes.heroCompact)
            .clip(LinkTheme.shapes.deviceHero)
            .mediaProgressFill(nowPlaying, LinkTheme.colors.primaryContainer)
            .padding(start = spacing.s3, end = spacing.s3),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(spacing.s1),
    ) {
        // The artwork tile is drawn at the compact art size as a pill.
        MediaArtworkTile(player, LinkSizes.heroCompactArt, LinkTheme.shapes.pill)
        // weight(1F) gives the text whatever width is left after the tile and the controls, so
        // long titles ellipsise rather than push the buttons out.
        Column(Modifier.weight(1F).padding(start = spacing.s2)) {
            Text(
                text = nowPlaying.title,
                modifier = Modifier.testTag("e2e:home.playing.compact.title"),
                color = colours.content,
                style = MaterialTheme.typography.titleSmall,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // Falls back to the app name when there is no artist.
            Text(
                text = nowPlaying.artist ?: nowPlaying.appName.orEmpty(),
                modifier = Modifier.testTag("e2e:home.playing.compact.artist"),
                color = colours.muted,
                style = MaterialTheme.typography.bodySmall,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
        // When interactive is false, no buttons are composed. The else branch keeps the same
        // width, so the text column has the same room either way.
        if (interactive) {
            // Skip commands go straight into events carrying the player's id, the same shape the
            // hero produces through PlayingControls.
            CardButton(
                icon = Res.drawable.ic_skip_previous,
                label = stringResource(StringRes.string.media_previous),
                enabled = nowPlaying.canSkipPrevious,
                tag = "e2e:home.playing.compact.previous",
            ) { onEvent(PlayingNowEvent.Command(player.id, MediaCommand.Previous)) }
            // The toggle sits centred in a slot as high as the skip buttons.
            Box(
                Modifier.size(width = LinkSizes.heroCompactPlay.width, height = LinkSizes.playingNowButton),
                contentAlignment = Alignment.Center,
            ) {
                // The pill toggle is sized heroCompactPlay inside its slot. It gets the untinted
                // colours from above.
                PlayToggle(
                    nowPlaying,
                    colours,
                    LinkSizes.heroCompactPlay,
                    LinkTheme.shapes.pill,
                    "e2e:home.playing.compact.toggle",
                ) { onEvent(PlayingNowEvent.Command(player.id, MediaCommand.Toggle)) }
            }
            // The replace yields "e2e:home.playing.compact.next", matching the other compact tags.
            CardButton(
                icon = Res.drawable.ic_skip_next,
                label = stringResource(StringRes.string.media_next),
                enabled = nowPlaying.canSkipNext,
                tag = "e2e:home.playing.next".replace("home.playing.next", "home.playing.compact.next"),
            ) { onEvent(PlayingNowEvent.Command(player.id, MediaCommand.Next)) }
        } else {
            // The width of the two skip buttons, the toggle and the gaps between them.
            Box(
                Modifier.size(
                    width = LinkSizes.playingNowButton * 2 + LinkSizes.heroCompactPlay.width + spacing.s1 * 2,
                    height = LinkSizes.playingNowButton,
                ),
            )
        }
    }
}

/** One of the card's transport buttons, dimmed when disabled. */
@Composable
private fun CardButton(
    icon: DrawableResource,
    label: String,
    enabled: Boolean,
    tag: String,
    onClick: () -> Unit,
) {
    // The button is a fixed pill-shaped square, playingNowButton on each side, that holds one
    // icon.
    Box(
        modifier = Modifier
            .size(LinkSizes.playingNowButton)
            .clip(LinkTheme.shapes.pill)
            .pressable(enabled = enabled, label = label, role = Role.Button, onClick = onClick)
            .semantics { contentDescription = label }
            // Disabled buttons stay drawn, dimmed.
            .graphicsLayer { alpha = if (enabled) 1F else DISABLED }
            .testTag(tag),
        contentAlignment = Alignment.Center,
    ) {
        // The icon has no description because the box's semantics already carry the label.
        Icon(painter = painterResource(icon), contentDescription = null, modifier = Modifier.size(LinkTheme.spacing.s6))
    }
}

/** A progress bar under the controls, shown only when the duration is known and positive. */
@Composable
private fun PlayingProgress(nowPlaying: NowPlaying, colours: PlayingColours) {
    // A null or non-positive duration returns before anything is drawn. This also keeps a division
    // by zero out of the fill below.
    val duration = nowPlaying.durationMs?.takeIf { it > 0 } ?: return
    // The current position comes from nowPlaying.rememberPosition().
    val position = rememberPosition(nowPlaying)
    Box(
        Modifier
            .fillMaxWidth()
            .height(LinkSizes.playingNowProgress)
            .clip(LinkTheme.shapes.pill)
            // The track: the muted colour, faded.
            .background(colours.muted.copy(alpha = TRACK)),
        contentAlignment = Alignment.TopStart,
    ) {
        // The fill width is position over duration, clamped to 0–1. At 30,000 ms of 120,000 ms it
        // fills a quarter. A position past the end stays full, and a negative one stays empty.
        Box(
            Modifier
                .fillMaxHeight()
                .fillMaxWidth((position.toFloat() / duration).coerceIn(0F, 1F))
                .background(colours.content, LinkTheme.shapes.pill),
        )
    }
}

/**
 * A phone-sized frame for previews: touch density, a fixed clock, and a well as wide as a small
 * phone's screen.
 */
@Composable
fun PhoneMediaFrame(content: @Composable () -> Unit) {
    // Touch density gives the preview the sizes a phone uses.
    LinkTheme(density = LinkDensity.Touch) {
        // Anything that reads LocalClock inside the frame sees a fixed time of 1,000,000 ms, so
        // time-dependent output renders the same in every preview.
        CompositionLocalProvider(LocalClock provides FixedClock(1_000_000L)) {
            // The frame is as wide as a small phone's screen, on the well colour, with padding
            // around the content.
            Box(
                Modifier
                    .width(LinkSizes.smallPhoneScreen.width)
                    .background(LinkTheme.colors.well)
                    .padding(LinkTheme.spacing.s4),
                contentAlignment = Alignment.TopStart,
            ) {
                content()
            }
        }
    }
}

/**
 * Every hero preview goes through this frame and ignores its events.
 */
@Composable
private fun PlayingNowFrame(player: MediaPlayerUiState) = PhoneMediaFrame {
    PlayingNowHero(player, onEvent = {})
}

/**
 * This shows the hero playing on a Mac from the playingOnMac sample.
 */
@Preview
@Composable
private fun PlayingNowHeroPreview() = PlayingNowFrame(MediaSamples.playingOnMac)

/** The hero while paused. */
@Preview
@Composable
private fun PlayingNowHeroPausedPreview() = PlayingNowFrame(
    MediaSamples.playingOnTv.copy(nowPlaying = MediaSamples.playingOnTv.nowPlaying.copy(playing = false)),
)

/** The hero without artwork, on an Android tablet. */
@Preview
@Composable
private fun PlayingNowHeroNoArtworkPreview() = PlayingNowFrame(MediaSamples.playing.copy(kind = PlayerDevice.Android(DeviceForm.Tablet)))

/** A stream, with artwork. */
@Preview
@Composable
private fun PlayingNowHeroStreamPreview() = PlayingNowFrame(MediaSamples.stream.copy(artwork = MediaSamples.artwork()))
