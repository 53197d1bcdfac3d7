/*
 * Port that passes a code string onward through one suspending call.
 */
package now.getlinked.account.ports

fun interface AppleCodes {
	suspend fun send(code: String)
}
