/*
 * Renders one phone settings section, chosen by the category in the device settings state, inside
 * a scaffold whose top bar shows the category title and a back chip. The body is a top-centred,
 * width-capped column that scrolls vertically, and a switch on the category picks which page
 * composable fills it. Appearance and Connection need only the shared state and event callback.
 * The other sections also take their own optional state and callback pairs, which are passed
 * through unchanged. Those optional inputs default to null, empty or no-op, so a caller supplies
 * only what the shown section uses.
 */
package now.getlinked.settings.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkSpacing
import now.getlinked.designsystem.components.Refresh
import now.getlinked.designsystem.components.Refreshable
import now.getlinked.features.ui.FeatureCardsUiState
import now.getlinked.features.ui.FeaturesPage
import now.getlinked.features.ui.FeaturesUiState
import now.getlinked.find.ui.RingThisDeviceUiState

/**
 * The opt-in is needed because TopAppBar is experimental Material 3 API. Of the device settings
 * state, only its category shapes this layout; the state is otherwise forwarded to pages.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
public fun PhoneSettingsSectionPage(
    state: DeviceSettingsUiState,
    onEvent: (DeviceSettingsEvent) -> Unit,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    messageHistory: MessageHistoryUiState? = null,
    onMessageHistory: (Any) -> Unit = {},
    features: FeaturesUiState? = null,
    onFeaturesEvent: (FeaturesEvent) -> Unit = {},
    featureCards: FeatureCardsUiState? = null,
    onFeatureCards: (FeatureCardsEvent) -> Unit = {},
    ring: RingThisDeviceUiState? = null,
    onRing: (Any) -> Unit = {},
    linkPermissions: List<LinkPermissionsUiState> = emptyList(),
    onLinkPermission: (Any) -> Unit = {},
    texts: TextsUiState? = null,
    onTexts: (TextsEvent) -> Unit = {},
    callsOn: Boolean = false,
    onCallsChanged: (Boolean) -> Unit = {},
    refresh: Refresh? = null,
) {
    // Read once: the category drives the title, the page test tag, refresh gating and the page
    // choice.
    val category = state.category
    val spacing = LinkSpacing.default
    // The screen-level test tag is fixed, while the inner column's tag varies per category, so
    // tests can find both the screen and the section.
    Scaffold(
        modifier = modifier.testTag("e2e:settings.section.screen.phone"),
        topBar = {
            TopAppBar(
                title = { Text(stringResource(category.title)) },
                navigationIcon = { Box(modifier = Modifier.padding(LinkSpacing.default.s1)) { BackChip(onBack) } },
            )
        },
    ) { padding ->
        // Pull-to-refresh is only offered on the Connection and Features pages.
        Refreshable(
            if (category == PhoneSettingsCategory.Connection || category == PhoneSettingsCategory.Features) refresh else null,
            Modifier.fillMaxSize().padding(padding),
        ) {
            // Filling the whole area and aligning to the top centre keeps the width-capped column
            // horizontally centred on screens wider than the cap.
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.TopCenter,
            ) {
                // The width cap comes before fillMaxSize, so the fill is clamped to
                // LinkSizes.phonePageMax. The tag lowercases the enum name, so CallsAndTexts
                // becomes "e2e:settings.page.callsandtexts". Padding applied after verticalScroll
                // sits inside the scrolled content, so it scrolls away with the rows.
                Column(
                    modifier = Modifier
                        .widthIn(max = LinkSizes.phonePageMax)
                        .fillMaxSize()
                        .testTag("e2e:settings.page.${category.name.lowercase()}")
                        .verticalScroll(rememberScrollState())
                        .padding(spacing.s4),
                    verticalArrangement = Arrangement.spacedBy(spacing.s5),
                    horizontalAlignment = Alignment.Start,
                ) {
                    // Each category maps to exactly one page, so adding a category means adding a
                    // branch here.
                    when (category) {
                        PhoneSettingsCategory.Appearance -> AppearancePage(
                            state,
                            onEvent,
                        )
                        PhoneSettingsCategory.Connection -> ConnectionPage(
                            state,
                            onEvent,
                        )
                        // Message history state may be null, and it is handed to the page as is.
                        PhoneSettingsCategory.Notifications -> NotificationsPage(
                            state,
                            onEvent,
                            messageHistory,
                            onMessageHistory,
                        )
                        // This page is not given onEvent; calls on/off travels only through
                        // callsOn and onCallsChanged, and texts through its own state and
                        // callback.
                        PhoneSettingsCategory.CallsAndTexts -> CallsAndTextsPage(
                            state,
                            texts,
                            onTexts,
                            callsOn,
                            onCallsChanged,
                        )
                        PhoneSettingsCategory.Features -> {
                            // With no features state, this branch draws nothing and the column
                            // stays empty, though pull-to-refresh is still offered for this
                            // category.
                            if (features != null) {
                                FeaturesPage(
                                    state = features,
                                    onEvent = onFeaturesEvent,
                                    featureCards = featureCards,
                                    onFeatureCardsEvent = onFeatureCards,
                                    ringThisDeviceUi = ring,
                                    onRingThisDeviceEvent = onRing,
                                    linkPermissions = linkPermissions,
                                    onLinkPermissionsEvent = onLinkPermission,
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
