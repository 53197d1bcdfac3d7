package now.getlinked.deck.ui

/** Which face of the tile is on show. */
enum class Side { Main, On, Off }
