/*
 * Draws one onboarding permission card, for notifications or Local Network, in the form its
 * current standing calls for, and previews it both alone and inside the finish carousel.
 * LinkPermissionCard picks its title and line from the permission and whether it was refused, gets
 * the list of what the permission gives from permissionStepCards, and passes art, text and a
 * detail slot to ArtCard. Inside that slot, Standing draws the allow button, the settings button
 * or the allowed check, and Gives draws each entry of the list. Nothing here holds state: clicks
 * leave only through onEvent, and busy only marks the allow button. The previews build iOS sample
 * states and hand them to FinishSettingUp through a map keyed by each permission's wire value.
 */
package now.getlinked.onboarding.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import now.getlinked.art.ui.LinkArtImage
import now.getlinked.designsystem.LinkDensity
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.ArtCard
import now.getlinked.designsystem.components.CheckMark
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.components.PreviewOnScreen
import now.getlinked.designsystem.components.PreviewScreen
import now.getlinked.designsystem.components.Wallpaper
import now.getlinked.features.domain.DeviceTraits
import now.getlinked.features.domain.FeatureId
import now.getlinked.features.ui.FeatureSetupCard
import now.getlinked.features.ui.FinishPage
import now.getlinked.features.ui.FinishSettingUp
import now.getlinked.features.ui.Finishing
import now.getlinked.link.domain.DeviceForm
import now.getlinked.onboarding.domain.LinkPermission
import now.getlinked.onboarding.domain.PermissionPlatform
import now.getlinked.onboarding.domain.PermissionStanding
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.permission_step_allow_local_network
import now.getlinked.ui.resources.permission_step_allow_notifications
import now.getlinked.ui.resources.permission_step_allowed
import now.getlinked.ui.resources.permission_step_line_ios_notifications
import now.getlinked.ui.resources.permission_step_line_local_network
import now.getlinked.ui.resources.permission_step_line_local_network_refused
import now.getlinked.ui.resources.permission_step_line_refused
import now.getlinked.ui.resources.permission_step_open_settings
import now.getlinked.ui.resources.permission_step_title_ios_notifications
import now.getlinked.ui.resources.permission_step_title_local_network
import now.getlinked.ui.resources.permission_step_title_local_network_refused
import now.getlinked.ui.resources.permission_step_title_refused
import org.jetbrains.compose.resources.stringResource
import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * Android large-phone traits used only to build the Look & Listen and Mirror feature cards in the
 * carousel previews, apart from the device of the permission cards.
 */
private val SampleFeaturePhone = DeviceTraits.android(DeviceForm.LargePhone)

/**
 * A permission card for the finish carousel: its art, title and line, the action for its
 * current standing, and what the permission gives.
 *
 * It owns no permission: every action is sent through [onEvent].
 */
