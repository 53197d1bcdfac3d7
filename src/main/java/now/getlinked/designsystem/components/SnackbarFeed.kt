/*
 * Decouples code that wants a snackbar from the host that can show one: post packs its arguments
 * into a Posted and pushes it onto a shared flow, and whoever collects posted turns each item into
 * a Snackbars.show call through showIn. Nothing is shown unless a collector is active.
 */
package now.getlinked.designsystem.components

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/**
 * Process-wide bus that carries snackbars from anywhere to a snackbar host.
 *
 * It is deliberately tiny: [post] hands a message to the bus, and a collector of [posted] shows it
 * through [Posted.showIn]. All actual presentation still flows through [Snackbars.show].
 */
public object SnackbarFeed {

    /**
     * There is no replay and a buffer of eight, so items posted while no one collects are lost,
     * and when the buffer is full tryEmit fails and the item is dropped.
     */
    private val messages = MutableSharedFlow<Posted>(extraBufferCapacity = 8)

    /** Posts [message], with an optional [action] button invoking [onAction]. */
    public fun post(
        message: String,
        action: String? = null,
        onAction: () -> Unit = {},
        secondAction: String? = null,
        onSecondAction: () -> Unit = {},
        dismissible: Boolean = false,
    ) {
        // tryEmit never suspends, so post can be called from plain non-coroutine code; its boolean
        // result is ignored.
        messages.tryEmit(Posted(message, action, onAction, secondAction, onSecondAction, dismissible))
    }

    /** Internal: the stream of posted messages. */
    internal val posted: SharedFlow<Posted> = messages

    internal class Posted(
        val message: String,
        val action: String?,
        val onAction: () -> Unit,
        val secondAction: String?,
        val onSecondAction: () -> Unit,
        val dismissible: Boolean,
    ) {

        /** Shows this on [snackbars], forwarding the action callbacks. */
        fun showIn(snackbars: Snackbars) =
            snackbars.show(message, action, onAction, secondAction, onSecondAction, dismissible)
    }
}
