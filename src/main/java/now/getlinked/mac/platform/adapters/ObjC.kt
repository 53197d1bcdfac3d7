/*
 * A small bridge to the Objective-C runtime through JNA: classes, selectors and message sends, plus
 * the conversions the adapters need (NSString, NSArray, NSData, NSDictionary) and autorelease pools.
 * The runtime is loaded on first use; off macOS that first use throws, which every caller catches.
 */
package now.getlinked.mac.platform.adapters

import com.sun.jna.Function
import com.sun.jna.Library
import com.sun.jna.Native
import com.sun.jna.NativeLibrary
import com.sun.jna.Pointer
import com.sun.jna.Structure

object ObjC {
    private interface Runtime : Library {
        fun objc_getClass(name: String): Pointer?
        fun sel_registerName(name: String): Pointer
        fun objc_autoreleasePoolPush(): Pointer?
        fun objc_autoreleasePoolPop(pool: Pointer?)
    }

    private val runtime: Runtime by lazy { Native.load("objc", Runtime::class.java) }
    private val send: Function by lazy { Function.getFunction("objc", "objc_msgSend") }

    /** Loads a system framework (e.g. "AppKit") so its classes can be found. */
    fun framework(name: String) {
        NativeLibrary.getInstance("/System/Library/Frameworks/$name.framework/$name")
    }

    /** The class [name], or null when the runtime knows no such class. */
    fun cls(name: String): Pointer? = runtime.objc_getClass(name)

    private fun arguments(receiver: Pointer?, selector: String, args: Array<out Any?>): Array<Any?> =
        arrayOf(receiver, runtime.sel_registerName(selector), *args)

    /** Sends [selector] to [receiver]; an object result, or null for nil. */
    fun msg(receiver: Pointer?, selector: String, vararg args: Any?): Pointer? =
        send.invokePointer(arguments(receiver, selector, args))

    fun msgBool(receiver: Pointer?, selector: String, vararg args: Any?): Boolean =
        (send.invokeInt(arguments(receiver, selector, args)) and 0xFF) != 0

    fun msgLong(receiver: Pointer?, selector: String, vararg args: Any?): Long =
        send.invokeLong(arguments(receiver, selector, args))

    fun msgDouble(receiver: Pointer?, selector: String, vararg args: Any?): Double =
        send.invokeDouble(arguments(receiver, selector, args))

    fun msgVoid(receiver: Pointer?, selector: String, vararg args: Any?) {
        send.invokeVoid(arguments(receiver, selector, args))
    }

    /** Sends [selector] and reads the struct it returns by value as [type]. */
    fun <T : Structure> msgStruct(type: Class<T>, receiver: Pointer?, selector: String, vararg args: Any?): T {
        @Suppress("UNCHECKED_CAST")
        return send.invoke(type, arguments(receiver, selector, args)) as T
    }

    /** An autoreleased NSString holding [value]. */
    fun string(value: String): Pointer =
        msg(cls("NSString"), "stringWithUTF8String:", value) ?: error("no NSString for $value")

    /** The text of an NSString, or null for nil. */
    fun text(string: Pointer?): String? {
        if (string == null) return null
        return msg(string, "UTF8String")?.getString(0, "UTF-8")
    }

    /** The elements of an NSArray; nil gives none. */
    fun items(array: Pointer?): List<Pointer> {
        if (array == null) return emptyList()
        val count = msgLong(array, "count")
        return (0 until count).mapNotNull { msg(array, "objectAtIndex:", it) }
    }

    /** The bytes of an NSData, or null for nil. */
    fun bytes(data: Pointer?): ByteArray? {
        if (data == null) return null
        val length = msgLong(data, "length").toInt()
        if (length == 0) return ByteArray(0)
        return msg(data, "bytes")?.getByteArray(0, length)
    }

    /** An autoreleased NSDictionary with string keys. */
    fun dictionary(entries: Map<String, Pointer>): Pointer {
        val dictionary = msg(cls("NSMutableDictionary"), "dictionary") ?: error("no NSDictionary")
        entries.forEach { (key, value) -> msgVoid(dictionary, "setObject:forKey:", value, string(key)) }
        return dictionary
    }

    /** Opens an autorelease pool; close it with [pop]. */
    fun push(): Pointer? = runtime.objc_autoreleasePoolPush()

    fun pop(pool: Pointer?) = runtime.objc_autoreleasePoolPop(pool)

    /** Runs [block] inside its own autorelease pool. */
    inline fun <T> autoreleased(block: () -> T): T {
        val pool = push()
        try {
            return block()
        } finally {
            pop(pool)
        }
    }
}
