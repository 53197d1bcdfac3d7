/*
 * Renders the sheet for joining a shared device from an invite link. The sheet is driven entirely
 * by one MacJoinState value and reports every user action as a MacJoinEvent through onEvent.
 * MacJoinSheet picks the content by state: a link field for Paste, a message for Loading, the
 * grant summary for Ready, a reason for Refused, a sign-in prompt for SignedOut and a confirmation
 * for Joined. For Ready, ReadyContent hands the permissions to TvJoinRows or PhoneJoinRows by
 * their type, and every row goes through CanRow, which picks a check or lock and swaps the body
 * for disallowed rows. Buttons lays out Not now and an optional primary action, and the only state
 * held here is the typed link text.
 */
package now.getlinked.devicesharing.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import org.jetbrains.compose.resources.stringResource
import org.jetbrains.compose.ui.tooling.preview.Preview
import now.getlinked.designsystem.LinkDensity
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.CardTone
import now.getlinked.designsystem.components.ListRow
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.components.ProfilePhoto
import now.getlinked.designsystem.components.RowDivider
import now.getlinked.designsystem.components.TonalCard
import now.getlinked.designsystem.components.TonalTextField
import now.getlinked.designsystem.components.Wallpaper
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.Res as DsRes
import now.getlinked.designsystem.resources.ic_check
import now.getlinked.designsystem.resources.ic_lock
import now.getlinked.devicesharing.domain.PhonePerms
import now.getlinked.devicesharing.domain.ShareKind
import now.getlinked.devicesharing.domain.ShareRefusal
import now.getlinked.devicesharing.domain.TvPerms
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.sharing_guest_can_camera
import now.getlinked.ui.resources.sharing_guest_can_files
import now.getlinked.ui.resources.sharing_guest_can_media
import now.getlinked.ui.resources.sharing_guest_can_notifications
import now.getlinked.ui.resources.sharing_guest_can_play
import now.getlinked.ui.resources.sharing_guest_wifi_note_phone
import now.getlinked.ui.resources.sharing_mac_can_power
import now.getlinked.ui.resources.sharing_mac_can_remote
import now.getlinked.ui.resources.sharing_mac_can_screen
import now.getlinked.ui.resources.sharing_mac_can_view
import now.getlinked.ui.resources.sharing_mac_files
import now.getlinked.ui.resources.sharing_mac_files_body
import now.getlinked.ui.resources.sharing_mac_files_owner_asked
import now.getlinked.ui.resources.sharing_mac_join
import now.getlinked.ui.resources.sharing_mac_join_heading
import now.getlinked.ui.resources.sharing_mac_join_invalid
import now.getlinked.ui.resources.sharing_mac_join_loading
import now.getlinked.ui.resources.sharing_mac_join_open
import now.getlinked.ui.resources.sharing_mac_join_paste
import now.getlinked.ui.resources.sharing_mac_joined
import now.getlinked.ui.resources.sharing_mac_joining_as
import now.getlinked.ui.resources.sharing_mac_not_allowed
import now.getlinked.ui.resources.sharing_mac_not_now
import now.getlinked.ui.resources.sharing_mac_ring
import now.getlinked.ui.resources.sharing_mac_refused_expired
import now.getlinked.ui.resources.sharing_mac_refused_full
import now.getlinked.ui.resources.sharing_mac_refused_not_found
import now.getlinked.ui.resources.sharing_mac_refused_other
import now.getlinked.ui.resources.sharing_mac_refused_used
import now.getlinked.ui.resources.sharing_mac_refused_wrong_account
import now.getlinked.ui.resources.sharing_mac_refused_wrong_account_email
import now.getlinked.ui.resources.sharing_mac_ring_body
import now.getlinked.ui.resources.sharing_mac_sign_in
import now.getlinked.ui.resources.sharing_mac_sign_in_first
import now.getlinked.ui.resources.sharing_mac_sound
import now.getlinked.ui.resources.sharing_mac_sound_body
import now.getlinked.ui.resources.sharing_mac_wifi_note

/**
 * The **Join a device** sheet: renders one [MacJoinState] and reports the
 * user's input through [onEvent].
 */
