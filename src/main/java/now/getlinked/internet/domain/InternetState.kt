/*
 * Whether this device reaches the internet.
 */
package now.getlinked.internet.domain

enum class InternetState { Online, Offline }
