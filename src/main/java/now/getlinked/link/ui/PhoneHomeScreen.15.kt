/*
 * Builds design-time previews of the phone home screen, each handing PhoneHomePreview a variant of
 * previewHome. Most variants copy previewHome with a PhoneLinkStatus.Searching status that sets a
 * few fields, such as away, idle, connecting, connectFailed, macSeen and macOnline, and leaves the
 * rest at their defaults. The remaining variants keep previewHome unchanged and wrap it in
 * CompositionLocalProvider instead. That overrides values the screen reads from composition
 * locals: the pending-button preview state, or the entitlement together with the store opener. The
 * previews share no state and can render in any order.
 */
package now.getlinked.link.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import now.getlinked.designsystem.components.LocalPendingPreview
import now.getlinked.designsystem.components.PendingPreview
import now.getlinked.link.domain.MacAway
import now.getlinked.presence.domain.Presence
import now.getlinked.presence.domain.Seen
import now.getlinked.store.domain.Entitlement
import now.getlinked.store.ui.LocalEntitlement
import now.getlinked.store.ui.LocalOpenStore
import now.getlinked.store.ui.StoreRequest
import org.jetbrains.compose.ui.tooling.preview.Preview

// Mac online and awake.
@Preview
@Composable
private fun PhoneHomeMacOnlinePreview() =
    PhoneHomePreview(
        previewHome.copy(
            status = PhoneLinkStatus.Searching(
                macOwner = "Alex's MacBook Pro",
                macSeen = Seen(Presence.Awake, 1_762_041_420_000L),
            ),
        ),
    )

// Mac asleep, last seen earlier.
@Preview
@Composable
private fun PhoneHomeMacLastSeenPreview() =
    PhoneHomePreview(
        previewHome.copy(
            status = PhoneLinkStatus.Searching(
                macOwner = "Alex's MacBook Pro",
                away = MacAway.Asleep,
                macSeen = Seen(Presence.Asleep, 1_762_040_100_000L),
            ),
        ),
    )

// Mac idle while still reported online.
@Preview
@Composable
private fun PhoneHomeMacOnACablePreview() =
    PhoneHomePreview(
        previewHome.copy(
            status = PhoneLinkStatus.Searching(
                macOwner = "Alex's MacBook Pro",
                idle = true,
                macSeen = Seen(Presence.Awake, 1_762_041_540_000L),
                macOnline = true,
            ),
        ),
    )

// Connect in flight while away from home.
@Preview
@Composable
private fun PhoneHomeConnectingPreview() =
    PhoneHomePreview(
        previewHome.copy(
            status = PhoneLinkStatus.Searching(
                macOwner = "Alex's MacBook Pro",
                connecting = true,
                away = MacAway.AwayFromHome,
            ),
        ),
    )

// Pressed state of the pending button.
@Preview
@Composable
private fun PhoneHomeConnectPressedPreview() {
    // Only the composition local differs here, since previewHome passes through unmodified, so any
    // change in rendering comes from the PendingPreview value read inside this subtree.
    CompositionLocalProvider(LocalPendingPreview provides PendingPreview(pressed = true)) {
        PhoneHomePreview(previewHome)
    }
}

// Timed-out state of the pending button.
@Preview
@Composable
private fun PhoneHomeConnectTimedOutPreview() {
    // Only timedOut is set and pressed keeps its default, so this preview and the pressed one each
    // isolate a single PendingPreview flag.
    CompositionLocalProvider(LocalPendingPreview provides PendingPreview(timedOut = true)) {
        PhoneHomePreview(previewHome)
    }
}

// Connect attempt failed while away from home.
@Preview
@Composable
private fun PhoneHomeConnectFailedPreview() =
    PhoneHomePreview(
        previewHome.copy(
            status = PhoneLinkStatus.Searching(
                macOwner = "Alex's MacBook Pro",
                away = MacAway.AwayFromHome,
                connectFailed = true,
            ),
        ),
    )

// Free plan, with the store opener stubbed out.
@Preview
@Composable
private fun PhoneHomeAwayNotOnPlanPreview() {
    // Both locals are provided in one call, so everything below sees the free entitlement and an
    // opener lambda that ignores whatever StoreRequest it is given.
    CompositionLocalProvider(
        LocalEntitlement provides Entitlement.free,
        LocalOpenStore provides { _: StoreRequest -> },
    ) {
        // The status pairs AwayFromHome with no connecting or connectFailed flag, so the free
        // entitlement is the only other variable in this preview.
        PhoneHomePreview(
            previewHome.copy(
                status = PhoneLinkStatus.Searching(
                    macOwner = "Alex's MacBook Pro",
                    away = MacAway.AwayFromHome,
                ),
            ),
        )
    }
}

// Free plan, with the store opener stubbed out.
@Preview
@Composable
private fun PhoneHomeAwayFreePreview() {
    // The provided locals and the Searching status here match the previous preview exactly, so
    // both render from the same inputs.
    CompositionLocalProvider(
        LocalEntitlement provides Entitlement.free,
        LocalOpenStore provides { _: StoreRequest -> },
    ) {
        PhoneHomePreview(
            previewHome.copy(
                status = PhoneLinkStatus.Searching(
                    macOwner = "Alex's MacBook Pro",
                    away = MacAway.AwayFromHome,
                ),
            ),
        )
    }
}

// Free plan, with the store opener stubbed out.
@Preview
@Composable
private fun PhoneHomeAwayFreeUnreachablePreview() {
    // The locals repeat the two free-plan previews above: Entitlement.free and an opener that
    // drops its request.
    CompositionLocalProvider(
        LocalEntitlement provides Entitlement.free,
        LocalOpenStore provides { _: StoreRequest -> },
    ) {
        // Like the two previews before it, this status omits macSeen and macOnline, so they keep
        // their Searching defaults.
        PhoneHomePreview(
            previewHome.copy(
                status = PhoneLinkStatus.Searching(
                    macOwner = "Alex's MacBook Pro",
                    away = MacAway.AwayFromHome,
                ),
            ),
        )
    }
}