@Composable
fun MacJoinSheet(
    state: MacJoinState,
    onEvent: (MacJoinEvent) -> Unit,
    modifier: Modifier = Modifier,
) {
    // One fixed-width column holds every state's content, so switching states changes only the
    // children and keeps the sheet's width and padding.
    Column(
        modifier = modifier
            .width(SheetWidth)
            .padding(LinkTheme.spacing.s6),
        verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s4),
        horizontalAlignment = Alignment.Start,
    ) {
        when (state) {
            is MacJoinState.Paste -> {
                Text(
                    text = stringResource(Res.string.sharing_mac_join_paste),
                    style = MaterialTheme.typography.titleLarge,
                )
                // The field keeps what is typed: the state reaches this window a frame or more later,
                // and a field set back to an older text loses the keys typed since.
                var link by remember { mutableStateOf(state.link) }
                TonalTextField(
                    value = link,
                    onValueChange = { link = it; onEvent(MacJoinEvent.LinkChanged(it)) },
                    placeholder = "https://links.example/share/join#…",
                    modifier = Modifier.fillMaxWidth(),
                )
                // The sheet never validates the link itself; the error line appears only when the
                // state arrives with invalid set.
                if (state.invalid) {
                    Text(
                        text = stringResource(Res.string.sharing_mac_join_invalid),
                        color = LinkTheme.colors.danger,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
                // Enabling reads state.link rather than the local field text, so Open turns on
                // once the LinkChanged event has come back as a new state.
                Buttons(
                    notNow = { onEvent(MacJoinEvent.NotNow) },
                    primary = stringResource(Res.string.sharing_mac_join_open),
                    onPrimary = { onEvent(MacJoinEvent.Open) },
                    enabled = state.link.isNotBlank(),
                )
            }
            // Loading shows text alone, with no buttons, so no event can be sent until the next
            // state arrives.
            MacJoinState.Loading -> Text(
                text = stringResource(Res.string.sharing_mac_join_loading),
                color = LinkTheme.colors.text2,
                style = MaterialTheme.typography.bodyLarge,
            )
            is MacJoinState.Ready -> ReadyContent(state, onEvent)
            is MacJoinState.Refused -> {
                // The refusal and the optional bound email are turned into one sentence by text,
                // below.
                Text(
                    text = text(state.refusal, state.boundEmail),
                    style = MaterialTheme.typography.bodyLarge,
                )
                // No primary action: only Not now is offered.
                Buttons(
                    notNow = { onEvent(MacJoinEvent.NotNow) },
                    primary = null,
                    onPrimary = {},
                )
            }
            is MacJoinState.SignedOut -> {
                // A null deviceName is passed as an empty format argument rather than choosing a
                // different string.
                Text(
                    text = stringResource(Res.string.sharing_mac_sign_in_first, state.deviceName ?: ""),
                    style = MaterialTheme.typography.bodyLarge,
                )
                Buttons(
                    notNow = { onEvent(MacJoinEvent.NotNow) },
                    primary = stringResource(Res.string.sharing_mac_sign_in),
                    onPrimary = { onEvent(MacJoinEvent.SignIn) },
                )
            }
            is MacJoinState.Joined -> {
                // Joined renders only a heading and no buttons, so this state sends no events.
                Text(
                    text = stringResource(Res.string.sharing_mac_joined, state.deviceName),
                    style = MaterialTheme.typography.titleLarge,
                )
            }
        }
    }
}

/** The confirm: the resolved grant, named on both sides, then the two buttons. */
@Composable
private fun ReadyContent(state: MacJoinState.Ready, onEvent: (MacJoinEvent) -> Unit) {
    // The heading takes weight(1f), so it fills the width left after the photo and wraps instead
    // of pushing the photo aside.
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s3),
    ) {
        ProfilePhoto(state.ownerPhoto, state.ownerInitial)
        Text(
            text = stringResource(Res.string.sharing_mac_join_heading, state.ownerName, state.deviceName),
            modifier = Modifier.weight(1f),
            style = MaterialTheme.typography.titleLarge,
        )
    }
    // joiningAs is shown as given; the previews pass a name and email already joined into one
    // string.
    Text(
        text = stringResource(Res.string.sharing_mac_joining_as, state.joiningAs),
        color = LinkTheme.colors.text2,
        style = MaterialTheme.typography.bodyMedium,
    )
    TonalCard(Modifier.fillMaxWidth(), tone = CardTone.Raised) {
        // Binding perms in the when smart-casts it, so each row builder receives its concrete
        // permissions type.
        when (val perms = state.perms) {
            is TvPerms -> TvJoinRows(perms, state.ownerName)
            is PhonePerms -> PhoneJoinRows(perms, state.ownerName)
        }
    }
    // Note keyed by the grant's kind, addressed with the owner's first name.
    Text(
        text = stringResource(
            if (state.perms.kind == ShareKind.Phone) Res.string.sharing_guest_wifi_note_phone
            else Res.string.sharing_mac_wifi_note,
            state.ownerName.substringBefore(' '),
        ),
        color = LinkTheme.colors.text2,
        style = MaterialTheme.typography.bodySmall,
    )
    // While state.joining is true, the Join pill is shown busy; enabled keeps its default of true
    // here.
    Buttons(
        notNow = { onEvent(MacJoinEvent.NotNow) },
        primary = stringResource(Res.string.sharing_mac_join),
        onPrimary = { onEvent(MacJoinEvent.Join) },
        busy = state.joining,
    )
}

