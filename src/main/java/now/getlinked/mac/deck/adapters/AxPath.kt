/*
 * Encodes AX path segments as role:name strings and parses them back into Segment values for
 * matching; clean flattens newlines and caps titles at MAX_NAME, so encoded and live titles
 * compare alike.
 */
package now.getlinked.mac.deck.adapters

/**
 * AX 节点路径段的统一编码：每段为 `role:name`，name 经 [clean] 清洗。
 */
object AxPath {

    private const val MAX_NAME = 80

    /** 把 role 与清洗后的标题编码成一段：`role:name`。 */
    fun segment(role: String, name: String?): String = "$role:${clean(name)}"

    /** 一段路径（role + 标题）。 */
    data class Segment(val role: String, val name: String) {
        /**
         * 该段是否与给定节点对应：role 必须相同；
         * 本段标题为空串时忽略标题，否则与清洗后的 [name] 比较。
         */
        fun matches(role: String?, name: String?): Boolean =
            role == this.role && (this.name.isEmpty() || this.name == AxPath.clean(name))
    }

    /** 标题清洗（换行压空格 + 截断）。null 即 ""。 */
    fun clean(name: String?): String = (name ?: "").replace('\n', ' ').take(MAX_NAME)

    /** 把编码段解析回 [Segment]；冒号前为 role、其后为标题（缺失则为空串）。 */
    fun parse(segment: String): Segment {
        // Only the first colon splits, so "AXButton:a:b" parses to role AXButton and name "a:b".
        val i = segment.indexOf(':')
        // No colon yields an empty name, which matches any title.
        if (i < 0) return Segment(segment, "")
        return Segment(segment.substring(0, i), segment.substring(i + 1))
    }
}
