/*
 * Renders the device settings screen: a top app bar titled after the current section, over a
 * scrolling body whose content is chosen by `state.section`. Every user action is turned into an
 * event and passed up through the matching `on…Event` callback. The only local state is the
 * account deletion dialog flag. Each section whose state is nullable draws nothing while that
 * state is null, leaving just the bar and an empty body.
 */
package now.getlinked.settings.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import now.getlinked.account.ui.AccountEvent
import now.getlinked.account.ui.AccountPage
import now.getlinked.account.ui.AccountUiState
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.SegmentedList
import now.getlinked.designsystem.components.TonalCard
import now.getlinked.devicesharing.ui.SharingPage
import now.getlinked.features.ui.FeatureCardsUiState
import now.getlinked.features.ui.FeaturesPage
import now.getlinked.features.ui.FeaturesUiState

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingsScreen(
    state: DeviceSettingsUiState,
    onEvent: (DeviceSettingsEvent) -> Unit,
    messageHistory: MessageHistoryUiState? = null,
    onBack: () -> Unit = {},
    account: AccountUiState? = null,
    onAccountEvent: (AccountEvent) -> Unit = {},
    texts: TextsUiState? = null,
    onTextsEvent: (TextsEvent) -> Unit = {},
    features: FeaturesUiState? = null,
    onFeaturesEvent: (FeaturesEvent) -> Unit = {},
    featureCards: FeatureCardsUiState? = null,
    onFeatureCardsEvent: (FeatureCardsEvent) -> Unit = {},
    onMessageHistoryEvent: (MessageHistoryEvent) -> Unit = {},
) {
    // The bar title is picked from the same section that selects the body below. Overview and
    // Sharing both resolve to the generic settings title.
    val title = when (state.section) {
        DeviceSettingsSection.Overview -> s(Strings.SettingsTitle)
        DeviceSettingsSection.Notifications -> s(Strings.SettingsNotifications)
        DeviceSettingsSection.Texts -> s(Strings.SettingsTextsTitle)
        DeviceSettingsSection.Clipboard -> s(Strings.SettingsClipboard)
        DeviceSettingsSection.Features -> s(Strings.SettingsFeatures)
        DeviceSettingsSection.Sharing -> s(Strings.SettingsTitle)
        DeviceSettingsSection.TouchInput -> s(Strings.InputTitle)
    }
    // `rememberSaveable` keeps the flag across configuration changes, so an open confirmation
    // dialog is still shown after, for example, a rotation.
    var deleting by rememberSaveable { mutableStateOf(false) }
    // The dialog needs both the flag and account state. If `account` turns null while the flag is
    // true, the dialog disappears and comes back once account state returns.
    if (account != null && deleting) {
        // A `pendingDeleteMessage` replaces the default title. `devicesInfo`, when present, is
        // appended to the body after a blank line, for example "…body\n\nInfo". Confirming sends
        // `ConfirmDeleteAccount` and clears the flag; dismissing only clears it.
        LinkAlertDialog(
            onDismissRequest = { deleting = false },
            title = account.pendingDeleteMessage ?: s(Strings.AccountDeleteConfirm),
            message = s(Strings.AccountDeleteConfirmBody) + if (account.devicesInfo != null) "\n\n${account.devicesInfo}" else "",
            confirmLabel = s(Strings.AccountDelete),
            cancelLabel = s(Strings.Cancel),
            onConfirm = {
                onAccountEvent(AccountEvent.ConfirmDeleteAccount)
                deleting = false
            },
            destructive = true,
        )
    }
    // Status bar padding sits on the outer column, so the app bar starts below the system status
    // bar.
    Column(
        Modifier.fillMaxSize().statusBarsPadding(),
    ) {
        LinkTopAppBar(
            title = title,
            navigationIcon = Icons.Rounded.ArrowBack,
            onNavigationClick = onBack,
        )
        // `weight(1f)` gives the scrolling column all the height left under the app bar, which
        // bounds the scroll viewport. Inset padding is applied before `verticalScroll`, so the
        // keyboard shrinks the viewport instead of adding space inside the scrolled content.
        Column(
            modifier = Modifier
                .weight(1f)
                // Bottom IME inset only, so the soft keyboard doesn't cover focused fields.
                .windowInsetsPadding(WindowInsets.ime.only(WindowInsetsSides.Bottom))
                .verticalScroll(rememberScrollState())
                .padding(horizontal = LinkTheme.spacing.s6, vertical = LinkTheme.spacing.s5),
            verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s5),
        ) {
            // The `when` has an explicit branch for each non-Overview section. The `else` branch
            // is what renders the Overview.
            when (state.section) {
                DeviceSettingsSection.Notifications -> {
                    Column(verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s5)) {
                        TonalCard {
                            NotificationSettingsPanel(state, onEvent)
                        }
                        // The live-updates question appears only when `state.liveUpdates` is
                        // non-null. Its current value is passed as `allowed`, and each answer goes
                        // back as `LiveUpdateQuestionChanged`.
                        state.liveUpdates?.let { allowed ->
                            SegmentedList {
                                LiveUpdateQuestion(
                                    allowed = allowed,
                                    events = LiveUpdateQuestionEvents { onEvent(DeviceSettingsEvent.LiveUpdateQuestionChanged(it)) },
                                )
                            }
                        }
                        // The message history card appears only when its state is supplied. Its
                        // events use a separate callback from the device settings events.
                        if (messageHistory != null) MessageHistoryCard(messageHistory, onMessageHistoryEvent)
                    }
                }
                // Text events go to `onTextsEvent`, not to `onEvent`.
                DeviceSettingsSection.Texts -> texts?.let { TextsPage(it, onTextsEvent) }
                DeviceSettingsSection.Clipboard -> TonalCard {
                    ClipboardSettingsPanel(state, onEvent)
                }
                // Share removal steps are sent to `onEvent` as device settings events. The page
                // gets a share id only for `RemoveShare`.
                DeviceSettingsSection.Sharing -> state.sharing?.let { sharingState ->
                    SharingPage(
                        ui = sharingState,
                        onRemoveShare = { id -> onEvent(DeviceSettingsEvent.RemoveShare(id)) },
                        onConfirmShareRemove = { onEvent(DeviceSettingsEvent.SharingRemoveCancelled) },
                        onExecuteShareRemove = { onEvent(DeviceSettingsEvent.SharingRemoveConfirmed) },
                    )
                }
                // `featureCards` is passed through as it stands, even when null. Only the
                // `features` state decides whether the page renders at all.
                DeviceSettingsSection.Features -> features?.let {
                    FeaturesPage(
                        it,
                        onFeaturesEvent,
                        featureCards = featureCards,
                        onFeatureCardEvent = onFeatureCardsEvent,
                    )
                }
                // The input mode must be non-null for this page to show. The remote keyboard and
                // trackpad speed values are passed as they are, and each change is sent back as
                // its own event.
                DeviceSettingsSection.TouchInput -> state.input?.let { inputMode ->
                    TouchInputPage(
                        mode = inputMode,
                        onInputModeChanged = {
                            onEvent(DeviceSettingsEvent.InputModeChanged(it))
                        },
                        embedded = true,
                        remoteKeyboard = state.remoteKeyboard,
                        onRemoteKeyboardChanged = {
                            onEvent(DeviceSettingsEvent.RemoteKeyboardChanged(it))
                        },
                        trackpadSpeed = state.trackpadSpeed,
                        onTrackpadSpeedChanged = { onEvent(DeviceSettingsEvent.TrackpadSpeedChanged(it)) },
                    )
                }
                else -> {
                    // The account page, when present, sits above the overview content within the
                    // same spacing.
                    Column(verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s5)) {
                        // The delete action sends `DeleteAccount` and also sets the flag that
                        // opens the confirmation dialog above.
                        if (account != null) AccountPage(
                            account,
                            onAccountEvent,
                            onDeleteAccount = {
                                onAccountEvent(AccountEvent.DeleteAccount)
                                deleting = true
                            },
                        )
                        OverviewPage(state, onEvent)
                    }
                }
            }
        }
    }
}
