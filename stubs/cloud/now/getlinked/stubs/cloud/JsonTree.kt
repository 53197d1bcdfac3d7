/*
 * Stand-in for the cloud's realtime database storage (stubs/): one in-memory JSON tree with the
 * database's write rules (null and empty objects delete, arrays are stored as index-keyed
 * objects, a multi-path update writes each key on its own) and its change events for live
 * watchers (`put` for a whole value, `patch` for a multi-path update), plus the ordered queries
 * of the REST API (orderBy, startAt, startAfter, endAt, endBefore, equalTo, limitToFirst,
 * limitToLast).
 */
package now.getlinked.stubs.cloud

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.doubleOrNull

/** One change event, as the event stream sends it: [path] relative to the watched node. */
data class TreeEvent(val kind: String, val path: String, val data: JsonElement?)

class JsonTree(initial: JsonElement? = null, private val changed: () -> Unit = {}) {
    private var root: JsonElement? = normalize(initial)
    private val watchers = mutableListOf<Watcher>()

    private class Watcher(val at: List<String>, val deliver: (TreeEvent) -> Unit)

    @Synchronized
    fun get(path: List<String>): JsonElement? = at(root, path)

    @Synchronized
    fun snapshot(): JsonElement? = root

    /** Sets [path] to [value]; null or an empty object deletes it. */
    @Synchronized
    fun set(path: List<String>, value: JsonElement?) = write(listOf(path)) { putAt(it, path, normalize(value)) }

    /** A multi-path update at [base]: each key is a slash path below it, null deletes. */
    @Synchronized
    fun update(base: List<String>, values: Map<String, JsonElement?>) {
        val paths = values.keys.map { base + segments(it) }
        // As in the database, one update may not write a path and also a path below it.
        paths.forEach { a ->
            require(paths.none { b -> b !== a && b.size > a.size && b.take(a.size) == a }) { "Invalid data; a path is an ancestor of another path" }
        }
        write(paths) { start ->
            paths.zip(values.values).fold(start) { tree, (path, value) -> putAt(tree, path, normalize(value)) }
        }
    }

    /**
     * Registers a watcher at [path]; it gets the current value as a `put` at "/" at once and then
     * every change, in write order. Returns the way to stop watching.
     */
    @Synchronized
    fun watch(path: List<String>, deliver: (TreeEvent) -> Unit): () -> Unit {
        val watcher = Watcher(path, deliver)
        deliver(TreeEvent("put", "/", at(root, path)))
        watchers += watcher
        return { synchronized(this) { watchers -= watcher } }
    }

    private fun write(paths: List<List<String>>, change: (JsonElement?) -> JsonElement?) {
        val before = root
        root = change(before)
        if (before == root) return
        for (watcher in watchers.toList()) {
            val old = at(before, watcher.at)
            val new = at(root, watcher.at)
            if (old == new) continue
            events(watcher.at, paths, new).forEach(watcher.deliver)
        }
        changed()
    }

    /** What a watcher at [at] hears of a write touching [paths]: a put, or a patch of the keys below it. */
    private fun events(at: List<String>, paths: List<List<String>>, newAt: JsonElement?): List<TreeEvent> {
        // A write at or above the watched node replaces what the watcher sees as a whole.
        if (paths.any { it.size <= at.size && at.take(it.size) == it }) return listOf(TreeEvent("put", "/", newAt))
        val below = paths.filter { it.take(at.size) == at }.map { it.drop(at.size) }
        if (below.size == 1) return listOf(TreeEvent("put", "/" + below[0].joinToString("/"), at(newAt, below[0])))
        // Several keys: one patch at their common location, each key relative to it.
        val common = below.reduce { a, b -> a.zip(b).takeWhile { (x, y) -> x == y }.map { it.first } }
            .let { if (below.any { p -> p.size == it.size }) it.dropLast(1) else it }
        val data = JsonObject(below.associate { p ->
            p.drop(common.size).joinToString("/") to (at(newAt, p) ?: JsonNull)
        })
        return listOf(TreeEvent("patch", "/" + common.joinToString("/"), data))
    }

