/*
 * Defines design-time previews of the phone account sheet. The previews route through SheetPreview, which
 * provides the plan, the entitlement and a no-op store opener as composition locals around
 * AccountContent, so the sheet renders with fixed state and inert callbacks.
 */
package now.getlinked.account.ui

import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Verified
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.testTag
import now.getlinked.designsystem.components.PreviewScreen
import now.getlinked.designsystem.components.SegmentRow
import now.getlinked.googlehome.ui.GoogleHomeUiState
import now.getlinked.store.domain.Entitlement
import now.getlinked.store.ui.DeviceCandidate
import now.getlinked.store.ui.PlanUiState
import now.getlinked.store.ui.StoreRequest
import now.getlinked.store.ui.StoreSurface
import now.getlinked.store.ui.YourDevices
import now.getlinked.store.ui.localEntitlement
import now.getlinked.store.ui.localOpenStore
import now.getlinked.store.ui.localPlan
import now.getlinked.store.ui.periodText
import now.getlinked.store.ui.renewal
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.account_plan_upgrade
import now.getlinked.ui.resources.plan_free
import now.getlinked.ui.resources.plan_free_body
import now.getlinked.ui.resources.plan_pro
import now.getlinked.ui.resources.store_upgrade_lead
import org.jetbrains.compose.resources.stringResource
import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * Pro plan with a fixed expiry label and price, used as SheetPreview's default plan.
 */
val PreviewPro = PlanUiState(pro = true, expiryLabel = "9 Dec 2026", price = "€35/yr")

// ── Previews ───────────────────────────────────────────────────────────────────

@Composable
internal fun SheetPreview(state: AccountUiState, plan: PlanUiState = PreviewPro) =
    CompositionLocalProvider(
        localPlan provides plan,
        localEntitlement provides if (plan.pro) localEntitlement.current else Entitlement.free,
        localOpenStore provides { },
    ) {
        // A free plan forces Entitlement.free, while a Pro plan keeps whatever entitlement the
        // enclosing composition already provides. The screen lambda's parameter is ignored, and
        // every AccountContent callback is a no-op, so taps in the preview change nothing.
        PreviewScreen { _ ->
            AccountContent(
                profile = state.profile, pendingCount = state.pendingCount,
                onProfile = {}, onDevices = {},
                shields = state.shields,
                device = state.device,
                yourDevices = state.yourDevices,
                contactSync = state.contactSync,
                googleHome = state.googleHome,
                deviceProtections = state.deviceProtections,
                protectionOverview = state.protectionOverview,
                eventForecast = state.eventForecast,
                wellbeing = state.wellbeing,
                runs = state.runs,
                onToggleBiometric = {},
                attending = state.attending,
                wallet = state.wallet,
                passes = state.passes,
                onRemovePass = {},
                onSignOut = {}, onDelete = {}, onToggleEventAlarms = {}, onVoice = {},
                onParental = {}, onCleanupPass = {}, onTheme = {}, onArtStyle = {},
                artStylePicker = {},
            )
        }
    }

/**
 * Uses the default PreviewPro plan, so the plan row shows the Pro headline and no upgrade button.
 */
@Preview
@Composable
private fun PhoneAccountSheetPreview() = SheetPreview(SheetPreviewState)

/**
 * Free plan, so the plan row shows the free body text and the upgrade button.
 */
@Preview
@Composable
private fun PhoneAccountSheetFreePreview() = SheetPreview(SheetPreviewState, PlanUiState(pro = false))

/** The “Your devices” section with three paired devices, two of them kept. */
@Preview
@Composable
private fun PhoneAccountSheetYourDevicesPreview() =
    SheetPreview(
        SheetPreviewState.copy(
            yourDevices = YourDevices(
                devices = listOf(
                    DeviceCandidate("1", "Pixel 9 Pro"),
                    DeviceCandidate("2", "Alex's MacBook Air"),
                    DeviceCandidate("3", "Studio iMac"),
                ),
                keep = setOf("1", "2"),
                expiryLabel = "9 Dec 2026",
            ),
        ),
        plan = PlanUiState(pro = false),
    )

/**
 * Only the Google Home state is replaced, with the rest of SheetPreviewState kept, on the default
 * Pro plan.
 */
@Preview
@Composable
private fun PhoneAccountSheetGoogleHomePreview() =
    SheetPreview(SheetPreviewState.copy(googleHome = PreviewGoogleHome))

/** Small-phone sheet with the preview Google Home state and its row highlighted. */
@Preview
@Composable
private fun PhoneAccountSheetGoogleHomeHighlightedOnSmallPhonePreview() =
    SheetOn(PreviewScreen.SmallPhone, SheetPreviewState.copy(googleHome = PreviewGoogleHome), highlightGoogleHome = true)

/** Small-phone sheet with Google Home not linked. */
@Preview
@Composable
private fun PhoneAccountSheetGoogleHomeNotLinkedOnSmallPhonePreview() =
    SheetOn(PreviewScreen.SmallPhone, SheetPreviewState.copy(googleHome = GoogleHomeUiState(linked = false)))
