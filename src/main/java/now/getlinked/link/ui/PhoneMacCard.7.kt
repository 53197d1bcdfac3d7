/*
 * Slot composables for a device hero card, each wrapping a shared component so callers can pass
 * them as content. The art and foot functions forward a mac kind or a phone link status, with its
 * three callbacks, to MacArt and MacFoot. deviceHeroContent hands the art, status, corner and
 * bottom slots on to HeroContent, fixing a few of its flags. heroFootContent lays a bottom slot
 * out as a padded row.
 */
package now.getlinked.link.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.heightIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import now.getlinked.designsystem.LinkSpacing
import now.getlinked.designsystem.LinkTheme
import now.getlinked.link.domain.MacKind
import now.getlinked.presence.domain.DevicePresence

/**
 * The mac card's art, as a content slot: draws [MacArt] for the given [kind].
 */
@Composable
internal fun phoneMacArtContent(kind: MacKind, artModifier: Modifier) {
    MacArt(kind = kind, modifier = artModifier)
}

/**
 * The mac card's action foot, as a content slot: draws [MacFoot] with its default
 * disconnect tag.
 */
@Composable
internal fun phoneMacFootContent(
    link: PhoneLinkStatus,
    onConnect: () -> Unit,
    onCancel: () -> Unit,
    onDisconnect: () -> Unit,
) {
    MacFoot(
        link = link,
        onConnect = onConnect,
        onCancel = onCancel,
        onDisconnect = onDisconnect,
    )
}

/**
 * The device hero card's body: the shared hero content filled with generic device data.
 */
@Composable
internal fun deviceHeroContent(
    presence: DevicePresence,
    title: String,
    art: @Composable (Modifier) -> Unit,
    status: @Composable () -> Unit,
    corner: @Composable () -> Unit,
    morph: String?,
    connecting: Boolean,
    onOpen: (() -> Unit)?,
    bottom: @Composable () -> Unit,
) {
    // Streaming art is always off and the aura always on here; isOpen comes only from whether
    // onOpen is non-null, so a null callback gives false, and the callback itself is not passed
    // on.
    HeroContent(
        presence = presence,
        artIsStreaming = false,
        showHeroAura = true,
        title = title,
        art = art,
        status = status,
        corner = corner,
        morphGroup = morph,
        connecting = connecting,
        isOpen = onOpen != null,
        bottom = bottom,
    )
}

/**
 * The hero's foot row: [bottom] fills the weighted start of a row at least a hero pill high.
 */
@Suppress("LongParameterList")
@Composable
private fun heroFootContent(
    morph: String?,
    page: Boolean,
    spacing: LinkSpacing,
    bottom: @Composable () -> Unit,
    footModifier: Modifier,
) {
    // The minimum height keeps the row heroPill tall even when bottom draws nothing, and the test
    // tag lets end-to-end tests find the foot.
    Row(
        modifier = footModifier
            .heightIn(min = LinkTheme.density.heroPill)
            .then(morphPart(morph, MorphPart.Foot, page))
            .testTag("e2e:hero.foot"),
        horizontalArrangement = Arrangement.spacedBy(spacing.s3),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Weight 1f gives the box the row's leftover width, and bottom is pinned to its top start
        // while the row centres the box vertically.
        Box(Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
            bottom()
        }
    }
}
