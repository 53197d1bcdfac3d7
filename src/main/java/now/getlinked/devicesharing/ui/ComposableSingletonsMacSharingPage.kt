/*
 * Holds composable lambdas that each build one sample sharing state from MacSharingSamples and
 * render it with MacSharingPage, MacInvitePane or a frame wrapper. Each sample starts from phone()
 * or tv(), then either overrides a few arguments or copies the result. Each one passes a
 * remembered no-op handler, so every SharingPageEvent it emits is dropped. The two frame lambdas
 * take other lambdas from this file, so those must stay top-level vals of the same composable
 * type.
 */
package now.getlinked.devicesharing.ui

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.ic_chevron_right
import now.getlinked.designsystem.resources.Res
import now.getlinked.devicesharing.application.InviteForm
import now.getlinked.devicesharing.application.SharingPageEvent
import now.getlinked.devicesharing.domain.PhonePerms
import now.getlinked.devicesharing.domain.ShareId
import now.getlinked.devicesharing.domain.ShareRefusal
import now.getlinked.devicesharing.domain.TvPerms

/**
 * Chevron icon tinted with the theme's text3 colour; its contentDescription is null, so
 * accessibility services treat it as decorative. The Suppress list lets the underscore names in
 * this file pass the naming checks.
 */
@Suppress("ktlint:standard:property-naming", "ObjectPropertyName")
internal val lambda_chevron: @Composable () -> Unit = {
    Icon(painterResource(Res.drawable.ic_chevron_right), contentDescription = null, tint = LinkTheme.colors.text3)
}

/**
 * Wrapping the empty handler in remember keeps one lambda instance across recompositions, so
 * onEvent stays equal between passes and does not by itself force the page to recompose. This is
 * the only sample that passes share, taken from sam; the others use the parameter's default.
 */
@Suppress("ktlint:standard:property-naming", "ObjectPropertyName", "ComposableNaming")
internal val lambda_phone: @Composable () -> Unit = {
    val sample = MacSharingSamples.phone()
    val sink = remember { { _: SharingPageEvent -> } }
    MacSharingPage(state = sample, onEvent = sink, share = MacSharingSamples.sam.share)
}

/**
 * Only sendSms is overridden; every other PhonePerms field keeps its declared default.
 */
@Suppress("ktlint:standard:property-naming", "ObjectPropertyName", "ComposableNaming")
internal val lambda_phone_perms: @Composable () -> Unit = {
    val sample = MacSharingSamples.phone(
        perms = PhonePerms(
            sendSms = false,
        ),
    )
    val sink = remember { { _: SharingPageEvent -> } }
    MacSharingPage(state = sample, onEvent = sink)
}

/**
 * The third person is a copy of priya with a new id, name and email and no devices, so its other
 * fields match priya's and the list holds three entries. The invites list holds jordan and link.
 */
@Suppress("ktlint:standard:property-naming", "ObjectPropertyName", "ComposableNaming")
internal val lambda_phone_with_persons_and_invites: @Composable () -> Unit = {
    val sample = MacSharingSamples.phone(
        persons = listOf(
            MacSharingSamples.sam,
            MacSharingSamples.priya,
            MacSharingSamples.priya.copy(
                id = ShareId("0123456789abcded"),
                name = "Riley Chen",
                email = "riley.chen@example.com",
                devices = kotlin.collections.emptyList(),
            ),
        ),
        invites = listOf(
            MacSharingSamples.jordan,
            MacSharingSamples.link,
        ),
    )
    val sink = remember { { _: SharingPageEvent -> } }
    MacSharingPage(state = sample, onEvent = sink)
}

/**
 * Both lists are empty and devicesOnline is false, which gives the page a state with no people, no
 * invites and no devices online.
 */
@Suppress("ktlint:standard:property-naming", "ObjectPropertyName", "ComposableNaming")
internal val lambda_phone_empty_lists: @Composable () -> Unit = {
    val sample = MacSharingSamples.phone(
        persons = kotlin.collections.emptyList(),
        invites = kotlin.collections.emptyList(),
        devicesOnline = false,
    )
    val sink = remember { { _: SharingPageEvent -> } }
    MacSharingPage(state = sample, onEvent = sink)
}

/**
 * A single person with enabled forced to true, again with devicesOnline false.
 */
@Suppress("ktlint:standard:property-naming", "ObjectPropertyName", "ComposableNaming")
internal val lambda_phone_one_enabled_person: @Composable () -> Unit = {
    val sample = MacSharingSamples.phone(
        persons = listOf(
            MacSharingSamples.sam.copy(enabled = true),
        ),
        devicesOnline = false,
    )
    val sink = remember { { _: SharingPageEvent -> } }
    MacSharingPage(state = sample, onEvent = sink)
}

/**
 * The refusal is set on the page state with copy after phone() builds it. The bad-email sample
 * puts its refusal inside InviteForm instead.
 */
