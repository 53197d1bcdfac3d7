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
import now.getlinked.designsystem.components.RowButton
import now.getlinked.designsystem.resources.Res as DesignRes
import now.getlinked.designsystem.resources.action_edit
import androidx.compose.foundation.layout.RowScope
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
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.graphics.Shape
import now.getlinked.designsystem.components.SegmentRow
import now.getlinked.designsystem.components.SegmentSwitchRow
import now.getlinked.designsystem.components.SegmentedList
import now.getlinked.display.domain.AppTheme
import now.getlinked.features.ui.FeaturesPage
import now.getlinked.find.ui.RingThisDeviceCard
import now.getlinked.notifications.ui.NotificationAccessLine
import now.getlinked.ui.resources.home_clipboard
import now.getlinked.ui.resources.home_clipboard_body
import now.getlinked.ui.resources.mac_row_not_connected
import now.getlinked.ui.resources.mac_rows_title
import now.getlinked.ui.resources.media_on_mac
import now.getlinked.ui.resources.media_on_mac_body
import now.getlinked.ui.resources.notifications_on_mac
import now.getlinked.ui.resources.notifications_on_mac_body
import now.getlinked.ui.resources.permissions_texts
import now.getlinked.ui.resources.permissions_texts_body
import now.getlinked.ui.resources.phone_calls
import now.getlinked.ui.resources.phone_calls_body
import now.getlinked.ui.resources.phone_theme_dark
import now.getlinked.ui.resources.phone_theme_desc
import now.getlinked.ui.resources.phone_theme_light
import now.getlinked.ui.resources.phone_theme_system
import now.getlinked.ui.resources.phone_theme_title
import now.getlinked.ui.resources.presence_connected
import now.getlinked.ui.resources.settings_allow_mirror
import now.getlinked.ui.resources.settings_allow_mirror_off
import now.getlinked.ui.resources.settings_allow_mirror_on
import now.getlinked.ui.resources.settings_always_on_viewer
import now.getlinked.ui.resources.settings_always_on_viewer_body
import now.getlinked.ui.resources.settings_available_after_linking
import now.getlinked.ui.resources.share_setting
import now.getlinked.ui.resources.share_setting_about
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource

