/*
 * Names three icon weights, declared from lightest to heaviest.
 */
package now.getlinked.designsystem.icons

enum class IconWeight { Light, Medium, Bold }
