/*
 * Three standings that LinkPermissionSystem reports, whether it has asked or not.
 */
package now.getlinked.onboarding.domain

// Where a permission stands, as the OS tells it.
enum class PermissionStanding {
    NotAsked,
    Allowed,
    Refused,
}
