/*
 * Renders the settings screen by routing one DeviceSettingsUiState, plus optional sub-states for
 * texts, features, feature cards, message history and account, into SettingsScaffold's header,
 * sidebar, actions and body slots. The current section decides two things together: whether the
 * scaffold gets a title and whether it gets the refresh hook. Each optional handler defaults to a
 * top-level handle function rather than null. A remembered deleting flag is handed to the body and
 * read by DeleteAccountHost, so both see the same value.
 */
package now.getlinked.settings.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import now.getlinked.account.ui.AccountEvent
import now.getlinked.account.ui.AccountUiState
import now.getlinked.account.ui.DeleteAccountHost
import now.getlinked.designsystem.components.Refresh
import now.getlinked.features.ui.FeatureCardsEvent
import now.getlinked.features.ui.FeatureCardsUiState
import now.getlinked.features.ui.FeaturesEvent
import now.getlinked.features.ui.FeaturesUiState
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.sharing_tv_title
import org.jetbrains.compose.resources.stringResource

// Entry composable of the settings screen: lays out the settings scaffold with its section
// content and, when an account is present, the delete-account dialog.
@Composable
fun SettingsScreen(
    state: DeviceSettingsUiState,
    onEvent: (DeviceSettingsEvent) -> Unit,
    modifier: Modifier = Modifier,
    messageHistory: MessageHistoryUiState? = null,
    onMessageHistory: ((MessageHistoryEvent) -> Unit)? = { event ->
        handleMessageHistoryEvent(event)
    },
    account: AccountUiState? = null,
    onAccountEvent: ((AccountEvent) -> Unit)? = { event ->
        handleAccountEvent(event)
    },
    features: FeaturesUiState? = null,
    onFeaturesEvent: ((FeaturesEvent) -> Unit)? = { event -> handleFeaturesEvent(event) },
    featureCards: FeatureCardsUiState? = null,
    onFeatureCards: ((FeatureCardsEvent) -> Unit)? = { event ->
        handleFeatureCardsEvent(event)
    },
    refresh: Refresh? = null,
    texts: TextsUiState? = null,
    onTexts: ((TextsEvent) -> Unit)? = { event -> handleTextsEvent(event) },
) {
    val sections = state.sections
    // Survives recomposition and starts false; only the dialog's onDismiss below resets it, and
    // the body gets the same holder, so its writes reach the dialog.
    val deleting = remember { mutableStateOf(false) }

    // Sharing uses the dedicated sharing_tv_title resource, and every other section uses its own
    // label resource; it is resolved on every composition even when the scaffold is given no
    // title.
    val sectionTitle =
        stringResource(
            if (state.section ==
                DeviceSettingsSection.Sharing
            ) {
                Res.string.sharing_tv_title
            } else {
                state.section.label
            }
        )
    SettingsScaffold(
        modifier = modifier,
        sectionTitle =
            sectionTitle.takeUnless {
                // The title becomes null on overview sections and on Features, e.g. Sharing with
                // onOverview false keeps sharing_tv_title.
                state.section.onOverview ||
                    state.section == DeviceSettingsSection.Features
            },
        header = {
            settingsColumnContent(
                sections = sections,
                onEvent = onEvent,
                state = state,
                columnScope = this,
            )
        },
        sidebar = {
            settingsRowContent(
                sections = sections,
                onEvent = onEvent,
                state = state,
                rowScope = this,
            )
        },
        actions = {
            settingsActionsContent(
                onEvent
            )
        },
        onRefresh =
            refresh.takeIf {
                // Same condition as the title, so refresh is offered exactly where the title is
                // hidden; elsewhere it is null even when a Refresh is supplied, and editing one
                // condition alone splits the two.
                state.section.onOverview ||
                    state.section == DeviceSettingsSection.Features
            },
    ) {
        // The labeled this passes the scaffold's column receiver on as columnScope.
        settingsBodyContent(
            state = state,
            texts = texts,
            features = features,
            messageHistory = messageHistory,
            onMessageHistory = onMessageHistory,
            onEvent = onEvent,
            onTexts = onTexts,
            onFeaturesEvent = onFeaturesEvent,
            featureCards = featureCards,
            onFeatureCards = onFeatureCards,
            account = account,
            onAccountEvent = onAccountEvent,
            deleting = deleting,
            columnScope = this@SettingsScaffold,
        )
    }
    // The dialog host is composed only when an account state exists, and reading deleting.value
    // here recomposes it whenever the flag changes.
    account?.let {
        // Remembering onDismiss keeps one lambda instance across recompositions instead of
        // allocating a new one each time.
        DeleteAccountHost(
            it,
            isDeleting = deleting.value,
            onDeleteAccount = onAccountEvent,
            onDismiss = remember { { deleting.value = false } },
        )
    }
}
