/*
 * Stand-in for the phone OS's log (android.util.Log) where there is no phone: each line goes to
 * standard error with its level and tag.
 */
package android.util

object Log {
    @JvmStatic
    fun d(tag: String, msg: String): Int {
        System.err.println("D/$tag: $msg")
        return 0
    }
}
