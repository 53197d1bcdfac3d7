/*
 * Pairs a uid with an on flag, as a private suspending helper.
 */
package now.getlinked.features.application

private suspend fun uid(uid: String, on: Boolean): Pair<String, Boolean> = uid to on