/** The TV grant as `CanRow`s; the remote row is always allowed. */
@Composable
private fun TvJoinRows(perms: TvPerms, ownerName: String) {
    // The remote row is passed true unconditionally, so it always shows the check; with no body
    // argument it shows its title only.
    CanRow(stringResource(Res.string.sharing_mac_can_remote), true, ownerName)
    RowDivider()
    CanRow(stringResource(Res.string.sharing_mac_can_power), perms.power, ownerName)
    RowDivider()
    CanRow(stringResource(Res.string.sharing_mac_can_screen), perms.screen, ownerName)
    RowDivider()
    CanRow(stringResource(Res.string.sharing_mac_can_view), perms.view, ownerName)
    RowDivider()
    // The divider above keeps exactly one divider between each pair of rows where the TV rows meet
    // the shared tail rows.
    MoreCanRows(perms, ownerName)
}

/** The phone grant: ring, sound and files, each with a body line. */
@Composable
private fun PhoneJoinRows(perms: PhonePerms, ownerName: String) {
    // The first name is needed only for the files-ask body; CanRow trims the full ownerName on its
    // own for the lock message.
    val owner = ownerName.substringBefore(' ')
    CanRow(
        title = stringResource(Res.string.sharing_mac_ring),
        allowed = perms.ring,
        ownerName = ownerName,
        body = stringResource(Res.string.sharing_mac_ring_body),
    )
    RowDivider()
    CanRow(
        title = stringResource(Res.string.sharing_mac_sound),
        allowed = perms.sound,
        ownerName = ownerName,
        body = stringResource(Res.string.sharing_mac_sound_body),
    )
    RowDivider()
    // The filesAsk choice only matters when files is allowed; a disallowed row replaces either
    // body with the not-allowed sentence.
    CanRow(
        title = stringResource(Res.string.sharing_mac_files),
        allowed = perms.files,
        ownerName = ownerName,
        body = if (perms.filesAsk) {
            stringResource(Res.string.sharing_mac_files_owner_asked, owner)
        } else {
            stringResource(Res.string.sharing_mac_files_body)
        },
    )
}

/**
 * The rows every TV grant ends with, mapped onto [CanRow]'s title/body shape.
 */
@Composable
internal fun MoreCanRows(perms: TvPerms, ownerName: String) {
    // These five rows carry no body, so allowed rows show a title and check only, and disallowed
    // rows show the lock sentence.
    CanRow(stringResource(Res.string.sharing_guest_can_play), perms.play, ownerName)
    RowDivider()
    CanRow(stringResource(Res.string.sharing_guest_can_media), perms.media, ownerName)
    RowDivider()
    CanRow(stringResource(Res.string.sharing_guest_can_files), perms.files, ownerName)
    RowDivider()
    CanRow(stringResource(Res.string.sharing_guest_can_notifications), perms.notifications, ownerName)
    RowDivider()
    CanRow(stringResource(Res.string.sharing_guest_can_camera), perms.camera, ownerName)
}

