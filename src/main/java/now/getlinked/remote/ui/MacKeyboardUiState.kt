/*
 * Holds the keyboard panel state as one immutable value, with a separate placement for each
 * orientation.
 */
package now.getlinked.remote.ui

import now.getlinked.remote.domain.MacKeyboardPlace
import now.getlinked.remote.domain.MacModifier

/** 键盘面板 UI 状态:按下的修饰键、大写锁定、已发送的组合、横竖屏布局与锁定的修饰键。 */
data class MacKeyboardUiState(
        val on: Set<MacModifier> = emptySet(),
        val capsLock: Boolean = false,
        val sent: SentCombo? = null,
        val landscape: MacKeyboardPlace = MacKeyboardPlace(),
        val portrait: MacKeyboardPlace = MacKeyboardPlace(),
        val locked: Set<MacModifier> = emptySet(),
) {
    /**
     * For example, place(true) returns landscape and place(false) returns portrait.
     */
    fun place(landscape: Boolean) = if (landscape) this.landscape else this.portrait
}
