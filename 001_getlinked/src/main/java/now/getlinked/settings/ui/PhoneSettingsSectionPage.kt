/*
 * Renders one phone settings page for a device-settings section, titled by the broader phone
 * category that the section falls under. The section maps to a category, and the category maps to
 * a string resource that serves both as the scaffold title and as the first argument to
 * DeviceSettingsSectionBody. The page picks a plain scrolling column or a pull-to-refresh
 * container depending on whether a Refresh is supplied. Both branches forward the same states and
 * callbacks to the body unchanged.
 */
package now.getlinked.settings.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.PageScaffold
import now.getlinked.designsystem.components.Refresh
import now.getlinked.designsystem.components.Refreshable
import now.getlinked.features.ui.FeatureCardsEvent
import now.getlinked.features.ui.FeatureCardsUiState
import now.getlinked.features.ui.FeaturesEvent
import now.getlinked.features.ui.FeaturesUiState
import now.getlinked.find.ui.RingThisDeviceEvent
import now.getlinked.find.ui.RingThisDeviceUiState
import now.getlinked.onboarding.ui.LinkPermissionCardEvent
import now.getlinked.onboarding.ui.LinkPermissionCardUiState
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.phone_calls_texts
import now.getlinked.ui.resources.settings_connection
import now.getlinked.ui.resources.settings_features
import now.getlinked.ui.resources.settings_section_appearance
import now.getlinked.ui.resources.settings_section_notifications
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource

/** Groups device settings sections into the phone's categories: Display merges into Appearance; Link/Touch/Clipboard/Sharing merge into Connection. */
val DeviceSettingsSection.phoneCategory: PhoneSettingsCategory
  get() = when (this) {
    // The when has no else branch, so a new DeviceSettingsSection value will not compile until it
    // is mapped here.
    DeviceSettingsSection.Display,
    DeviceSettingsSection.Appearance,
    -> PhoneSettingsCategory.Appearance
    DeviceSettingsSection.Link,
    DeviceSettingsSection.TouchInput,
    DeviceSettingsSection.Clipboard,
    DeviceSettingsSection.Sharing,
    -> PhoneSettingsCategory.Connection
    DeviceSettingsSection.Notifications -> PhoneSettingsCategory.Notifications
    DeviceSettingsSection.Texts -> PhoneSettingsCategory.CallsAndTexts
    DeviceSettingsSection.Features -> PhoneSettingsCategory.Features
  }

/**
 * Every optional state defaults to null or an empty list, every callback defaults to a no-op, and
 * callsOn defaults to true, so callers pass only the parts their section uses.
 */
@Composable
fun PhoneSettingsSectionPage(
  state: DeviceSettingsUiState,
  onEvent: (DeviceSettingsEvent) -> Unit,
  onBack: () -> Unit,
  modifier: Modifier = Modifier,
  messageHistory: MessageHistoryUiState? = null,
  onMessageHistory: (MessageHistoryEvent) -> Unit = {},
  features: FeaturesUiState? = null,
  onFeaturesEvent: (FeaturesEvent) -> Unit = {},
  featureCards: FeatureCardsUiState? = null,
  onFeatureCards: (FeatureCardsEvent) -> Unit = {},
  ring: RingThisDeviceUiState? = null,
  onRing: (RingThisDeviceEvent) -> Unit = {},
  linkPermissions: List<LinkPermissionCardUiState> = emptyList(),
  onLinkPermission: (LinkPermissionCardEvent) -> Unit = {},
  texts: TextsUiState? = null,
  onTexts: (TextsEvent) -> Unit = {},
  callsOn: Boolean = true,
  onCallsChanged: (Boolean) -> Unit = {},
  refresh: Refresh? = null,
) {
  val spacing = LinkTheme.spacing
  // For example, a state whose section is Clipboard yields Connection, so the page is titled with
  // settings_connection.
  val category = state.section.phoneCategory
  PageScaffold(stringResource(category.title), onBack, modifier) { paddingValues ->
    // Uses the pull-to-refresh body when a refresh driver is supplied, else a plain scrolling column.
    if (refresh == null) {
      // The scaffold padding comes before verticalScroll and stays fixed, while the inner md/sm
      // padding comes after it, so that padding scrolls with the content.
      Column(
        modifier = Modifier.fillMaxSize().padding(paddingValues).verticalScroll(rememberScrollState())
          .padding(horizontal = spacing.md, vertical = spacing.sm),
      ) {
        // The arguments are positional and follow the body's parameter order, which differs from
        // this function's order (texts and calls come before features), so edit both calls
        // together.
        DeviceSettingsSectionBody(
          category.title, state, onEvent, messageHistory, onMessageHistory, texts, onTexts,
          callsOn, onCallsChanged, features, onFeaturesEvent, ring, onRing, featureCards, onFeatureCards,
          linkPermissions, onLinkPermission,
        )
      }
    } else {
      // Here the inner spacing is passed as contentPadding, and items get spacedBy(md) gaps, which
      // the Column branch does not set.
      Refreshable(
        refresh = refresh,
        modifier = Modifier.fillMaxSize().padding(paddingValues),
        contentPadding = PaddingValues(horizontal = spacing.md, vertical = spacing.sm),
        verticalArrangement = Arrangement.spacedBy(spacing.md),
      ) {
        DeviceSettingsSectionBody(
          category.title, state, onEvent, messageHistory, onMessageHistory, texts, onTexts,
          callsOn, onCallsChanged, features, onFeaturesEvent, ring, onRing, featureCards, onFeatureCards,
          linkPermissions, onLinkPermission,
        )
      }
    }
  }
}

/**
 * Like phoneCategory, this mapping is exhaustive with no else branch, so every category must have
 * a title resource.
 */
private val PhoneSettingsCategory.title: StringResource
  get() = when (this) {
    PhoneSettingsCategory.Appearance -> Res.string.settings_section_appearance
    PhoneSettingsCategory.Connection -> Res.string.settings_connection
    PhoneSettingsCategory.Notifications -> Res.string.settings_section_notifications
    PhoneSettingsCategory.CallsAndTexts -> Res.string.phone_calls_texts
    PhoneSettingsCategory.Features -> Res.string.settings_features
  }
