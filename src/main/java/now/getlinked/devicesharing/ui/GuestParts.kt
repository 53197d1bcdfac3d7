/*
 * Renders what a guest can do on a shared device and who shared it. GuestCanRows picks the phone
 * or TV list from the runtime type of the permissions. Each list is built from GuestCanRow
 * entries, where one boolean sets the icon, the dimming, the test tag and the note. Locked rows
 * all get their note from notAllowed. On TV, rows that need a missing capability get an extra plan
 * line through withPlan. OwnerAndDevice and SharedDeviceTile draw the owner-to-device header and
 * choose the icon from ShareKind.
 */
package now.getlinked.devicesharing.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.IconAvatar
import now.getlinked.designsystem.components.ProfilePhoto
import now.getlinked.designsystem.components.dimmedUnless
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.Res
import now.getlinked.designsystem.resources.ic_check
import now.getlinked.designsystem.resources.ic_chevron_right
import now.getlinked.designsystem.resources.ic_lock
import now.getlinked.designsystem.resources.ic_phone
import now.getlinked.designsystem.resources.ic_tv
import now.getlinked.devicesharing.domain.PhonePerms
import now.getlinked.devicesharing.domain.ShareKind
import now.getlinked.devicesharing.domain.SharePerms
import now.getlinked.devicesharing.domain.TvPerms
import now.getlinked.store.domain.Capability
import now.getlinked.store.ui.lacks
import now.getlinked.ui.resources.Res as UiRes
import now.getlinked.ui.resources.sharing_guest_ask_owner
import now.getlinked.ui.resources.sharing_guest_camera_where
import now.getlinked.ui.resources.sharing_guest_can_camera
import now.getlinked.ui.resources.sharing_guest_can_files
import now.getlinked.ui.resources.sharing_guest_can_media
import now.getlinked.ui.resources.sharing_guest_can_notifications
import now.getlinked.ui.resources.sharing_guest_can_play
import now.getlinked.ui.resources.sharing_guest_can_power
import now.getlinked.ui.resources.sharing_guest_can_remote
import now.getlinked.ui.resources.sharing_guest_can_screen
import now.getlinked.ui.resources.sharing_guest_can_view
import now.getlinked.ui.resources.sharing_guest_files_where
import now.getlinked.ui.resources.sharing_guest_media_where
import now.getlinked.ui.resources.sharing_guest_needs_pro
import now.getlinked.ui.resources.sharing_guest_not_allowed
import now.getlinked.ui.resources.sharing_guest_notifications_where
import now.getlinked.ui.resources.sharing_guest_play_where
import now.getlinked.ui.resources.sharing_guest_screen_where
import now.getlinked.ui.resources.sharing_guest_view_where
import now.getlinked.ui.resources.sharing_mac_files_owner_asked
import now.getlinked.ui.resources.sharing_page_files_body
import now.getlinked.ui.resources.sharing_page_ring
import now.getlinked.ui.resources.sharing_page_ring_body
import now.getlinked.ui.resources.sharing_page_sound
import now.getlinked.ui.resources.sharing_page_sound_body
import now.getlinked.ui.resources.sharing_page_files
import org.jetbrains.compose.resources.stringResource

/** The first word of a trimmed name. */
fun String.firstName(): String = trim().substringBefore(' ')

/** The "What X can do" rows: check = allowed on this share, lock = not allowed; a locked row is dimmed. */
@Composable
fun GuestCanRow(text: String, allowed: Boolean, modifier: Modifier = Modifier, note: String? = null) {
    // dimmedUnless wraps the whole row, so a locked row's icon, title and note all dim together.
    // fillMaxWidth gives the text column room to take whatever space the icon leaves.
    Row(
        modifier.fillMaxWidth().dimmedUnless(allowed),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s3),
    ) {
        // The content description is null, so the icon is decorative and the title carries the
        // meaning. The tint follows the same flag as the check or lock drawable, so an allowed row
        // is always primary-coloured and a locked one text2.
        Icon(
            painterResource(if (allowed) Res.drawable.ic_check else Res.drawable.ic_lock),
            null,
            Modifier.size(20.dp),
            if (allowed) MaterialTheme.colorScheme.primary else LinkTheme.colors.text2,
        )
        // weight(1f) gives the text column the width left after the 20 dp icon and the s3 gap, so
        // a long note wraps inside the row instead of overflowing it.
        Column(
            Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s0_5),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(text, style = MaterialTheme.typography.bodyLarge)
            // With a null note only the title is drawn, and no empty second line appears. This
            // happens for the TV remote row and for an allowed TV power row.
            if (note != null) Text(
                note,
                style = MaterialTheme.typography.bodyMedium,
                color = LinkTheme.colors.text2,
            )
        }
    }
}

/**
 * Both ownerFirstName and askOwner reach only the locked-row notes. askOwner switches them between
 * the ask-the-owner text and the not-allowed text, and the owner's name fills both.
 */
