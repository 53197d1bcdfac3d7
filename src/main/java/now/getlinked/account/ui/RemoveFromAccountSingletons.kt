/*
 * Holds ready-made composable lambdas that render account-removal UI with fixed sample text and
 * no-op callbacks, so each can be invoked with no arguments. Each lambda is created once in the
 * object and shares no state with the others.
 */
package now.getlinked.account.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import now.getlinked.designsystem.LinkDensity
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.DangerTextButton
import now.getlinked.designsystem.components.TonalPanel
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.account_remove
import org.jetbrains.compose.resources.stringResource

internal object RemoveFromAccountSingletons {
    @JvmField
    val removeButtonPanel: @Composable () -> Unit = {
        TonalPanel(modifier = Modifier.width(LinkSizes.phoneWidth)) {
            RemoveFromAccountButton(
                deviceName = "Studio iMac",
                onRemove = {},
            )
        }
    }

    @JvmField
    val touchDangerButtonPanel: @Composable () -> Unit = {
        LinkTheme(linkDensity = LinkDensity.Touch) {
            TonalPanel(modifier = Modifier.width(LinkSizes.phoneWidth)) {
                Box(
                    modifier = Modifier.fillMaxWidth(),
                    contentAlignment = Alignment.Center,
                ) {
                    DangerTextButton(
                        text = stringResource(Res.string.account_remove),
                        onClick = {},
                        compact = true,
                    )
                }
            }
        }
    }

    @JvmField
    val removeConfirmCardIdle: @Composable () -> Unit = {
        RemoveConfirmCard(
            deviceName = "Alex’s Pixel 9",
            busy = false,
        )
    }

    /**
     * Uses the same device name as the idle card, so the two differ only in the busy flag.
     */
    @JvmField
    val removeConfirmCardBusy: @Composable () -> Unit = {
        RemoveConfirmCard(
            deviceName = "Alex’s Pixel 9",
            busy = true,
        )
    }
}
