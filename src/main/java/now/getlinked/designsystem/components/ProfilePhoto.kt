/*
 * Draws circular profile photos that fall back to a capital initial, and builds an overlapping
 * stack, a fixed-slot owner avatar and a corner badge, all on top of ProfilePhoto. ProfilePhoto
 * gets its bitmap from rememberProfilePhoto. That function seeds Compose state from
 * ProfilePhotoCache.cached and, when that is empty, fills the state from ProfilePhotoCache.load
 * inside a LaunchedEffect, which recomposes the caller into the image branch. Until a bitmap
 * arrives, the fallback uses Avatar at or above LinkSizes.initialMin and a plain text circle below
 * it. The preview helpers put a drawn bitmap into the cache under SAMPLE_PHOTO_URL first, so
 * previews take the image branch without any load.
 */
package now.getlinked.designsystem.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp
import now.getlinked.designsystem.LinkDensity
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkTheme
import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * Sentinel URL under which [previewPhotoUrl] keeps the sample bitmap in
 * [ProfilePhotoCache].
 */
const val SAMPLE_PHOTO_URL = "sample:photo"

/**
 * Circular profile photo for [url]. While no bitmap is available it falls back
 * to the first letter of [initial] on a tonal circle.
 */
@Composable
fun ProfilePhoto(
    url: String?,
    initial: String,
    modifier: Modifier = Modifier,
    size: Dp = LinkSizes.avatar,
    description: String? = null,
    container: Color = MaterialTheme.colorScheme.primaryContainer,
    content: Color = MaterialTheme.colorScheme.onPrimaryContainer,
) {
    // load the bitmap if needed, return null otherwise.
    val photo = rememberProfilePhoto(url)
    // The semantics go on the shared modifier, so every branch carries the description, and Image
    // passes null so it is not announced twice; with a null description nothing is added, as in
    // the stack.
    val described = if (description != null) modifier.semantics { contentDescription = description } else modifier
    // if we managed to load the photo...
    if (photo != null) {
        // show it.
        Image(
            bitmap = photo,
            contentDescription = null,
            modifier = described
                .size(size)
                .clip(CircleShape),
            contentScale = ContentScale.Crop,
        )
    } else if (size >= LinkSizes.initialMin) {
        // If is big enough to hold the initial, display it.
        Avatar(
            initial.trim().take(1).uppercase().ifEmpty { "?" },
            described,
            container,
            content,
            size,
        )
    } else {
        // Otherwise draw the initial directly on a small circle.
        Surface(
            modifier = described.size(size),
            shape = CircleShape,
            color = container,
            contentColor = content,
        ) {
            // The text circle scales the letter to half the diameter, so a 20.dp circle gets a
            // 10.sp letter.
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                // Surrounding spaces are dropped before the first character is taken, so " alex"
                // gives "A" and a blank name gives "?".
                Text(
                    text = initial.trim().take(1).uppercase().ifEmpty { "?" },
                    style = MaterialTheme.typography.labelSmall.copy(
                        fontSize = (size.value * 0.5f).sp,
                    ),
                )
            }
        }
    }
}

/**
 * Remember the already-loaded photo for [url]. If a URL was provided but its
 * bitmap is missing, kick off a one-shot load that fills the state.
 */
@Composable
fun rememberProfilePhoto(url: String?): ImageBitmap? {
    // load bitmap from cache.
    var photo by remember(url) {
        // Keying remember on url drops the previous person's bitmap when the URL changes, and a
        // null URL starts as null.
        mutableStateOf<ImageBitmap?>(url?.let { ProfilePhotoCache.cached(it) })
    }
    // load bitmap if not cached yet.
    LaunchedEffect(url) {
        // A cache hit from the remember block skips the load; changing url cancels the running
        // effect and starts a new one.
        if (url != null && photo == null) {
            // Writing the state recomposes into the image branch; a null result keeps the initial
            // on screen.
            photo = ProfilePhotoCache.load(url)
        }
    }
    return photo
}

/**
 * Small overlapping stack of avatars sharing one photo pipeline.
 */
@Composable
fun ProfilePhotoStack(
    people: List<Pair<String, String>>,
    modifier: Modifier = Modifier,
    size: Dp = LinkSizes.avatar,
    max: Int = 3,
) {
    // Each avatar sits on a disc of the surface color, so where they overlap the later one looks
    // cut out of the earlier.
    val ring = MaterialTheme.colorScheme.surface
    // Negative spacing overlaps neighbours by 30% of the size: 40.dp avatars advance 28.dp, and
    // later items are drawn over earlier ones.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(size * -0.3f),
        verticalAlignment = Alignment.Top,
    ) {
        // People past max are dropped without any overflow marker; each pair is (url, initial).
        people.take(max).forEach { (url, initial) ->
            Surface(
                modifier = Modifier.size(size),
                shape = CircleShape,
                color = ring,
            ) {
                // The inset plus the reduced size add back up to the disc, e.g. size 40 and ring 2
                // give a 36 photo with 2 on each side.
                ProfilePhoto(
                    url = url,
                    initial = initial,
                    modifier = Modifier.padding(LinkSizes.stackRing),
                    size = size - LinkSizes.stackRing * 2,
                )
            }
        }
    }
}

