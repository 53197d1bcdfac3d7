/*
 * Lays out the phone Settings tab as a list pane beside a detail pane and previews it on a range
 * of phone, foldable and iPad screen shapes. PhoneSettingsPanes settles which item to show from
 * the caller's choice and the sharing and developer flags. It feeds the list to PhoneSettingsPage
 * and hands the settled item to the caller's detail slot. The previews wrap it in the app shell
 * with plan and host-feature locals provided, and use PreviewDetail as the detail slot to turn
 * each item into a page with sample state. Their choice callbacks do nothing, so the item shown is
 * fixed by the argument each preview passes.
 */
package now.getlinked.settings.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import now.getlinked.about.ui.AboutAction
import now.getlinked.about.ui.AboutHost
import now.getlinked.about.ui.AboutScreen
import now.getlinked.about.ui.AboutUiState
import now.getlinked.account.ui.AccountEvent
import now.getlinked.account.ui.AccountUiState
import now.getlinked.designsystem.components.ListDetailScaffold
import now.getlinked.designsystem.components.PreviewOnScreen
import now.getlinked.designsystem.components.PreviewScreen
import now.getlinked.devicesharing.ui.SharingHubPage
import now.getlinked.devicesharing.ui.sampleHub
import now.getlinked.flags.ui.DeveloperPage
import now.getlinked.flags.ui.sampleDeveloperState
import now.getlinked.link.ui.HostFeatures
import now.getlinked.link.ui.LocalHostFeatures
import now.getlinked.link.ui.PhoneAppShell
import now.getlinked.link.ui.PhoneTab
import now.getlinked.link.ui.IosHostPreview
import now.getlinked.store.ui.LocalPlan
import now.getlinked.store.ui.PlanUiState
import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * The phone Settings tab as a list pane and a detail pane.
 *
 * The list pane is [PhoneSettingsPage]; the detail pane shows [detail] for the selected item, which falls back to
 * [PhoneSettingsItem.Appearance] when nothing has been chosen. [onChoose] receives the item and whether both
 * panes are shown; [onTwoPaneChanged] is handed on to the scaffold.
 */
@Composable
fun PhoneSettingsPanes(
    chosen: PhoneSettingsItem?,
    onChoose: (PhoneSettingsItem, Boolean) -> Unit,
    onEvent: (DeviceSettingsEvent) -> Unit,
    account: AccountUiState,
    onAccountEvent: (AccountEvent) -> Unit,
    detail: @Composable (PhoneSettingsItem) -> Unit,
    modifier: Modifier = Modifier,
    onPlan: (() -> Unit)? = {},
    sharing: Boolean = true,
    onCameras: (() -> Unit)? = null,
    onTwoPaneChanged: ((Boolean) -> Unit)? = null,
    developer: Boolean = false,
) {
    // An item this device does not show, or no item at all, resolves to Appearance.
    val selected = chosen?.takeUnless {
        (!sharing && it == PhoneSettingsItem.Sharing) ||
            (!developer && it == PhoneSettingsItem.Developer)
    } ?: PhoneSettingsItem.Appearance
    // The scaffold supplies twoPane to the list lambda, so every onChoose call reports the layout
    // current at that click; tapping Notifications while both panes are shown calls
    // onChoose(Notifications, true).
    ListDetailScaffold(
        showDetail = chosen != null,
        list = { twoPane ->
            PhoneSettingsPage(
                onEvent = onEvent,
                account = account,
                onAccountEvent = onAccountEvent,
                onPlan = onPlan ?: {},
                onSharing = if (sharing) {
                    { onChoose(PhoneSettingsItem.Sharing, twoPane) }
                } else {
                    // With sharing off the list gets no Sharing handler, which matches the
                    // resolution above that turns a chosen Sharing into Appearance, so the detail
                    // pane cannot show Sharing either.
                    null
                },
                onCameras = onCameras,
                // Highlighted only while both panes are shown.
                selected = if (twoPane) selected else null,
                onItem = { onChoose(it, twoPane) },
                developer = developer,
                onDeveloper = { onChoose(PhoneSettingsItem.Developer, twoPane) },
            )
        },
        detail = { detail(selected) },
        modifier = modifier,
        onTwoPaneChanged = onTwoPaneChanged,
    )
}

/** The destination a [PhoneSettingsItem] opens, rendered in the detail pane. */
@Composable
private fun PreviewDetail(item: PhoneSettingsItem) {
    // Developer, About and Sharing each have their own page; every other item must carry a
    // non-null section, because the else branch reads it with !! and would throw otherwise.
    when (item) {
        // The developer state and the login and event handlers are inert samples, so this page
        // only renders.
        PhoneSettingsItem.Developer -> DeveloperPage(
            state = sampleDeveloperState(),
            onEvent = {},
            onBack = {},
        )

        // A fixed About state on the device host offering the website and licences actions; URL
        // opening is a no-op.
        PhoneSettingsItem.About -> AboutScreen(
            state = AboutUiState(
                version = "1.0.98",
                host = AboutHost.Device,
                actions = listOf(AboutAction.Website, AboutAction.Licences),
            ),
            onEvent = {},
            onOpenUrl = {},
        )

        // Copy requests go nowhere here; the hub is filled from sample data.
        PhoneSettingsItem.Sharing -> SharingHubPage(
            state = sampleHub(),
            onEvent = {},
            onCopy = {},
        )

        else -> PhoneSettingsSectionPage(
            state = sampleDeviceSettings(item.section!!),
            onEvent = {},
            {},
        )
    }
}

/**
 * No item is passed, so top is null and the detail pane resolves to Appearance.
 */
@Preview
@Composable
private fun PhoneSettingsPanesOnFoldInnerPreview() = PhoneSettingsPanesOn(
    PreviewScreen.FoldInner,
)

