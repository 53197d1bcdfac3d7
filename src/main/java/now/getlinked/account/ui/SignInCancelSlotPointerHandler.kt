/*
 * Gives the cancel slot a pointer input handler whose body returns at once, so no event is ever
 * read.
 */
package now.getlinked.account.ui

import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * The cancel slot's pointer handler: it does nothing with the pointer input.
 */
private object SignInCancelSlotPointerHandler : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() = Unit
}
