/*
 * What the account's avatar badge says for this account state.
 */
package now.getlinked.account.ui

import now.getlinked.store.ui.AvatarStatus

/** Paused while the account's devices are paused; otherwise nothing. */
val AccountUiState.avatarStatus: AvatarStatus
    get() = if (devicesPaused) AvatarStatus.Paused else AvatarStatus.Clear