/**
 * One CanRow. Allowed rows show [body]; prohibited rows instead say that the
 * owner (by first name) has not allowed it, with a lock icon.
 */
@Composable
internal fun CanRow(
    title: String,
    allowed: Boolean,
    ownerName: String,
    body: String? = null,
) {
    // The body is chosen from allowed. An allowed row uses the given body, which may be null. A
    // disallowed row uses the not-allowed text with the owner's first name. For example, "Alex
    // Morgan" becomes "Alex", while a name without a space such as "Cher" is passed whole, since
    // substringBefore returns the entire string when the space is missing.
    ListRow(
        title = title,
        body = if (allowed) body else stringResource(
            Res.string.sharing_mac_not_allowed,
            ownerName.substringBefore(' '),
        ),
        leading = {
            Icon(
                painter = painterResource(
                    if (allowed) DsRes.drawable.ic_check else DsRes.drawable.ic_lock,
                ),
                contentDescription = null,
                // The one accent; a prohibited row stays neutral.
                tint = if (allowed) MaterialTheme.colorScheme.primary else LinkTheme.colors.text3,
            )
        },
    )
}

/**
 * Not now (PillStyle.Quiet) and the confirm (PillStyle.Primary), both
 * trailing-aligned. A null [primary] leaves only Not now.
 */
@Composable
private fun Buttons(
    notNow: () -> Unit,
    primary: String?,
    onPrimary: () -> Unit,
    enabled: Boolean = true,
    busy: Boolean = false,
) {
    // Spacing with Alignment.End packs the pills against the trailing edge with s2 gaps; Not now
    // comes first, so the primary pill sits rightmost.
    Row(
        Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s2, Alignment.End),
        verticalAlignment = Alignment.Top,
    ) {
        PillButton(
            text = stringResource(Res.string.sharing_mac_not_now),
            onClick = notNow,
            style = PillStyle.Quiet,
        )
        // With a null primary, no second pill is drawn and onPrimary is never wired to anything.
        if (primary != null) {
            PillButton(
                text = primary,
                onClick = onPrimary,
                style = PillStyle.Primary,
                enabled = enabled,
                busy = busy,
            )
        }
    }
}

/** What the sheet says when the cloud refuses the invite; [boundEmail] names the account it is for. */
@Composable
private fun text(refusal: ShareRefusal, boundEmail: String?): String = when (refusal) {
    // Each refusal kind maps to one fixed string resource.
    ShareRefusal.Expired -> stringResource(Res.string.sharing_mac_refused_expired)
    ShareRefusal.Used -> stringResource(Res.string.sharing_mac_refused_used)
    ShareRefusal.Full -> stringResource(Res.string.sharing_mac_refused_full)
    ShareRefusal.NotFound -> stringResource(Res.string.sharing_mac_refused_not_found)
    // WrongAccount uses the email variant only when boundEmail is non-null; otherwise it falls
    // back to the generic wrong-account text.
    ShareRefusal.WrongAccount -> boundEmail?.let { stringResource(Res.string.sharing_mac_refused_wrong_account_email, it) }
        ?: stringResource(Res.string.sharing_mac_refused_wrong_account)
    else -> stringResource(Res.string.sharing_mac_refused_other)
}

/** Fixed width of the sheet. */
private val SheetWidth = 480.dp

/** The sheet over the wallpaper, at pointer density, for previews. */
@Composable
private fun SheetFrame(state: MacJoinState) {
    // Previews force pointer density so the sheet is laid out at the density it uses in its
    // window, over the wallpaper backdrop.
    LinkTheme(density = LinkDensity.Pointer) {
        Wallpaper {
            MacJoinSheet(state = state, onEvent = {})
        }
    }
}

/** A TV grant with the default permissions. */
private val SampleReady = MacJoinState.Ready(
    ownerName = "Alex Morgan",
    ownerInitial = "A",
    deviceName = "Living room TV",
    joiningAs = "Sam Patel · sam.patel@example.com",
    perms = TvPerms(),
)

/** A phone grant with the default permissions. */
private val SamplePhone = SampleReady.copy(
    deviceName = "Alex's Pixel",
    perms = PhonePerms(),
)

/**
 * Default TV permissions, showing the mix of check and lock rows that TvPerms() produces.
 */
