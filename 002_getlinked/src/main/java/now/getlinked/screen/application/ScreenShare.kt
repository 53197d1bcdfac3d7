/*
 * Holds a private constant KBPS of 1000 for use within this file.
 */
package now.getlinked.screen.application

private const val KBPS = 1000