@Composable
fun GuestCanRows(
    perms: SharePerms,
    ownerFirstName: String,
    modifier: Modifier = Modifier,
    askOwner: Boolean = false,
) {
    when (perms) {
        is TvPerms -> TvCanRows(perms, ownerFirstName, modifier, askOwner)
        is PhonePerms -> PhoneCanRows(perms, ownerFirstName, modifier, askOwner)
    }
}

/**
 * Ring, sound and files are drawn in this fixed order with s4 spacing, and each row's allowed
 * state is the matching PhonePerms flag.
 */
@Composable private fun PhoneCanRows(
    p: PhonePerms, owner: String, modifier: Modifier, askOwner: Boolean,
) {
    Column(modifier, Arrangement.spacedBy(LinkTheme.spacing.s4), Alignment.Start) {
        // The tag, the icon and the note all follow p.ring, so "e2e:sharing.can.ring.on" always
        // pairs with the ring body text. The ".locked" tag always pairs with the notAllowed note.
        GuestCanRow(
            stringResource(UiRes.string.sharing_page_ring), p.ring,
            Modifier.testTag(if (p.ring) "e2e:sharing.can.ring.on" else "e2e:sharing.can.ring.locked"),
            if (p.ring) stringResource(UiRes.string.sharing_page_ring_body) else notAllowed(owner, askOwner),
        )
        GuestCanRow(
            stringResource(UiRes.string.sharing_page_sound), p.sound,
            Modifier.testTag(if (p.sound) "e2e:sharing.can.sound.on" else "e2e:sharing.can.sound.locked"),
            if (p.sound) stringResource(UiRes.string.sharing_page_sound_body) else notAllowed(owner, askOwner),
        )
        // Files is the only phone row with three states: locked, owner-asked, or plainly on. Its
        // tag comes from phoneFilesTag, so tag and note stay in step.
        GuestCanRow(
            stringResource(UiRes.string.sharing_page_files), p.files,
            Modifier.testTag(phoneFilesTag(p)),
            when {
                // !p.files is checked first, so filesAsk is ignored once files is off. For
                // example, files=false with filesAsk=true gives the locked note, matching the
                // ".locked" tag.
                !p.files -> notAllowed(owner, askOwner)
                // The owner's first name is passed as the format argument of the owner-asked
                // string.
                p.filesAsk -> stringResource(UiRes.string.sharing_mac_files_owner_asked, owner)
                else -> stringResource(UiRes.string.sharing_page_files_body)
            },
        )
    }
}

/**
 * This uses the same check order as the files note in PhoneCanRows, and changing one without the
 * other would make the tag and note disagree. files=true with filesAsk=true gives ".asks", and
 * files=true with filesAsk=false gives ".on".
 */
fun phoneFilesTag(perms: PhonePerms): String = when {
    !perms.files -> "e2e:sharing.can.files.locked"
    perms.filesAsk -> "e2e:sharing.can.files.asks"
    else -> "e2e:sharing.can.files.on"
}

/**
 * Draws eight TV rows: remote, power, screen, view, play, media, files, notifications and camera.
 * Every row except remote is gated by its TvPerms flag.
 */