/** The phone's settings categories: each Settings row opens one, and each device settings section falls under one. */
enum class PhoneSettingsCategory { Appearance, Connection, Notifications, CallsAndTexts, Features }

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
  /** The bar's Edit, on a page with something to edit; none without it. */
  onEdit: (() -> Unit)? = null,
) {
  val spacing = LinkTheme.spacing
  // For example, a state whose section is Clipboard yields Connection, so the page is titled with
  // settings_connection.
  val category = state.section.phoneCategory
  val edit: (@Composable RowScope.() -> Unit)? = onEdit?.let { { RowButton(stringResource(DesignRes.string.action_edit), it, tag = "edit") } }
  PageScaffold(stringResource(category.title), onBack, modifier, edit) { paddingValues ->
    // Uses the pull-to-refresh body when a refresh driver is supplied, else a plain scrolling column.
    if (refresh == null) {
      // The scaffold padding comes before verticalScroll and stays fixed, while the inner md/sm
      // padding comes after it, so that padding scrolls with the content.
      Column(
        modifier = Modifier.fillMaxSize().padding(paddingValues).verticalScroll(rememberScrollState())
          .padding(horizontal = spacing.s4, vertical = spacing.s2),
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
        contentPadding = PaddingValues(horizontal = spacing.s4, vertical = spacing.s2),
        verticalArrangement = Arrangement.spacedBy(spacing.s4),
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

/**
 * The settings of one phone category, titled [title]: Appearance the theme and viewer, Connection
 * the linked Macs and what the link carries, Notifications what reaches the Mac (and the message
 * history card), Calls & texts the calls switch and the texts the Mac may read, Features the
 * features page with its cards, ring card and link permission cards. A setting with a null value
 * waits for a Mac to be linked.
 */
@Composable
fun DeviceSettingsSectionBody(
  title: StringResource,
  state: DeviceSettingsUiState,
  onEvent: (DeviceSettingsEvent) -> Unit,
  messageHistory: MessageHistoryUiState?,
  onMessageHistory: (MessageHistoryEvent) -> Unit,
  texts: TextsUiState?,
  onTexts: (TextsEvent) -> Unit,
  callsOn: Boolean,
  onCallsChanged: (Boolean) -> Unit,
  features: FeaturesUiState?,
  onFeaturesEvent: (FeaturesEvent) -> Unit,
  ring: RingThisDeviceUiState?,
  onRing: (RingThisDeviceEvent) -> Unit,
  featureCards: FeatureCardsUiState?,
  onFeatureCards: (FeatureCardsEvent) -> Unit,
  linkPermissions: List<LinkPermissionCardUiState>,
  onLinkPermission: (LinkPermissionCardEvent) -> Unit,
) {
  val viewer = state.viewer
  when (state.section.phoneCategory) {
    PhoneSettingsCategory.Appearance -> SegmentedList(modifier = Modifier.testTag("e2e:settings.page"), title = stringResource(title)) {
      item { shape ->
        SegmentRow(shape, stringResource(Res.string.phone_theme_title), subtitle = stringResource(Res.string.phone_theme_desc))
      }
      item { shape ->
        SegmentRow(shape) {
          Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s2)) {
            // A chip sends the viewer settings with only the theme replaced.
            AppTheme.entries.forEach { theme ->
              FilterChip(
                selected = viewer.theme == theme,
                onClick = { onEvent(DeviceSettingsEvent.ViewerChanged(viewer.copy(theme = theme))) },
                label = { Text(stringResource(theme.label)) },
                modifier = Modifier.weight(1f).testTag("e2e:settings.theme.${theme.name}"),
              )
            }
          }
        }
      }
      item { shape ->
        SegmentSwitchRow(
          shape, stringResource(Res.string.settings_always_on_viewer), stringResource(Res.string.settings_always_on_viewer_body),
          checked = viewer.keepScreenOn,
          onCheckedChange = { onEvent(DeviceSettingsEvent.ViewerChanged(viewer.copy(keepScreenOn = it))) },
        )
      }
    }
    PhoneSettingsCategory.Connection -> {
      SegmentedList(title = stringResource(Res.string.mac_rows_title)) {
        // Each linked Mac connects or disconnects from its row.
        state.macs.forEach { mac ->
          item { shape ->
            SegmentRow(
              shape, mac.name, Modifier.testTag("e2e:settings.mac"),
              subtitle = stringResource(if (mac.connected) Res.string.presence_connected else Res.string.mac_row_not_connected),
              onClick = { onEvent(if (mac.connected) DeviceSettingsEvent.DisconnectMac(mac.id.value) else DeviceSettingsEvent.ConnectMac(mac.id.value)) },
            )
          }
        }
      }
      SegmentedList(title = stringResource(title)) {
        item { LinkedOnlySegmentSwitch(it, Res.string.home_clipboard, Res.string.home_clipboard_body, state.syncClipboard) { on -> onEvent(DeviceSettingsEvent.SyncClipboardChanged(on)) } }
        item { LinkedOnlySegmentSwitch(it, Res.string.share_setting, Res.string.share_setting_about, state.receiveShares) { on -> onEvent(DeviceSettingsEvent.ReceiveSharesChanged(on)) } }
        item { shape -> AllowMirrorRow(shape, state.shareScreen) { onEvent(DeviceSettingsEvent.ShareScreenChanged(it)) } }
        // The relay row goes through the Away gate: its PRO badge, and off while Away is lacking.
        item { shape ->
          androidx.compose.material3.Surface(shape = shape, color = LinkTheme.colors.surfaceLow, contentColor = LinkTheme.colors.onSurface) {
            Column(Modifier.padding(horizontal = LinkTheme.spacing.s4, vertical = LinkTheme.spacing.s1)) {
              RelaySwitchRow(state.useRelay, Modifier.padding(top = LinkTheme.spacing.s1)) { onEvent(DeviceSettingsEvent.UseRelayChanged(it)) }
            }
          }
        }
      }
      ConnectionStatsCard(state, onEvent)
    }
    PhoneSettingsCategory.Notifications -> {
      SegmentedList(title = stringResource(title)) {
        item { shape ->
          Column {
            LinkedOnlySegmentSwitch(shape, Res.string.notifications_on_mac, Res.string.notifications_on_mac_body, state.notificationAccess) { onEvent(DeviceSettingsEvent.NotificationsOnMacChanged(it)) }
            // The access line shows while the notifications are on but the phone's access is missing.
            if (state.notificationAccess == true && state.notificationPermissionNeeded) {
              NotificationAccessLine({ onEvent(DeviceSettingsEvent.OpenNotificationAccess) })
            }
          }
        }
        item { shape ->
          Column {
            LinkedOnlySegmentSwitch(shape, Res.string.media_on_mac, Res.string.media_on_mac_body, state.mediaAccess) { onEvent(DeviceSettingsEvent.MediaOnMacChanged(it)) }
            if (state.mediaAccess == true && state.mediaPermissionNeeded) {
              NotificationAccessLine({ onEvent(DeviceSettingsEvent.OpenNotificationAccess) })
            }
          }
        }
      }
      // The history card shows below the list only when its state is given.
      messageHistory?.let { MessageHistoryCard(it, onMessageHistory) }
    }
    PhoneSettingsCategory.CallsAndTexts -> SegmentedList(title = stringResource(title)) {
      item { shape -> SegmentSwitchRow(shape, stringResource(Res.string.phone_calls), stringResource(Res.string.phone_calls_body), checked = callsOn, onCheckedChange = onCallsChanged) }
      // The texts the Mac reads, where this phone has texts.
      if (state.texts) texts?.let { page ->
        item { shape ->
          SegmentSwitchRow(
            shape, stringResource(Res.string.permissions_texts), stringResource(Res.string.permissions_texts_body),
            checked = page.reading, onCheckedChange = { onTexts(TextsEvent.ReadingChanged(it)) },
          )
        }
      }
    }
    PhoneSettingsCategory.Features -> features?.let {
      FeaturesPage(
        it, onFeaturesEvent, ring = ring, onRing = onRing, cards = featureCards, onCards = onFeatureCards,
        linkPermissions = linkPermissions, onLinkPermission = onLinkPermission,
      )
    }
  }
}

/** A switch that needs a linked Mac: a null [checked] shows it off and disabled, with the after-linking text. */
@Composable
private fun LinkedOnlySegmentSwitch(
  shape: Shape,
  title: StringResource,
  body: StringResource,
  checked: Boolean?,
  onCheckedChange: (Boolean) -> Unit,
) {
  SegmentSwitchRow(
    shape = shape,
    title = stringResource(title),
    body = stringResource(if (checked == null) Res.string.settings_available_after_linking else body),
    checked = checked == true,
    onCheckedChange = onCheckedChange,
    enabled = checked != null,
  )
}

/** Whether the Mac may mirror this screen, with the line that says which. */
@Composable
fun AllowMirrorRow(
  shape: Shape,
  checked: Boolean,
  onCheckedChange: (Boolean) -> Unit,
) {
  SegmentSwitchRow(
    shape = shape,
    title = stringResource(Res.string.settings_allow_mirror),
    supportingText = stringResource(
      if (checked) Res.string.settings_allow_mirror_on else Res.string.settings_allow_mirror_off,
    ),
    checked = checked,
    onCheckedChange = onCheckedChange,
    modifier = Modifier.testTag("e2e:settings.allowMirror"),
  )
}

/** Each theme's chip label. */
private val AppTheme.label: StringResource
  get() = when (this) {
    AppTheme.System -> Res.string.phone_theme_system
    AppTheme.Light -> Res.string.phone_theme_light
    AppTheme.Dark -> Res.string.phone_theme_dark
  }
