/*
 * Holds two composable lambdas that show sample keyboard split button states on a wallpaper. The
 * outer lambda wraps the inner one in Wallpaper, and the inner one lays out four
 * KeyboardSplitButton variants and a menu-and-faces column in a bottom-aligned row.
 */
package now.getlinked.remote.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkSpacing
import now.getlinked.designsystem.components.Wallpaper
import now.getlinked.remote.domain.RemoteKeyboard

internal object ComposableSingletonsKeyboardSplitButtonKt {
  /**
   * Wallpaper content showing the split button variants, the keyboard menu and the split faces.
   */
  internal val lambda_1578477284: @Composable BoxScope.() -> Unit = {
    Row(
      horizontalArrangement = Arrangement.spacedBy(LinkSpacing.s6),
      verticalAlignment = Alignment.Bottom,
      modifier = Modifier.padding(LinkSpacing.s4),
    ) {
      // The first two buttons pass state false with selected true, once per keyboard kind; the
      // empty layout and clipboard handlers make taps do nothing.
      KeyboardSplitButton(
        keyboard = RemoteKeyboard.Android,
        state = false,
        layout = { },
        clipboard = { },
        selected = true,
      )

      KeyboardSplitButton(
        keyboard = RemoteKeyboard.Mac,
        state = false,
        layout = { },
        clipboard = { },
        selected = true,
      )

      // These two pass state true and leave selected at its default.
      KeyboardSplitButton(
        keyboard = RemoteKeyboard.Mac,
        state = true,
        layout = { },
        clipboard = { },
      )

      KeyboardSplitButton(
        keyboard = RemoteKeyboard.Android,
        state = true,
        layout = { },
        clipboard = { },
      )

      Column(
        verticalArrangement = Arrangement.spacedBy(LinkSpacing.s1),
        horizontalAlignment = Alignment.Start,
      ) {
        KeyboardMenu(RemoteKeyboard.Mac, { })
        // trailingProgress takes the keyboardSplitLeading height from LinkSizes instead of a fixed
        // number.
        KeyboardSplitFaces(
          keyboard = RemoteKeyboard.Mac,
          state = false,
          enabled = true,
          trailingProgress = LinkSizes.keyboardSplitLeading.height,
          selected = true,
        )
      }
    }
  }

  /**
   * Places the preview content on the wallpaper surface.
   */
  internal val lambda_1803916922: @Composable () -> Unit = {
    Wallpaper {
      // The row lambda needs a BoxScope receiver, which the Wallpaper content block supplies here.
      lambda_1578477284()
    }
  }
}