    companion object {
        fun segments(path: String): List<String> = path.split('/').filter { it.isNotEmpty() }

        fun at(tree: JsonElement?, path: List<String>): JsonElement? =
            path.fold(tree) { node, key -> (node as? JsonObject)?.get(key) ?: return null }

        /** The database's form of a value: nulls and empty objects gone, arrays as index-keyed objects. */
        fun normalize(value: JsonElement?): JsonElement? = when (value) {
            null, JsonNull -> null
            is JsonArray -> normalize(JsonObject(value.withIndex().associate { (i, v) -> i.toString() to v }))
            is JsonObject -> value.mapNotNull { (k, v) -> normalize(v)?.let { k to it } }
                .takeIf { it.isNotEmpty() }?.let { JsonObject(it.toMap()) }
            is JsonPrimitive -> value
        }

        private fun putAt(tree: JsonElement?, path: List<String>, value: JsonElement?): JsonElement? {
            if (path.isEmpty()) return value
            val children = (tree as? JsonObject)?.toMutableMap() ?: mutableMapOf()
            val child = putAt(children[path[0]], path.drop(1), value)
            if (child == null) children.remove(path[0]) else children[path[0]] = child
            return children.takeIf { it.isNotEmpty() }?.let(::JsonObject)
        }

        /** Index-keyed objects go back out as arrays, as the database answers them. */
        fun presented(value: JsonElement?): JsonElement? = when (value) {
            is JsonObject -> {
                val children = value.mapValues { presented(it.value)!! }
                val indexes = children.keys.map { it.toIntOrNull() ?: -1 }
                if (indexes.all { it >= 0 } && children.size * 2 > indexes.max() + 1 && !children.keys.any { it.startsWith("0") && it != "0" }) {
                    JsonArray((0..indexes.max()).map { children[it.toString()] ?: JsonNull })
                } else JsonObject(children)
            }
            else -> value
        }

        /** A shallow read: the children's values become true, a leaf stays itself. */
        fun shallow(value: JsonElement?): JsonElement? =
            (value as? JsonObject)?.let { obj -> JsonObject(obj.mapValues { JsonPrimitive(true) }) } ?: value

        /**
         * The children of [value] that a query keeps. [orderBy] is `$key`, `$value`, `$priority`
         * or a child path; the bounds are JSON values, as the REST API takes them.
         */
        fun query(value: JsonElement?, params: Map<String, String>, parse: (String) -> JsonElement): JsonElement? {
            val ordered = params["orderBy"]
            if (ordered == null) {
                require(params.keys.none { it in FILTERS }) { "orderBy must be defined when other query parameters are defined" }
                return value
            }
            val orderBy = (parse(ordered) as? JsonPrimitive)?.content ?: throw IllegalArgumentException("orderBy must be a string")
            val obj = value as? JsonObject ?: return value
            val sortKey: (Map.Entry<String, JsonElement>) -> JsonElement? = when (orderBy) {
                "\$key" -> { e -> JsonPrimitive(e.key) }
                "\$value" -> { e -> e.value }
                "\$priority" -> { e -> (e.value as? JsonObject)?.get(".priority") }
                else -> { e -> at(e.value, segments(orderBy)) }
            }
            val byKey = orderBy == "\$key"
            val order = Comparator<Map.Entry<String, JsonElement>> { a, b ->
                compareValues(sortKey(a), sortKey(b), byKey).takeIf { it != 0 } ?: compareKeys(a.key, b.key)
            }
            fun bound(name: String) = params[name]?.let(parse)
            val startAt = bound("startAt")
            val startAfter = bound("startAfter")
            val endAt = bound("endAt")
            val endBefore = bound("endBefore")
            val equalTo = bound("equalTo")
            var kept = obj.entries.sortedWith(order).filter { e ->
                val k = sortKey(e)
                (startAt == null || compareValues(k, startAt, byKey) >= 0) &&
                    (startAfter == null || compareValues(k, startAfter, byKey) > 0) &&
                    (endAt == null || compareValues(k, endAt, byKey) <= 0) &&
                    (endBefore == null || compareValues(k, endBefore, byKey) < 0) &&
                    (equalTo == null || compareValues(k, equalTo, byKey) == 0)
            }
            params["limitToFirst"]?.toIntOrNull()?.let { kept = kept.take(it) }
            params["limitToLast"]?.toIntOrNull()?.let { kept = kept.takeLast(it) }
            return JsonObject(kept.associate { it.key to it.value })
        }

        private val FILTERS = setOf("startAt", "startAfter", "endAt", "endBefore", "equalTo", "limitToFirst", "limitToLast")

        /** Keys order as the database orders them: 32-bit integers first, by value, then text. */
        private fun compareKeys(a: String, b: String): Int {
            val x = a.toIntOrNull()
            val y = b.toIntOrNull()
            return when {
                x != null && y != null -> x.compareTo(y)
                x != null -> -1
                y != null -> 1
                else -> a.compareTo(b)
            }
        }

        /** null < false < true < numbers < strings < objects; keys compare as keys. */
        private fun compareValues(a: JsonElement?, b: JsonElement?, byKey: Boolean): Int {
            if (byKey) return compareKeys((a as JsonPrimitive).content, (b as? JsonPrimitive)?.content ?: "")
            fun rank(v: JsonElement?): Int = when {
                v == null || v is JsonNull -> 0
                v is JsonPrimitive && !v.isString && v.booleanOrNull == false -> 1
                v is JsonPrimitive && !v.isString && v.booleanOrNull == true -> 2
                v is JsonPrimitive && !v.isString -> 3
                v is JsonPrimitive -> 4
                else -> 5
            }
            val ra = rank(a)
            val rb = rank(b)
            if (ra != rb) return ra.compareTo(rb)
            return when (ra) {
                3 -> (a as JsonPrimitive).doubleOrNull!!.compareTo((b as JsonPrimitive).doubleOrNull!!)
                4 -> (a as JsonPrimitive).content.compareTo((b as JsonPrimitive).content)
                else -> 0
            }
        }
    }
}
