package now.getlinked.link.ui

/**
 * Where a tile sits in its entrance: [Waiting] before it moves, [Rising] while it rises into
 * place, then [Rest] at its real spot.
 */
enum class TileEntrancePhase { Waiting, Rising, Rest }
