/*
 * Defines preview-only composable lambdas that render MyPlanContent or MyPlanPreview with fixed
 * plan states, with no-op event handlers. Most states come from previewYearly via copy, overriding
 * only store, eligibility, loading or yearly flags, so each preview differs from the base in just
 * those fields. The last four lambdas pair content lambdas with ModalSheetOn to show the content
 * inside a modal sheet on phone and tablet frames. Each handler is wrapped in remember, so the
 * same instance survives recomposition.
 */
package now.getlinked.store.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import now.getlinked.designsystem.components.ModalSheetOn
import now.getlinked.designsystem.components.PreviewScreen
import now.getlinked.store.domain.Store

// Shared composable lambdas used by the MyPlanSheet previews.
public object ComposableSingletonsMyPlanSheetKt {
  /**
   * Despite the name, isYearly is forced to false, so this renders the non-yearly variant; the
   * Boolean parameter is never read.
   */
  internal val lambda_fun_myPlanContentPreviewYearly: @Composable (Boolean) -> Unit = {
    MyPlanContent(
      state = previewYearly.copy(isYearly = false),
      onEvent = remember {
        { _: MyPlanEvent -> }
      },
    )
  }


  /**
   * Renders previewYearly unchanged; the Boolean parameter is ignored here too.
   */
  internal val lambda_fun_myPlanContentYearly: @Composable (Boolean) -> Unit = {
    MyPlanContent(
      state = previewYearly,
      onEvent = remember {
        { _: MyPlanEvent -> }
      },
    )
  }


  internal val lambda_fun_myPlanPreviewAppStore: @Composable () -> Unit = {
    MyPlanPreview(
      state = previewYearly.copy(
        store = Store.AppStore,
        isEligible = true
      )
    )
  }


  /**
   * Keeps the eligible App Store setup but sets isYearly to false, showing the eligible non-yearly
   * plan.
   */
  internal val lambda_fun_myPlanPreviewIneligibleYearly: @Composable () -> Unit = {
    MyPlanPreview(
      state = previewYearly.copy(
        isYearly = false,
        store = Store.AppStore,
        isEligible = true
      )
    )
  }


  /**
   * Sets isLoading to true on an otherwise eligible App Store state, to show the loading
   * presentation.
   */
  internal val lambda_fun_myPlanPreviewLoading: @Composable () -> Unit = {
    MyPlanPreview(
      state = previewYearly.copy(
        isLoading = true,
        store = Store.AppStore,
        isEligible = true
      )
    )
  }


  /**
   * Builds a new PlanUiState instead of copying previewYearly, so every field not set here takes
   * PlanUiState's defaults.
   */
  internal val lambda_fun_myPlanPreviewProLifetime: @Composable () -> Unit = {
    MyPlanPreview(
      state = PlanUiState(
        isPro = true,
        period = OfferPeriod.Once,
        price = "\u00a334.99",
        activeProductId = "pro_lifetime",
        store = Store.AppStore,
        isEligible = true
      )
    )
  }


  /**
   * Pairs Play with isEligible false, while the next preview pairs App Store with false, so the
   * two separate the store's effect from eligibility's.
   */
  internal val lambda_fun_myPlanPreviewPlayStore: @Composable () -> Unit = {
    MyPlanPreview(
      state = previewYearly.copy(
        store = Store.Play,
        isEligible = false
      )
    )
  }


  internal val lambda_fun_myPlanPreviewIneligible: @Composable () -> Unit = {
    MyPlanPreview(
      state = previewYearly.copy(
        store = Store.AppStore,
        isEligible = false
      )
    )
  }


  /**
   * Used only as the content of the iPhone sheet below; ModalSheetOn supplies the Boolean, which
   * this body does not use.
   */
  internal val lambda_fun_myPlanContentModal: @Composable (Boolean) -> Unit = {
    MyPlanContent(
      state = previewYearly.copy(
        store = Store.AppStore,
        isEligible = true
      ),
      onEvent = remember {
        { _: MyPlanEvent -> }
      },
    )
  }


  internal val lambda_fun_myPlanSheetIPhone: @Composable () -> Unit = {
    ModalSheetOn(
      screen = PreviewScreen.IPhone,
      content = lambda_fun_myPlanContentModal
    )
  }


  /**
   * Same state as the iPhone content, kept as a separate lambda for the iPad landscape sheet.
   */
  internal val lambda_fun_myPlanContentModalIPad: @Composable (Boolean) -> Unit = {
    MyPlanContent(
      state = previewYearly.copy(
        store = Store.AppStore,
        isEligible = true
      ),
      onEvent = remember {
        { _: MyPlanEvent -> }
      },
    )
  }


  internal val lambda_fun_myPlanSheetIPad: @Composable () -> Unit = {
    ModalSheetOn(
      screen = PreviewScreen.IPadLandscape,
      content = lambda_fun_myPlanContentModalIPad
    )
  }
}