/**
 * The owner's circular account photo, centered in a fixed-size slot and drawn
 * on the primary color when it falls back to the initial.
 */
@Composable
fun OwnerAvatar(
    url: String? = null,
    name: String,
    description: String? = null,
    modifier: Modifier = Modifier,
    // The photo and its description under the names other call sites give them.
    photo: String? = null,
    contentDescription: String? = null,
) {
    val url = url ?: photo
    val description = description ?: contentDescription.orEmpty()
    Box(
        modifier = modifier.size(LinkSizes.ownerAvatarSlot),
        contentAlignment = Alignment.Center,
    ) {
        // Centering the ownerAvatar-sized photo in the ownerAvatarSlot box leaves an even margin
        // around it.
        ProfilePhoto(
            url = url,
            initial = name,
            size = LinkSizes.ownerAvatar,
            description = description,
            container = MaterialTheme.colorScheme.primary,
            content = MaterialTheme.colorScheme.onPrimary,
        )
    }
}

/**
 * Wrap [content] with the account photo docked at its bottom-end corner, on a
 * ring the color of the surface behind.
 */
@Composable
fun OwnerBadged(
    url: String?,
    name: String,
    description: String,
    modifier: Modifier = Modifier,
    badgeModifier: Modifier = Modifier,
    ring: Color = LinkTheme.colors.surfaceLow,
    content: @Composable () -> Unit,
) {
    val badge = LinkSizes.ownerBadge
    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        // content is drawn first so that the badge Surface, added after it, paints on top.
        content()
        // Offsetting by a quarter of the badge pushes it past the corner, 4.dp right and down for
        // a 16.dp badge; offset does not change how the Box measures.
        Surface(
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .offset(x = badge / 4, y = badge / 4)
                .size(badge),
            shape = CircleShape,
            color = ring,
        ) {
            // badgeModifier applies to the inner photo ahead of its padding, not to the ring
            // Surface.
            ProfilePhoto(
                url = url,
                initial = name,
                modifier = badgeModifier.padding(LinkSizes.ownerBadgeRing),
                size = badge - LinkSizes.ownerBadgeRing * 2,
                description = description,
                container = MaterialTheme.colorScheme.primary,
                content = MaterialTheme.colorScheme.onPrimary,
            )
        }
    }
}

/** Placeholder photo for previews: a head-and-shoulders silhouette on a [tint] background. */
fun samplePhoto(tint: Color = Color(0xFF6B8F71)): ImageBitmap {
    // All coordinates below are pixels in this 96-by-96 bitmap.
    val bitmap = ImageBitmap(96, 96)
    Canvas(bitmap).run {
        drawRect(Rect(0f, 0f, 96f, 96f), Paint().apply { color = tint })
        drawCircle(Offset(48f, 38f), 18f, Paint().apply { color = Color.White.copy(alpha = 0.85f) })
        // The shoulder circle is centred on the bottom edge, so only its upper half falls inside
        // the bitmap.
        drawCircle(Offset(48f, 96f), 36f, Paint().apply { color = Color.White.copy(alpha = 0.85f) })
    }
    return bitmap
}

/**
 * The URL of a sample photo, keeping the real-bitmap path exercised in previews
 * (the photo renders synchronously through [ProfilePhotoCache]).
 */
fun previewPhotoUrl(): String {
    // The bitmap is drawn only when the cache lacks it, and it is stored before the URL is
    // returned, so the first cache read in rememberProfilePhoto already finds it.
    if (ProfilePhotoCache.cached(SAMPLE_PHOTO_URL) == null) ProfilePhotoCache.keep(SAMPLE_PHOTO_URL, samplePhoto())
    return SAMPLE_PHOTO_URL
}

// A loaded photo next to the initial fallback.
@Preview
@Composable
private fun ProfilePhotoPreview() {
    LinkTheme(LinkDensity.Touch) {
        Row {
            ProfilePhoto(url = previewPhotoUrl(), initial = "Alex")
            // A null URL skips the load, so this one always shows "A".
            ProfilePhoto(url = null, initial = "Alex")
        }
    }
}