/**
 * Notifications is passed as top and is shown as long as neither flag excludes it, which applies
 * only to Sharing and Developer.
 */
@Preview
@Composable
private fun PhoneSettingsPanesNotificationsOnFoldInnerPreview() = PhoneSettingsPanesOn(
    PreviewScreen.FoldInner,
    PhoneSettingsItem.Notifications,
)

/** The Sharing destination on the fold's inner display. */
@Preview
@Composable
private fun PhoneSettingsPanesSharingOnFoldInnerPreview() = PhoneSettingsPanesOn(
    PreviewScreen.FoldInner,
    PhoneSettingsItem.Sharing,
)

/** The Developer destination with developer mode on. */
@Preview
@Composable
private fun PhoneSettingsPanesDeveloperOnFoldInnerPreview() = PhoneSettingsPanesOn(
    PreviewScreen.FoldInner,
    PhoneSettingsItem.Developer,
    isDev = true,
)

/** The About destination on the fold's inner display. */
@Preview
@Composable
private fun PhoneSettingsPanesAboutOnFoldInnerPreview() = PhoneSettingsPanesOn(
    PreviewScreen.FoldInner,
    PhoneSettingsItem.About,
)

/**
 * The fold's cover display with Connection chosen.
 */
@Preview
@Composable
private fun PhoneSettingsPanesOnFoldCoverPreview() = PhoneSettingsPanesOn(
    PreviewScreen.FoldCover,
    PhoneSettingsItem.Connection,
)

/**
 * Default selection on the small phone, resolving to Appearance.
 */
@Preview
@Composable
private fun PhoneSettingsPanesOnSmallPhonePreview() = PhoneSettingsPanesOn(PreviewScreen.SmallPhone)

/**
 * Landscape phone with Connection chosen.
 */
@Preview
@Composable
private fun PhoneSettingsPanesOnPhoneLandscapePreview() = PhoneSettingsPanesOn(
    PreviewScreen.PhoneLandscape,
    PhoneSettingsItem.Connection,
)

/**
 * Portrait device with Features chosen.
 */
@Preview
@Composable
private fun PhoneSettingsPanesOnDevicePortraitPreview() = PhoneSettingsPanesOn(
    PreviewScreen.DevicePortrait,
    PhoneSettingsItem.Features,
)

/**
 * Device screen with Notifications chosen.
 */
@Preview
@Composable
private fun PhoneSettingsPanesOnDevicePreview() = PhoneSettingsPanesOn(
    PreviewScreen.Device,
    PhoneSettingsItem.Notifications,
)

/** iPad previews with the iOS host features, portrait through split. */
@Preview
@Composable
private fun PhoneSettingsPanesOnIPadLandscapePreview() = PhoneSettingsPanesOn(
    PreviewScreen.IPadLandscape,
    host = IosHostPreview,
)

/**
 * iOS host features with About chosen, using the same fixed About state as the other hosts.
 */
@Preview
@Composable
private fun PhoneSettingsPanesAboutOnIPadLandscapePreview() = PhoneSettingsPanesOn(
    PreviewScreen.IPadLandscape,
    PhoneSettingsItem.About,
    host = IosHostPreview,
)

/**
 * The helper never passes sharing, so it keeps its default of true and Sharing stays selectable
 * even under the iOS host features.
 */
@Preview
@Composable
private fun PhoneSettingsPanesSharingOnIPadLandscapePreview() = PhoneSettingsPanesOn(
    PreviewScreen.IPadLandscape,
    PhoneSettingsItem.Sharing,
    host = IosHostPreview,
)

/**
 * iPad portrait with the default selection.
 */
@Preview
@Composable
private fun PhoneSettingsPanesOnIPadPortraitPreview() = PhoneSettingsPanesOn(
    PreviewScreen.IPadPortrait,
    host = IosHostPreview,
)

/**
 * iPad split screen with the default selection.
 */
@Preview
@Composable
private fun PhoneSettingsPanesOnIPadSplitPreview() = PhoneSettingsPanesOn(
    PreviewScreen.IPadSplit,
    host = IosHostPreview,
)

/**
 * iPhone landscape under the iOS host features.
 */
@Preview
@Composable
private fun PhoneSettingsPanesOnIPhoneLandscapePreview() = PhoneSettingsPanesOn(
    PreviewScreen.IPhoneLandscape,
    host = IosHostPreview,
)

/**
 * Shared wrapper for every preview above: screen picks the frame, top the chosen item, isDev the
 * developer flag and host the feature set, which defaults to HostFeatures.all.
 */
@Composable
private fun PhoneSettingsPanesOn(
    screen: PreviewScreen,
    top: PhoneSettingsItem? = null,
    isDev: Boolean = false,
    host: HostFeatures = HostFeatures.all,
) {
    PreviewOnScreen(screen, false) {
        // The plan is provided as active and auto-renewing so any plan-dependent UI renders in
        // that state, and the chosen host features are provided for this subtree.
        CompositionLocalProvider(
            LocalPlan provides PlanUiState(pro = true, until = "3 Nov 2027", renews = true),
            LocalHostFeatures provides host,
        ) {
            // Shows the panes inside the app shell with the Settings tab selected; tab taps are
            // ignored.
            PhoneAppShell(
                selected = PhoneTab.Settings,
                onTabSelected = {},
            ) {
                // onPlan, onCameras and sharing keep their defaults here, so the plan handler is
                // an empty lambda, camera management gets null and Sharing remains listed.
                PhoneSettingsPanes(
                    chosen = top,
                    onChoose = { _, _ -> },
                    onEvent = {},
                    account = previewAccount,
                    onAccountEvent = {},
                    detail = { PreviewDetail(it) },
                    developer = isDev,
                )
            }
        }
    }
}
