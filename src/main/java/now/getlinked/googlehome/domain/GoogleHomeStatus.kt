/*
 * Where the Google Home feature stands for the account: whether the account is linked to Google Home.
 */
package now.getlinked.googlehome.domain

data class GoogleHomeStatus(val linked: Boolean)
