/*
 * Holds composable content as lambda values on a single object, so each is created once and the
 * same instance is reused wherever it is referenced. Four plain lambdas only call
 * CancellableButtons or DestructiveButtons. Two BoxScope lambdas lay out fixed button variants in
 * a column spaced by the theme's s3 spacing. Every click and cancel handler is empty, so these
 * values only render and never act.
 */
package now.getlinked.designsystem.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable

import now.getlinked.designsystem.LinkTheme

internal object `ComposableSingletons$ButtonsKt` {

  /**
   * This value and the one declared further down have identical bodies but are separate instances.
   */
  internal val `lambda$_911012504`: @Composable () -> Unit = {
    run {
      CancellableButtons()
    }
  }

  /**
   * Covers the cancellable states in order: Connect idle and loading, Retry idle, then the Primary
   * style idle and loading, ending with Disconnect pills idle and loading.
   */
  internal val `lambda$888121042`: @Composable BoxScope.() -> Unit = {
    run {
      Column(
        verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s3),
      ) {
        CancellableButton(
          label = "Connect",
          cancelLabel = "Cancel",
          loading = false,
          onClick = {},
          onCancel = {},
          includeSizes = listOf<String>("Connect", "Retry"),
        )
        CancellableButton(
          label = "Connect",
          cancelLabel = "Cancel",
          loading = true,
          onClick = {},
          onCancel = {},
          includeSizes = listOf<String>("Connect", "Retry"),
        )
        CancellableButton(
          label = "Retry",
          cancelLabel = "Cancel",
          loading = false,
          onClick = {},
          onCancel = {},
          includeSizes = listOf<String>("Connect", "Retry"),
        )
        CancellableButton(
          label = "Connect",
          cancelLabel = "Cancel",
          loading = false,
          onClick = {},
          onCancel = {},
          style = PillStyle.Primary,
          includeSizes = listOf<String>("Connect", "Retry"),
        )
        CancellableButton(
          label = "Connect",
          cancelLabel = "Cancel",
          loading = true,
          onClick = {},
          onCancel = {},
          style = PillStyle.Primary,
          includeSizes = listOf<String>("Connect", "Retry"),
        )
        PillButton(
          label = "Disconnect",
          onClick = {},
          style = PillStyle.Disconnect,
        )
        PillButton(
          label = "Disconnect",
          onClick = {},
          style = PillStyle.Disconnect,
          loading = true,
        )
      }
    }
  }

  /**
   * Covers the destructive states: idle, loading, disabled, then a pill in the Destructive style
   * for comparison.
   */
  internal val `lambda$66874908`: @Composable BoxScope.() -> Unit = {
    run {
      Column(
        verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s3),
      ) {
        // The label ends in a Unicode ellipsis written as an escape, not three dots.
        DestructiveButton(
          label = "Remove from account\u2026",
          onClick = {},
        )
        DestructiveButton(
          label = "Remove from account\u2026",
          onClick = {},
          loading = true,
        )
        DestructiveButton(
          label = "Delete account\u2026",
          onClick = {},
          enabled = false,
        )
        PillButton(
          label = "Remove",
          onClick = {},
          style = PillStyle.Destructive,
        )
      }
    }
  }

  internal val `lambda$_1421840733`: @Composable () -> Unit = {
    run {
      CancellableButtons()
    }
  }

  internal val `lambda$_1919216359`: @Composable () -> Unit = {
    run {
      DestructiveButtons()
    }
  }

  /**
   * This lambda has the same body as the one just above it.
   */
  internal val `lambda$1650177330`: @Composable () -> Unit = {
    run {
      DestructiveButtons()
    }
  }
}