@Composable
fun LinkPermissionCard(
    state: LinkPermissionCardUiState,
    onEvent: (LinkPermissionCardEvent) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Worked out even for Local Network, whose copy never uses it.
    val word = permissionDeviceWord(state.device)
    // The notifications copy names the device (except its refused title); the Local Network copy does not.
    val refused = state.standing == PermissionStanding.Refused
    // Only Refused counts as refused, so Allowed shows the same title as NotAsked. For example,
    // Notifications with NotAsked on an IPad formats the notifications title with that device's
    // word, while Notifications with Refused uses the refused title, which takes no argument.
    val title = when (state.permission) {
        LinkPermission.Notifications ->
            if (refused) stringResource(Res.string.permission_step_title_refused)
            else stringResource(Res.string.permission_step_title_ios_notifications, word)
        LinkPermission.LocalNetwork ->
            stringResource(
                if (refused) Res.string.permission_step_title_local_network_refused
                else Res.string.permission_step_title_local_network,
            )
    }
    // Unlike the title, both notifications lines take the device word, the refused one included.
    // Neither Local Network line takes an argument.
    val line = when (state.permission) {
        LinkPermission.Notifications -> {
            val need = if (refused) Res.string.permission_step_line_refused
            else Res.string.permission_step_line_ios_notifications
            stringResource(need, word)
        }
        LinkPermission.LocalNetwork ->
            stringResource(
                if (refused) Res.string.permission_step_line_local_network_refused
                else Res.string.permission_step_line_local_network,
            )
    }
    // Keyed only on platform, permission and device, so a change of standing or busy redraws the
    // card without rebuilding the list. One list feeds both the art and the list of what the
    // permission gives.
    val gives = remember(state.platform, state.permission, state.device) {
        permissionStepCards(state.platform, state.permission, state.device)
    }
    // The wire value makes each permission's tag distinct. Standing adds .allow, .openSettings or
    // .allowed, so tests can find the action that fits the standing.
    val testTag = "e2e:permissionCard.${state.permission.wire}"
    // The art comes from the first entry of gives. When gives is empty, the art slot draws nothing
    // and the list below is empty too.
    ArtCard(
        art = {
            gives.firstOrNull()?.let { LinkArtImage(it.art, Modifier.fillMaxSize()) }
        },
        title = title,
        modifier = modifier.testTag(testTag),
        description = line,
        detail = {
            // The standing, then what it gives: s4 between the two groups, s3 within the list.
            Column(
                modifier = Modifier.fillMaxWidth().padding(start = LinkTheme.spacing.s1, end = LinkTheme.spacing.s1, bottom = LinkTheme.spacing.s2),
                verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s4),
                horizontalAlignment = Alignment.Start,
            ) {
                // The standing row always comes first, above the list, with the s4 gap between
                // them.
                Standing(state, testTag, onEvent)
                Column(
                    modifier = Modifier.padding(horizontal = LinkTheme.spacing.s1),
                    verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s3),
                    horizontalAlignment = Alignment.Start,
                ) {
                    // Entries appear in the order permissionStepCards returns them, with no
                    // filtering.
                    gives.forEach { Gives(it) }
                }
            }
        },
    )
}

// --- The three standings -------------------------------------------------------------------

@Composable
private fun Standing(state: LinkPermissionCardUiState, testTag: String, onEvent: (LinkPermissionCardEvent) -> Unit) {
    // Each standing draws something different: a primary allow button, a tonal settings button, or
    // a check with no action at all.
    when (state.standing) {
        // The label is the Local Network one only for LocalNetwork. Any other permission gets the
        // notifications label. The click lambda is remembered on onEvent and the whole state, so a
        // change to any field, busy included, makes a new one. It sends Allow carrying the card's
        // permission.
        PermissionStanding.NotAsked -> PillButton(
            label = stringResource(
                if (state.permission == LinkPermission.LocalNetwork) Res.string.permission_step_allow_local_network
                else Res.string.permission_step_allow_notifications,
            ),
            onClick = remember(onEvent, state) { { onEvent(LinkPermissionCardEvent.Allow(state.permission)) } },
            modifier = Modifier.fillMaxWidth().testTag("$testTag.allow"),
            style = PillStyle.Primary,
            busy = state.busy,
        )
        // A refused permission is sent to the OS settings.
        PermissionStanding.Refused -> PillButton(
            label = stringResource(Res.string.permission_step_open_settings),
            onClick = remember(onEvent, state) { { onEvent(LinkPermissionCardEvent.OpenSettings(state.permission)) } },
            modifier = Modifier.fillMaxWidth().testTag("$testTag.openSettings"),
            style = PillStyle.Tonal,
        )
        // Allowed sends no event, so no further action is offered once a permission is granted.
        PermissionStanding.Allowed -> Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = LinkTheme.spacing.s1).testTag("$testTag.allowed"),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s2),
        ) {
            // The check and the text sit on one centered row, s2 apart.
            CheckMark()
            Text(
                text = stringResource(Res.string.permission_step_allowed),
                color = LinkTheme.colors.onSurface,
                style = MaterialTheme.typography.titleMedium,
            )
        }
    }
}

// --- What the permission gives: a title and a line per card --------------------------------

@Composable
private fun Gives(card: PermissionCard) {
    // A null word means title and line are both formatted with no argument. A non-null word is
    // passed to both, never to just one.
    val word = card.word
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = if (word == null) stringResource(card.title) else stringResource(card.title, word),
            color = LinkTheme.colors.onSurface,
            style = MaterialTheme.typography.bodyLarge.copy(fontWeight = FontWeight.SemiBold),
        )
        // The line uses text2 in the smaller body style, so it reads as secondary to the semibold
        // title above.
        Text(
            text = if (word == null) stringResource(card.line) else stringResource(card.line, word),
            color = LinkTheme.colors.text2,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}

