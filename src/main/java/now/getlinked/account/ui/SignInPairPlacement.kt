package now.getlinked.account.ui

/**
 * Where a pair of sign-in buttons goes: side by side when [sideBySide], otherwise stacked, at
 * [width].
 */
data class SignInPairPlacement(val width: Int, val sideBySide: Boolean)
