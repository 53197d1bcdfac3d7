/*
 * A TV this phone can reach, as a row of the home page.
 */
package now.getlinked.link.ui

data class PhoneTv(val id: String, val name: String)