// --- Previews ------------------------------------------------------------------------------

private fun sampleCard(
    permission: LinkPermission,
    standing: PermissionStanding = PermissionStanding.NotAsked,
    device: DeviceForm = DeviceForm.IPhone,
    busy: Boolean = false,
) = LinkPermissionCardUiState(permission = permission, standing = standing, platform = PermissionPlatform.Ios, device = device, busy = busy)

/**
 * Wraps a card in the touch-density theme on a padded wallpaper, at the fixed carousel card width,
 * so a single card previews at the size the carousel gives it.
 */
@Composable
private fun CardPreview(state: LinkPermissionCardUiState) {
    LinkTheme(density = LinkDensity.Touch) {
        Wallpaper(modifier = Modifier.padding(LinkTheme.spacing.s6)) {
            // onEvent does nothing here, so clicks in previews have no effect.
            LinkPermissionCard(state, onEvent = {}, modifier = Modifier.width(LinkSizes.artCarouselCard))
        }
    }
}

/**
 * Notifications, not asked, on an iPhone: the primary allow button.
 */
@Preview
@Composable
private fun LinkPermissionCardNotAskedPreview() = CardPreview(sampleCard(LinkPermission.Notifications))

/**
 * Still NotAsked, but busy is true, which reaches only the allow button.
 */
@Preview
@Composable
private fun LinkPermissionCardAskingPreview() = CardPreview(sampleCard(LinkPermission.Notifications, busy = true))

/**
 * Allowed shows the check row, with the same title and line as NotAsked.
 */
@Preview
@Composable
private fun LinkPermissionCardAllowedPreview() = CardPreview(sampleCard(LinkPermission.Notifications, PermissionStanding.Allowed))

/**
 * Refused switches to the refused title and line and to the settings button.
 */
@Preview
@Composable
private fun LinkPermissionCardDeclinedPreview() = CardPreview(sampleCard(LinkPermission.Notifications, PermissionStanding.Refused))

/**
 * Only the device form changes, which changes the device word in the notifications copy.
 */
@Preview
@Composable
private fun LinkPermissionCardOnIPadPreview() = CardPreview(sampleCard(LinkPermission.Notifications, device = DeviceForm.IPad))

/**
 * Local Network copy takes no device word and has its own allow label.
 */
@Preview
@Composable
private fun LinkPermissionCardLocalNetworkPreview() = CardPreview(sampleCard(LinkPermission.LocalNetwork))

@Preview
@Composable
private fun LinkPermissionCardLocalNetworkAllowedPreview() = CardPreview(sampleCard(LinkPermission.LocalNetwork, PermissionStanding.Allowed))

@Preview
@Composable
private fun LinkPermissionCardLocalNetworkDeclinedPreview() = CardPreview(sampleCard(LinkPermission.LocalNetwork, PermissionStanding.Refused))

/**
 * The finish carousel with both leading permission pages -- notifications, then Local
 * Network -- ahead of the Look & Listen and Mirror feature cards. Each leading page is drawn
 * by [LinkPermissionCard] from a sample state.
 */
@Composable
private fun LeadingRunOn(screen: PreviewScreen, page: Int = 0, device: DeviceForm = DeviceForm.IPhone, notifications: PermissionStanding = PermissionStanding.NotAsked) {
    // Keys are the wire values that FinishSettingUp passes back as extension. Local Network is
    // always NotAsked here, and only the notifications standing comes from the caller.
    val cards = mapOf(
        LinkPermission.Notifications.wire to
            sampleCard(LinkPermission.Notifications, standing = notifications, device = device),
        LinkPermission.LocalNetwork.wire to sampleCard(LinkPermission.LocalNetwork, device = device),
    )
    // The two permission pages lead, then the two feature cards.
    val finish = Finishing(
        pages = listOf(
            FinishPage.Leading(LinkPermission.Notifications.wire),
            FinishPage.Leading(LinkPermission.LocalNetwork.wire),
            FinishPage.Feature(
                FeatureSetupCard.of(FeatureId.LookListen, SampleFeaturePhone, picked = true, allowed = { false }, stepDone = { true }),
            ),
            FinishPage.Feature(
                FeatureSetupCard.of(FeatureId.Mirror, SampleFeaturePhone, picked = true, allowed = { false }, stepDone = { true }),
            ),
        ),
        page = page,
    )
    // The whole carousel is drawn inside the frame of the given preview screen.
    PreviewOnScreen(screen) {
        // For each leading page, FinishSettingUp calls this slot with its extension and modifier.
        // A key missing from cards draws nothing.
        FinishSettingUp(finish, onEvent = {}, modifier = Modifier) { extension, modifier ->
            cards[extension]?.let { state -> LinkPermissionCard(state, onEvent = {}, modifier = modifier) }
        }
    }
}

