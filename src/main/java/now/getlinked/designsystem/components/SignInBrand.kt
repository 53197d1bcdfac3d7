/*
 * The sign-in providers a SignInButton is drawn for. tag names the provider in test tags.
 */
package now.getlinked.designsystem.components

enum class SignInBrand(val tag: String) { Google("google"), Apple("apple") }
