/*
 * The viewer app's colour theme.
 */
package now.getlinked.display.domain

import kotlinx.serialization.Serializable

/** The viewer's theme: follow the system, or always light or dark. */
@Serializable
enum class AppTheme { System, Light, Dark }

/** The themes the viewer's appearance page offers. */
typealias ViewerTheme = AppTheme
