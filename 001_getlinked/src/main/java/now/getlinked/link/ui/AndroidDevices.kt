/*
 * Builds the Compose pieces that show a device's sharing and media state: sample shared devices,
 * the text for a media tile, and the owner badge for a card or a row. The owner corner and the
 * tile owner both key their parts to the device id and put the same test tag on the avatar. This
 * lets tests find the sharer whichever layout is on screen.
 */
package now.getlinked.link.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.OwnerAvatar
import now.getlinked.link.application.UseState
import now.getlinked.link.domain.NoRelay
import now.getlinked.link.domain.ReachFailure
import now.getlinked.link.domain.ReachForecast
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.media_tile_idle
import now.getlinked.ui.resources.media_tile_paused
import now.getlinked.ui.resources.sharing_shared_by_full
import now.getlinked.ui.resources.sharing_shared_label
import org.jetbrains.compose.resources.stringResource

@Composable
fun TilePlaying?.line(): String =
    when {
        this == null -> stringResource(Res.string.media_tile_idle)
        paused -> stringResource(Res.string.media_tile_paused, title)
        else -> title
    }

/**
 * A shared card's owner corner: the shared label and the owner's avatar, each an id-keyed morph
 * part, with a stable test tag on the avatar.
 */
@Composable
fun OwnerCorner(owner: DeviceOwner, id: String, page: Boolean, modifier: Modifier = Modifier) {
    // The label and the avatar each get a morph part keyed by id and page, so both can be matched
    // to the same device elsewhere.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s1_5),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = stringResource(Res.string.sharing_shared_label),
            style = MaterialTheme.typography.labelMedium,
            maxLines = 1,
            modifier = Modifier.deviceMorphPart(id, MorphPart.SharedLabel, page),
        )
        // The content description puts the owner's name into the shared-by text for accessibility.
        OwnerAvatar(
            photo = owner.photo,
            name = owner.name,
            contentDescription = stringResource(Res.string.sharing_shared_by_full, owner.name),
            modifier =
                Modifier
                    .deviceMorphPart(id, MorphPart.Owner, page)
                    .testTag("e2e:sharing.sharedBy"),
        )
    }
}

@Composable
fun DeviceOwner.tileOwner(id: String): TileOwner =
    TileOwner(photo, name, Modifier.deviceRowOwner(id).testTag("e2e:sharing.sharedBy"))
