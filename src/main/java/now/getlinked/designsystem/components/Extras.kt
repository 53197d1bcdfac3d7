/*
 * Smaller pieces single screens use: GroupedCard and ListCard (a card of rows with no inset of its
 * own), NavChipRow (a scrolling row of NavChips), StepMarker (a numbered step dot), ProgressRing
 * (n of m done, as a ring), and RoundAvatar with its AvatarTone (a person's photo or initials,
 * with an optional app badge).
 */
package now.getlinked.designsystem.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.abs
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.TonalHue

/** A card of rows: [content] on the raised surface, the rows bringing their own padding. */
@Composable
fun GroupedCard(modifier: Modifier = Modifier, content: @Composable ColumnScope.() -> Unit) =
    TonalCard(modifier.fillMaxWidth(), contentPadding = PaddingValues(0.dp), content = content)

/** A card of list rows; the same as [GroupedCard]. */
@Composable
fun ListCard(modifier: Modifier = Modifier, content: @Composable ColumnScope.() -> Unit) =
    GroupedCard(modifier, content)

/** A horizontally scrolling row of chips [gap] apart. */
@Composable
fun NavChipRow(modifier: Modifier = Modifier, gap: Dp = LinkTheme.spacing.s2, content: @Composable RowScope.() -> Unit) {
    Row(
        modifier.horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.spacedBy(gap),
        verticalAlignment = Alignment.CenterVertically,
        content = content,
    )
}

/** A numbered step dot: [number] on the well, or filled in primary once [done]. */
@Composable
fun StepMarker(number: Int, done: Boolean, modifier: Modifier = Modifier) {
    val colors = LinkTheme.colors
    Box(
        modifier.size(28.dp).background(if (done) colors.primary else colors.well, CircleShape),
        contentAlignment = Alignment.Center,
    ) {
        Text("$number", style = MaterialTheme.typography.labelMedium, color = if (done) colors.onPrimary else colors.onSurface)
    }
}

/** [done] of [total] as a ring with the count inside, announced with [label]. */
@Composable
fun ProgressRing(done: Int, total: Int, label: String, modifier: Modifier = Modifier, size: Dp = 48.dp) {
    val colors = LinkTheme.colors
    Box(modifier.size(size).semantics { contentDescription = "$label: $done/$total" }, contentAlignment = Alignment.Center) {
        CircularProgressIndicator(
            progress = { if (total > 0) done.toFloat() / total else 0f },
            modifier = Modifier.size(size),
            color = colors.success,
            trackColor = colors.surfaceHighest,
        )
        Text("$done/$total", style = MaterialTheme.typography.labelSmall, color = colors.onSurface)
    }
}

/** The colour family of an initials avatar, picked from a hash so a person keeps theirs. */
class AvatarTone private constructor(val hue: TonalHue) {
    companion object {
        fun forIndex(index: Int): AvatarTone = AvatarTone(TonalHue.entries[abs(index % TonalHue.entries.size)])
    }
}

/**
 * A round avatar [size] across: the photo at [path] once it loads, else [label] (the initials) on
 * [tone]; [appBadge] (or the image at [appBadgePath]) marks the app it came from.
 */
@Composable
fun RoundAvatar(
    label: String,
    modifier: Modifier = Modifier,
    path: String? = null,
    tone: AvatarTone = AvatarTone.forIndex(label.hashCode()),
    size: Dp = 40.dp,
    appBadge: String? = null,
    appBadgePath: String? = null,
) {
    val colors = tone.hue.tone(MaterialTheme.colorScheme)
    val photo = rememberProfilePhoto(path)
    val badgePhoto = rememberProfilePhoto(appBadgePath)
    Box(modifier.size(size)) {
        if (photo != null) {
            Image(photo, contentDescription = null, modifier = Modifier.size(size).clip(CircleShape), contentScale = ContentScale.Crop)
        } else {
            Box(Modifier.size(size).background(colors.container, CircleShape), contentAlignment = Alignment.Center) {
                Text(label.take(2), color = colors.content, style = MaterialTheme.typography.labelLarge.copy(fontSize = (size.value * 0.38f).sp))
            }
        }
        val badge = size * 0.4f
        if (badgePhoto != null) {
            Image(badgePhoto, contentDescription = null, modifier = Modifier.align(Alignment.BottomEnd).size(badge).clip(CircleShape))
        } else if (appBadge != null) {
            Box(
                Modifier.align(Alignment.BottomEnd).size(badge).background(LinkTheme.colors.surfaceHighest, CircleShape),
                contentAlignment = Alignment.Center,
            ) {
                Text(appBadge, style = MaterialTheme.typography.labelSmall.copy(fontSize = (badge.value * 0.55f).sp), color = LinkTheme.colors.onSurface)
            }
        }
    }
}
