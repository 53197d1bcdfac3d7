/*
 * Lowercase hex text of bytes.
 */
package now.getlinked.link.domain

fun ByteArray.toHex(): String = joinToString("") { (it.toInt() and 0xff).toString(16).padStart(2, '0') }
