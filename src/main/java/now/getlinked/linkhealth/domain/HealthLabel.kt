/*
 * Shared label contract implemented by health enums such as HealthRelay.
 */
package now.getlinked.linkhealth.domain

interface HealthLabel {
    val label: String
}
