/*
 * Four fixed platform values, with no wire names, unlike LinkPermission.
 */
package now.getlinked.onboarding.domain

// The platforms a permission standing can belong to.
enum class PermissionPlatform {
    Ios,
    Android,
    Mac,
    Tv,
}