@Suppress("ktlint:standard:property-naming", "ObjectPropertyName", "ComposableNaming")
internal val lambda_phone_refused: @Composable () -> Unit = {
    val sample = MacSharingSamples.phone().copy(
        refusal = ShareRefusal.Unknown,
    )
    val sink = remember { { _: SharingPageEvent -> } }
    MacSharingPage(state = sample, onEvent = sink)
}

@Suppress("ktlint:standard:property-naming", "ObjectPropertyName", "ComposableNaming")
internal val lambda_tv: @Composable () -> Unit = {
    val sample = MacSharingSamples.tv()
    val sink = remember { { _: SharingPageEvent -> } }
    MacSharingPage(state = sample, onEvent = sink)
}

/**
 * Each invite pane sample sets inviteVisible to true with copy before rendering MacInvitePane;
 * this one prefills an email and turns viewCallLog off.
 */
@Suppress("ktlint:standard:property-naming", "ObjectPropertyName", "ComposableNaming")
internal val lambda_phone_invite_pane_jordan: @Composable () -> Unit = {
    val sample = MacSharingSamples.phone(
        invite = InviteForm(
            email = "jordan.lee@example.com",
            perms = PhonePerms(
                viewCallLog = false,
            ),
        ),
    ).copy(inviteVisible = true)
    val sink = remember { { _: SharingPageEvent -> } }
    MacInvitePane(state = sample, onEvent = sink)
}

@Suppress("ktlint:standard:property-naming", "ObjectPropertyName", "ComposableNaming")
internal val lambda_phone_invite_pane: @Composable () -> Unit = {
    val sample = MacSharingSamples.phone().copy(inviteVisible = true)
    val sink = remember { { _: SharingPageEvent -> } }
    MacInvitePane(state = sample, onEvent = sink)
}

/**
 * lambda_tv_perms is declared further down, but this lambda reads it only when it runs during
 * composition. By then every top-level val in the file has been initialised, so the forward
 * reference is never null.
 */
@Suppress("ktlint:standard:property-naming", "ObjectPropertyName", "ComposableNaming")
internal val lambda_page_frame: @Composable () -> Unit = {
    PageFrame(lambda_tv_perms)
}

/**
 * Pairs an email with no domain with ShareRefusal.BadEmail inside the form itself.
 */
@Suppress("ktlint:standard:property-naming", "ObjectPropertyName", "ComposableNaming")
internal val lambda_phone_invite_pane_bad_email: @Composable () -> Unit = {
    val sample = MacSharingSamples.phone(
        invite = InviteForm(
            email = "jordan",
            refusal = ShareRefusal.BadEmail,
        ),
    ).copy(inviteVisible = true)
    val sink = remember { { _: SharingPageEvent -> } }
    MacInvitePane(state = sample, onEvent = sink)
}

/**
 * Same email as the Jordan pane, but with valid set to true and the default perms.
 */
@Suppress("ktlint:standard:property-naming", "ObjectPropertyName", "ComposableNaming")
internal val lambda_phone_invite_pane_valid: @Composable () -> Unit = {
    val sample = MacSharingSamples.phone(
        invite = InviteForm(
            email = "jordan.lee@example.com",
            valid = true,
        ),
    ).copy(inviteVisible = true)
    val sink = remember { { _: SharingPageEvent -> } }
    MacInvitePane(state = sample, onEvent = sink)
}

/**
 * TV sample with only selectedUsers overridden; lambda_page_frame renders this lambda inside
 * PageFrame.
 */
@Suppress("ktlint:standard:property-naming", "ObjectPropertyName", "ComposableNaming")
internal val lambda_tv_perms: @Composable () -> Unit = {
    val sample = MacSharingSamples.tv(
        perms = TvPerms(
            selectedUsers = true,
        ),
    )
    val sink = remember { { _: SharingPageEvent -> } }
    MacSharingPage(state = sample, onEvent = sink)
}

/**
 * The invite form and its visibility are set in a single copy call, and TvPerms() supplies the
 * default TV permissions.
 */
@Suppress("ktlint:standard:property-naming", "ObjectPropertyName", "ComposableNaming")
internal val lambda_tv_invite_pane: @Composable () -> Unit = {
    val sample = MacSharingSamples.tv().copy(
        invite = InviteForm(
            email = "jordan.lee@example.com",
            perms = TvPerms(),
        ),
        inviteVisible = true,
    )
    val sink = remember { { _: SharingPageEvent -> } }
    MacInvitePane(state = sample, onEvent = sink)
}

/**
 * Passes the TV invite pane lambda itself rather than its result, so SharingFrame decides where
 * and when it is composed.
 */
@Suppress("ktlint:standard:property-naming", "ObjectPropertyName", "ComposableNaming")
internal val lambda_sharing_frame: @Composable () -> Unit = {
    SharingFrame(lambda_tv_invite_pane)
}
