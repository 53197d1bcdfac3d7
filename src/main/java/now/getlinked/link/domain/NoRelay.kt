/*
 * Why no relay was used for a failed reach: it was tried, it is turned off, or the plan lacks it.
 */
package now.getlinked.link.domain

enum class NoRelay { Tried, Off, NotInPlan }
