package now.getlinked.onboarding.ui

import now.getlinked.account.ui.AccountDeviceRow
import now.getlinked.account.ui.AccountUiState
import now.getlinked.features.ui.FeatureCardsUiState
import now.getlinked.link.domain.MacAway

/** Where we are in the common Account/name/setup journey. */
sealed interface DeviceOnboardingStep {
    /** Signing in to the account. */
    data class Account(val account: AccountUiState) : DeviceOnboardingStep

    /** Naming this device. */
    data class NameDevice(
        val name: String,
        val ownName: String,
        val overLimit: Boolean = false,
        /** Whether a Mac is part of the journey. */
        val withMac: Boolean = true,
    ) : DeviceOnboardingStep

    /** No Mac around yet. */
    data class WithoutMac(
        /** This account's other devices. */
        val devices: List<AccountDeviceRow> = emptyList(),
        val useRelay: Boolean = false,
        val shared: Boolean = false,
    ) : DeviceOnboardingStep

    /** Setting up the features, card by card. */
    data class Setup(val cards: FeatureCardsUiState) : DeviceOnboardingStep

    /** Extending with the named Mac begins. */
    data class ExtendingStarts(val macName: String) : DeviceOnboardingStep

    /** Asking for notification access. */
    data object NotificationAccess : DeviceOnboardingStep

    /** Pointing the user at restricted settings. */
    data object RestrictedSettings : DeviceOnboardingStep

    /** The journey is done. */
    data class AllSet(
        val macName: String,
        val notificationsOn: Boolean = true,
    ) : DeviceOnboardingStep

    /** The Mac went quiet and the phone is catching up. */
    data class Reconnecting(
        val macName: String,
        /** 0..1 progress; null = indeterminate. */
        val progress: Float? = 0f,
        /** Why the Mac is away, if it is. */
        val away: MacAway? = null,
        val unreachable: Boolean = false,
    ) : DeviceOnboardingStep
}
