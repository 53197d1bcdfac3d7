/*
 * The two system permissions a recorder can report as still missing.
 */
package now.getlinked.deck.ports

enum class RecorderPermission { Accessibility, InputMonitoring }
