/*
 * The phone's settings pages as the root shows them: the Settings tab (the account and the
 * settings categories), the page of one category, and the Developer page, each on the presenters
 * PhoneApp builds.
 */
package now.getlinked.phone

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import now.getlinked.flags.ui.DeveloperPage
import now.getlinked.settings.ui.PhoneSettingsPage
import now.getlinked.settings.ui.DeviceSettingsSection
import now.getlinked.settings.ui.PhoneSettingsSectionPage

/**
 * The Settings tab: the account (its row opens the account sheet) above the settings categories; a
 * category opens its page, Sharing the sharing hub, Cameras the cameras page; the Developer row
 * shows on an admin device.
 */
@Composable
internal fun SettingsTab(app: PhoneApp) {
    val account by app.accountSheet.state.collectAsState()
    val developer by app.developer.admin.collectAsState()
    PhoneSettingsPage(
        onEvent = app.deviceSettings::onEvent,
        account = account,
        onAccountEvent = app.accountSheet::onEvent,
        onPlan = app.navigator::showPlan,
        onSharing = app.navigator::showSharingHub,
        onCameras = app.navigator::showCameras,
        developer = developer,
        onDeveloper = app.navigator::showDeveloper,
        onManageDevices = app::showAccountDevices,
    )
}

/**
 * The page of the settings category last opened, with the ring card, the texts, the features and
 * the link permission cards; the Features page's Edit shows its picks as cards, and hides them again.
 */
@Composable
internal fun SettingsSectionPage(app: PhoneApp) {
    val state by app.deviceSettings.state.collectAsState()
    val ring by app.ring.state.collectAsState()
    val texts by app.texts.state.collectAsState()
    val links by app.linkSettings.settings.collectAsState()
    val permissions by app.permissionCards.section.collectAsState()
    val features by app.features.state.collectAsState()
    val history by app.messageHistory.state.collectAsState()
    // The features page reads this phone's grants again each time a page opens, the message history its counts.
    androidx.compose.runtime.LaunchedEffect(state.section) {
        app.features.refresh()
        app.messageHistory.refresh()
    }
    var editing by androidx.compose.runtime.saveable.rememberSaveable(state.section) { androidx.compose.runtime.mutableStateOf(false) }
    val cards = if (editing) app.featureCards.state.collectAsState().value else null
    PhoneSettingsSectionPage(
        state = state,
        onEvent = app.deviceSettings::onEvent,
        onBack = app.navigator::back,
        messageHistory = history,
        onMessageHistory = app.messageHistory::onEvent,
        ring = ring,
        onRing = app.ring::onEvent,
        linkPermissions = permissions,
        onLinkPermission = app.permissionCards::on,
        texts = texts,
        onTexts = app.texts::onEvent,
        features = features,
        onFeaturesEvent = app.features::onEvent,
        callsOn = links.callsOnMac,
        onCallsChanged = { on -> app.linkSettings.update { it.copy(callsOnMac = on) } },
        featureCards = cards,
        onFeatureCards = app.featureCards::onEvent,
        onEdit = { editing = !editing }.takeIf { state.section == DeviceSettingsSection.Features },
    )
}

/** The Developer page: the flags and their overrides, shown only to an admin device. */
@Composable
internal fun DeveloperSettingsPage(app: PhoneApp) {
    val state by app.developer.state.collectAsState()
    DeveloperPage(state, app.developer::onEvent, app.navigator::back)
}
