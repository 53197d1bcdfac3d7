/*
 * What a device action needs of the link: nothing, a link to act over, or it opens a page that
 * connects by itself.
 */
package now.getlinked.link.domain

enum class ActionReach { None, Acts, Opens }