@Composable private fun TvCanRows(
    p: TvPerms, owner: String, modifier: Modifier, askOwner: Boolean,
) {
    // Screen, View and Play add the plan note when Mirror is lacking; Camera when Cameras is.
    val pro = stringResource(UiRes.string.sharing_guest_needs_pro)
    // mirror and cameras are read once here and reused by every row that needs them, so each row
    // does not make its own lacks call.
    val mirror = lacks(Capability.Mirror)
    val cameras = lacks(Capability.Cameras)
    Column(modifier, Arrangement.spacedBy(LinkTheme.spacing.s4), Alignment.Start) {
        // The remote is the base mode -- always there, so it is never a locked row.
        GuestCanRow(
            stringResource(UiRes.string.sharing_guest_can_remote), true,
            Modifier.testTag("e2e:sharing.can.remote.on"), null,
        )
        // An allowed power row has a null note, so it shows only its title. A locked one shows the
        // notAllowed text.
        GuestCanRow(
            stringResource(UiRes.string.sharing_guest_can_power), p.power,
            Modifier.testTag(if (p.power) "e2e:sharing.can.power.on" else "e2e:sharing.can.power.locked"),
            if (p.power) null else notAllowed(owner, askOwner),
        )
        GuestCanRow(
            stringResource(UiRes.string.sharing_guest_can_screen), p.screen,
            Modifier.testTag(if (p.screen) "e2e:sharing.can.screen.on" else "e2e:sharing.can.screen.locked"),
            when {
                // A locked row shows only the notAllowed note and never the plan line, even when
                // Mirror is lacking. For example, screen=true with mirror true gives the
                // screen-where text, a newline, then the needs-pro text.
                !p.screen -> notAllowed(owner, askOwner)
                else -> stringResource(UiRes.string.sharing_guest_screen_where)
                    .withPlan(if (mirror) pro else null)
            },
        )
        GuestCanRow(
            stringResource(UiRes.string.sharing_guest_can_view), p.view,
            Modifier.testTag(if (p.view) "e2e:sharing.can.view.on" else "e2e:sharing.can.view.locked"),
            when {
                // View follows the same rule as screen. The plan line depends on Mirror, not on
                // anything specific to view.
                !p.view -> notAllowed(owner, askOwner)
                else -> stringResource(UiRes.string.sharing_guest_view_where)
                    .withPlan(if (mirror) pro else null)
            },
        )
        GuestCanRow(
            stringResource(UiRes.string.sharing_guest_can_play), p.play,
            Modifier.testTag(if (p.play) "e2e:sharing.can.play.on" else "e2e:sharing.can.play.locked"),
            when {
                // Play also depends on Mirror. If the gating capability for one of these three
                // rows ever changes, the mirror argument here is what must change.
                !p.play -> notAllowed(owner, askOwner)
                else -> stringResource(UiRes.string.sharing_guest_play_where)
                    .withPlan(if (mirror) pro else null)
            },
        )
        // Media, files and notifications have no plan line, so their allowed note is just the
        // where text.
        GuestCanRow(
            stringResource(UiRes.string.sharing_guest_can_media), p.media,
            Modifier.testTag(if (p.media) "e2e:sharing.can.media.on" else "e2e:sharing.can.media.locked"),
            if (p.media) stringResource(UiRes.string.sharing_guest_media_where) else notAllowed(owner, askOwner),
        )
        // Unlike the phone list, TV files has only two states: there is no ask-the-owner variant
        // and no phoneFilesTag.
        GuestCanRow(
            stringResource(UiRes.string.sharing_guest_can_files), p.files,
            Modifier.testTag(if (p.files) "e2e:sharing.can.files.on" else "e2e:sharing.can.files.locked"),
            if (p.files) stringResource(UiRes.string.sharing_guest_files_where) else notAllowed(owner, askOwner),
        )
        GuestCanRow(
            stringResource(UiRes.string.sharing_guest_can_notifications), p.notifications,
            Modifier.testTag(
                if (p.notifications) "e2e:sharing.can.notifications.on"
                else "e2e:sharing.can.notifications.locked",
            ),
            if (p.notifications) stringResource(UiRes.string.sharing_guest_notifications_where)
            else notAllowed(owner, askOwner),
        )
        // The tag string is split across lines only for width. It follows the same ".on" or
        // ".locked" pattern as the other rows.
        GuestCanRow(
            stringResource(UiRes.string.sharing_guest_can_camera), p.camera,
            Modifier.testTag(
                if (p.camera) "e2e:sharing.can.camera.on" else "e2e:sharing.can.camera.locked",
            ),
            when {
                // Camera adds the plan line when Cameras is lacking, not Mirror. For example,
                // camera=true and cameras=false gives just the camera-where text.
                !p.camera -> notAllowed(owner, askOwner)
                else -> stringResource(UiRes.string.sharing_guest_camera_where)
                    .withPlan(if (cameras) pro else null)
            },
        )
    }
}

/** Appends the plan note on its own line, if there is one. */
private fun String.withPlan(plan: String?): String = if (plan == null) this else this + "\n" + plan

/** The note under a locked row: either ask the owner, or the owner does not allow it. */
@Composable private fun notAllowed(owner: String, askOwner: Boolean) = stringResource(
    if (askOwner) UiRes.string.sharing_guest_ask_owner else UiRes.string.sharing_guest_not_allowed,
    owner,
)

/** The owner's photo, a chevron, then the shared device tile. */
@Composable
fun OwnerAndDevice(
    ownerInitial: String,
    ownerPhoto: String?,
    modifier: Modifier = Modifier,
    size: Dp = LinkSizes.actionTile,
    kind: ShareKind? = ShareKind.Tv,
) {
    // The photo, chevron and tile sit in one vertically centred row with s3 gaps. No fillMaxWidth
    // is applied, so the row is only as wide as its three items.
    Row(
        modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s3),
    ) {
        // The photo gets the same size as the tile, so the two ends of the header match.
        // ownerInitial is passed along with ownerPhoto, which may be null.
        ProfilePhoto(ownerPhoto, ownerInitial, size = size)
        Icon(
            painterResource(Res.drawable.ic_chevron_right),
            null,
            Modifier.size(20.dp),
            LinkTheme.colors.text2,
        )
        // kind is passed through unchanged. Its default of Tv matches SharedDeviceTile's own
        // default.
        SharedDeviceTile(size, kind = kind)
    }
}

/** The shared device as a tile: a phone icon for a phone share, a TV icon otherwise. */
@Composable fun SharedDeviceTile(size: Dp, modifier: Modifier = Modifier, kind: ShareKind? = ShareKind.Tv) {
    // Only ShareKind.Phone selects the phone icon, so a null kind also draws the TV icon. The icon
    // is half the tile size, so a 48 dp tile gets a 24 dp icon.
    IconAvatar(
        painterResource(if (kind == ShareKind.Phone) Res.drawable.ic_phone else Res.drawable.ic_tv),
        modifier,
        background = MaterialTheme.colorScheme.primaryContainer,
        tint = MaterialTheme.colorScheme.onPrimaryContainer,
        size = size,
        iconSize = size / 2,
        shape = LinkTheme.shapes.md,
    )
}