/**
 * The first page, notifications, not asked, on an iPhone screen.
 */
@Preview
@Composable
private fun FinishWithLinkPagesOnIPhonePreview() = LeadingRunOn(PreviewScreen.IPhone)

@Preview
@Composable
private fun FinishWithLinkPagesOnPhoneLandscapePreview() = LeadingRunOn(PreviewScreen.PhoneLandscape)

@Preview
@Composable
private fun FinishWithLinkPagesOnSmallPhonePreview() = LeadingRunOn(PreviewScreen.SmallPhone)

/**
 * Larger screens pair with the IPad device form, so the notifications copy uses that device's
 * word.
 */
@Preview
@Composable
private fun FinishWithLinkPagesOnDevicePreview() = LeadingRunOn(PreviewScreen.Device, device = DeviceForm.IPad)

@Preview
@Composable
private fun FinishWithLinkPagesOnDevicePortraitPreview() = LeadingRunOn(PreviewScreen.DevicePortrait, device = DeviceForm.IPad)

@Preview
@Composable
private fun FinishWithLinkPagesOnFoldCoverPreview() = LeadingRunOn(PreviewScreen.FoldCover)

@Preview
@Composable
private fun FinishWithLinkPagesOnFoldInnerPreview() = LeadingRunOn(PreviewScreen.FoldInner)

@Preview
@Composable
private fun FinishWithLinkPagesOnIPadPortraitPreview() = LeadingRunOn(PreviewScreen.IPadPortrait, device = DeviceForm.IPad)

@Preview
@Composable
private fun FinishWithLinkPagesOnIPadLandscapePreview() = LeadingRunOn(PreviewScreen.IPadLandscape, device = DeviceForm.IPad)

@Preview
@Composable
private fun FinishWithLinkPagesOnIPadSplitPreview() = LeadingRunOn(PreviewScreen.IPadSplit, device = DeviceForm.IPad)

/**
 * The TV screen also uses the IPad device form for its permission copy.
 */
@Preview
@Composable
private fun FinishWithLinkPagesOnTvPreview() = LeadingRunOn(PreviewScreen.Tv, device = DeviceForm.IPad)

/** The second page, with notifications already allowed. */
@Preview
@Composable
private fun FinishWithLinkPagesSecondOnIPhonePreview() = LeadingRunOn(PreviewScreen.IPhone, page = 1, notifications = PermissionStanding.Allowed)

/**
 * Same first-page carousel in landscape iPhone framing.
 */
@Preview
@Composable
private fun FinishWithLinkPagesOnIPhoneLandscapePreview() = LeadingRunOn(PreviewScreen.IPhoneLandscape)

@Preview
@Composable
private fun FinishWithLinkPagesAlonePreview() {
    // Only Local Network has an entry, matching the single leading page below.
    val cards = mapOf(LinkPermission.LocalNetwork.wire to sampleCard(LinkPermission.LocalNetwork))
    PreviewOnScreen(PreviewScreen.IPhone) {
        // A one-page Finishing at page 0: a single permission page with no feature cards after it.
        FinishSettingUp(Finishing(listOf(FinishPage.Leading(LinkPermission.LocalNetwork.wire)), 0), onEvent = {}, modifier = Modifier) { extension, modifier ->
            cards[extension]?.let { state -> LinkPermissionCard(state, onEvent = {}, modifier = modifier) }
        }
    }
}
