/*
 * The callbacks of the phone's first-run pages, one per thing a page can ask for: the account's
 * sign-in buttons, naming this device, the notification steps, setting up the features, finishing,
 * cancelling a reconnect, the feature cards, getting a Mac and the relay switch.
 * DeviceOnboardingPresenter hands its own in this order; previews take the do-nothing defaults.
 */
package now.getlinked.onboarding.ui

import now.getlinked.account.ui.AccountEvent
import now.getlinked.features.ui.FeatureCardsEvent

/** What the first-run pages can ask for. */
class DeviceOnboardingActions(
    val onAccount: (AccountEvent) -> Unit = {},
    val onNameChange: (String) -> Unit = {},
    val onNameDone: () -> Unit = {},
    val onTurnOnNotifications: () -> Unit = {},
    val onSkipNotifications: () -> Unit = {},
    val onOpenAppInfo: () -> Unit = {},
    val onSetup: () -> Unit = {},
    val onDone: () -> Unit = {},
    val onCancelReconnecting: () -> Unit = {},
    val onFeatureCards: (FeatureCardsEvent) -> Unit = {},
    /** Shows where to get the Mac app; null where this device cannot. */
    val onGetMac: (() -> Unit)? = null,
    val onUseRelay: (Boolean) -> Unit = {},
)
