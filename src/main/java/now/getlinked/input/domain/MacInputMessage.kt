package now.getlinked.input.domain

import kotlinx.serialization.Serializable

/**
 * Mac 側の入力メッセージ。
 */
sealed interface MacInputMessage {
    /** 受け入れ可否と、その理由・権限状態。 */
    @Serializable data class Status(val accepts: Boolean, val reason: String? = null, val permission: String? = null) : MacInputMessage

    /** crossing 情報を伴う入場通知。 */
    data class Enter(val crossing: InputMessages.Crossing) : MacInputMessage

    /** 戻りの理由と、任意の画面端・位置。 */
    @Serializable data class Back(val reason: String, val edge: ScreenEdge? = null, val at: Double? = null) : MacInputMessage

    /** 解放通知。 */
    data object Release : MacInputMessage
}