@Preview
@Composable
private fun MacJoinSheetReadyPreview() = SheetFrame(SampleReady)

/**
 * The same owner with default phone permissions, exercising PhoneJoinRows and the phone Wi-Fi
 * note.
 */
@Preview
@Composable
private fun MacJoinSheetPhonePreview() = SheetFrame(SamplePhone)

/**
 * Phone permissions built from four positional booleans, with only the first set to true.
 */
@Preview
@Composable
private fun MacJoinSheetPhoneRingOnlyPreview() =
    SheetFrame(SamplePhone.copy(perms = PhonePerms(true, false, false, false)))

/** Every TV capability allowed. */
@Preview
@Composable
private fun MacJoinSheetEverythingPreview() = SheetFrame(
    SampleReady.copy(
        perms = TvPerms(
            power = true, screen = true, view = true,
            play = true, media = true, files = true, notifications = true, camera = true,
        ),
    ),
)

/** Remote only: every other capability is off. */
@Preview
@Composable
private fun MacJoinSheetRemoteOnlyPreview() = SheetFrame(
    SampleReady.copy(
        perms = TvPerms(
            power = false, screen = false, view = false,
            play = false, media = false, files = false, notifications = false, camera = false,
        ),
    ),
)

/** The photo avatar branch. */
@Preview
@Composable
private fun MacJoinSheetReadyPhotoPreview() =
    SheetFrame(SampleReady.copy(ownerPhoto = now.getlinked.designsystem.components.previewPhotoUrl()))

/**
 * Only the first two positional TvPerms parameters are set to true; the rest keep their defaults.
 */
@Preview
@Composable
private fun MacJoinSheetReadyScreenAllowedPreview() =
    SheetFrame(SampleReady.copy(perms = TvPerms(true, true)))

/**
 * With joining set, the Join pill renders in its busy form.
 */
@Preview
@Composable
private fun MacJoinSheetJoiningPreview() = SheetFrame(SampleReady.copy(joining = true))

/**
 * The Loading state renders its message with no buttons.
 */
@Preview
@Composable
private fun MacJoinSheetLoadingPreview() = SheetFrame(MacJoinState.Loading)

/**
 * A non-blank link, so Open is enabled and no error line shows.
 */
@Preview
@Composable
private fun MacJoinSheetPastePreview() =
    SheetFrame(MacJoinState.Paste("https://links.example/share/join#aaaaaaaaaaaaaaaaaaaaaa"))

/**
 * Invalid flagged with a non-blank link: the error line shows while Open stays enabled, since
 * enabling checks only blankness.
 */
@Preview
@Composable
private fun MacJoinSheetPasteInvalidPreview() = SheetFrame(MacJoinState.Paste("not a link", invalid = true))

/**
 * WrongAccount with a bound email, so the email variant of the refusal is chosen.
 */
@Preview
@Composable
private fun MacJoinSheetWrongAccountPreview() =
    SheetFrame(MacJoinState.Refused(ShareRefusal.WrongAccount, boundEmail = "sam.patel@example.com"))

/**
 * The expired refusal with no email; only Not now is offered.
 */
@Preview
@Composable
private fun MacJoinSheetExpiredPreview() = SheetFrame(MacJoinState.Refused(ShareRefusal.Expired))

/**
 * The used refusal, rendered through the same text-plus-Not-now layout as the other refusals.
 */
@Preview
@Composable
private fun MacJoinSheetUsedPreview() = SheetFrame(MacJoinState.Refused(ShareRefusal.Used))

/**
 * The full refusal, rendered through the same text-plus-Not-now layout as the other refusals.
 */
@Preview
@Composable
private fun MacJoinSheetFullPreview() = SheetFrame(MacJoinState.Refused(ShareRefusal.Full))

/**
 * SignedOut with a device name, filling the sign-in prompt and showing the Sign in pill.
 */
@Preview
@Composable
private fun MacJoinSheetSignedOutPreview() = SheetFrame(MacJoinState.SignedOut("Living room TV"))

/**
 * Joined renders the confirmation heading only, without buttons.
 */
@Preview
@Composable
private fun MacJoinSheetJoinedPreview() = SheetFrame(MacJoinState.Joined("Living room TV"))
