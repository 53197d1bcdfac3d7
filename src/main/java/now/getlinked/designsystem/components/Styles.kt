/*
 * The closed style sets of the design system's controls. PillStyle's entries are exactly those
 * Buttons.kt maps to colors; ChipStyle's and CardTone's are resolved in Chips.kt and Cards.kt.
 */
package now.getlinked.designsystem.components

/** The color treatment of a pill button. */
enum class PillStyle { Primary, Tonal, Neutral, Quiet, Ghost, Danger, Destructive, Elevated, Plain, Disconnect }

/** The color treatment of a status [Chip]. */
enum class ChipStyle { Success, Primary, Warning, Neutral }

/** How a [TonalCard] sits against the wallpaper: raised above it, sunk into it, or flat on it. */
enum class CardTone { Raised, Sunken, Flat }
